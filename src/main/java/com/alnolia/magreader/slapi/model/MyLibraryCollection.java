package com.alnolia.magreader.slapi.model;

import com.alnolia.magreader.model.Magazine;
import com.alnolia.magreader.model.ModelObject;

import java.util.ArrayList;

/**
 * posses a list of CollectionEntry and keeps a list of magazines
 *
 */
public class MyLibraryCollection extends ModelObject {
    /**
     * list with service entries
     */
    final ArrayList<CollectionEntry> entries = new ArrayList<>();
    /**
     * magazines filled from entries
     */
    final ArrayList<Magazine> magazines = new ArrayList<>();

    @Override
    public void dump() {

    }

    /**
     * get the actual list of entries
     *
     * @return the entries
     */
    public ArrayList<CollectionEntry> getEntries() {
        return entries;
    }

    /**
     * Start a loading procedure for magazines.
     * Fill magazines from the product response.
     * Send filled magazine list as a MagazineBundle Event
     */
    public void refresh(String filePath) {
        // The loader also clears and fills this list on its own thread. Results reach callers
        // through a MagazineBundle event, whose tag is this filePath.
        magazines.clear();
        // create an own thread
        new Thread(new MyLibraryLoader(this, filePath)).start();
    }
}
