/*
 * Holds the list of magazine collections, and dump logs a header line followed by each
 * collection's own dump, in list order.
 */
package com.alnolia.magreader.slapi.model;

import com.alnolia.magreader.model.ModelObject;
import com.alnolia.magreader.util.Logger;

import java.util.ArrayList;

public class LatestCollections extends ModelObject {

    public ArrayList<MagazineCollection> collections;

    @Override
    public void dump() {
        Logger.logMessage("LatestCollections", "Latest Collections:");
        for (MagazineCollection collection : collections) {
            collection.dump();
        }
    }
}
