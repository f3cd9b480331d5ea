package com.alnolia.magreader.ui.components;

import android.database.DataSetObserver;

/**
 * Observes adapter data changes and tells
 * the list view that it should refresh.
 */
class EndlessListObserver extends DataSetObserver {
    final AlnoliaEndlessListView listView;

    EndlessListObserver(AlnoliaEndlessListView listView) {
        this.listView = listView;
    }

    /**
     * invalidateViews rebuilds and redraws every row. Both callbacks do the same, so changed and
     * invalidated data are treated alike.
     */
    @Override
    public void onChanged() {
        // The lazy way: just mark a repaint.
        listView.invalidateViews();
    }

    @Override
    public void onInvalidated() {
        // Mark repaint too.
        listView.invalidateViews();
    }
}
