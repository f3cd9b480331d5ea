/*
 * Pairs a section index with its pickers; the picker list starts empty and the getter returns the
 * live list, so callers add pickers through it.
 */
package com.dorvavo.magclonerreader.datamodel.tree;

import com.dorvavo.magclonerreader.datamodel.Picker;

import java.util.ArrayList;

public class Section {

    private int index;
    private ArrayList<Picker> pickers = new ArrayList<>();

    public Section(int index){
        setIndex(index);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public ArrayList<Picker> getPickers() {
        return pickers;
    }
}
