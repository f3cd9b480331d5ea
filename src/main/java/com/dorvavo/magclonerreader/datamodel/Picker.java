package com.dorvavo.magclonerreader.datamodel;

import com.dorvavo.magclonerreader.datamodel.v5.IssueGalleryImage;

import java.util.ArrayList;

/**
 * An interactive area on a page, parsed by Gson from the "pickers" of an issue's hyperlinks
 * response (keys are the field names). type: 1 url, 2 page link (text), 4/16 video, 8/512
 * gallery or article, 32 email, 128 phone, 256 audio, 4096/8192/16384 html, 2048 radio group,
 * 32768 toggles childIds, 65536 closes its linkedPickerId parent. Edges are fractions of the page.
 */
public class Picker {

    public int id;
    public int type;
    public int pageIndex;
    public int originalIndex;
    public int flags;
    public int linkedId;
    public int linkedPickerId;
    public int parentId;
    public String url;
    public String text;
    public double left;
    public double top;
    public double right;
    public double bottom;
    public ArrayList<Integer> childIds;
    public ArrayList<IssueGalleryImage> galleryImages;
    public boolean inlineMode;
    public boolean stateful;

    // Reader state, not sent by the server
    public boolean selected;
    public boolean shown;
    public boolean ignoreNextTap = true;

    /**
     * Video and gallery pickers are launched; other pickers in a radio group toggle instead.
     */
    public boolean hasMedia() {
        return type == 4 || type == 16 || type == 8 || type == 512;
    }

    /**
     * Flag bit 1 marks a gallery picker whose tap goes to the page underneath.
     */
    public boolean isPassThrough() {
        return (flags & 1) != 0;
    }

    /**
     * A selected picker is the current one and is drawn above the others.
     */
    public boolean isCurrent() {
        return selected;
    }
}
