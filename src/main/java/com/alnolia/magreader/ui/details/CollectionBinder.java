/*
 * Runnable that fills one home shelf with a collection's issues once the collection fires the
 * callback attached in HomeFragment.setCurrentSection; it does nothing when home.q() returns true.
 */
package com.alnolia.magreader.ui.details;

import com.alnolia.magreader.slapi.model.MagazineCollection;

class CollectionBinder implements Runnable {
    final int position;
    final MagazineCollection collection;

    final HomeFragment home;

    CollectionBinder(HomeFragment home, int position, MagazineCollection collection) {
        this.position = position;
        this.collection = collection;
        this.home = home;
    }

    @Override
    public void run() {
        if (!home.q()) {
            home.bindCollection(position, collection);
        }
    }
}
