/*
 * Runnable that sets one collection's title on its shelf and makes the shelf visible. The position
 * indexes collectionShelves, so it must be below ten, which setCurrentSection ensures.
 */
package com.alnolia.magreader.ui.details;

import android.view.View;

import com.alnolia.magreader.slapi.model.MagazineCollection;
import com.alnolia.magreader.ui.MagazinesShelf;

class ShelfUpdater implements Runnable {
    final int position;
    final MagazineCollection collection;

    final HomeFragment home;

    ShelfUpdater(HomeFragment home, int position, MagazineCollection collection) {
        this.home = home;
        this.position = position;
        this.collection = collection;
    }

    @Override
    public void run() {
        MagazinesShelf collectionShelf = home.collectionShelves.get(position);
        collectionShelf.setTitle(collection.getTitle());
        MasterFragment.setVisibilityIfChanged(collectionShelf, View.VISIBLE);
    }
}
