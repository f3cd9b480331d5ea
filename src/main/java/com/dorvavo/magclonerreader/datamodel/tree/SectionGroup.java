/*
 * Holds a list of sections that callers fill through the getter, and an integer state where only
 * the value 1 counts as active, so the default 0 is inactive.
 */
package com.dorvavo.magclonerreader.datamodel.tree;

import java.util.ArrayList;

public class SectionGroup {

    private int state;
    private ArrayList<Section> sections = new ArrayList<>();

    public void setState(int state) {
        this.state = state;
    }

    public boolean isActive(){
        return state == 1;
    }

    public ArrayList<Section> getSections() {
        return sections;
    }
}
