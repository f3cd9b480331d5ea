package com.dorvavo.magclonerreader.datamodel.v5;

import com.dorvavo.magclonerreader.datamodel.Picker;

import java.util.ArrayList;

/**
 * One image of a gallery picker; it may carry pickers of its own.
 */
public class IssueGalleryImage {

    private String url;
    private ArrayList<Picker> subImages;

    public String getUrl() {
        return url;
    }

    public ArrayList<Picker> getSubImages() {
        return subImages;
    }
}
