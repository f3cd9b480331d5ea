/*
 * Reports an endless list's visible start, span and item count to its page listener, but only when
 * a value differs from the last report or the report is forced.
 */
package com.alnolia.magreader.ui.components;

class VisibleRangeNotifier implements Runnable {
    final AlnoliaEndlessListView listView;
    final boolean force;

    VisibleRangeNotifier(AlnoliaEndlessListView listView, boolean force) {
        this.listView = listView;
        this.force = force;
    }

    @Override
    public void run() {
        int start = Math.max(0, listView.getFirstVisiblePosition());
        int count = Math.max(0, listView.getCount());
        // The span is the last visible position minus the start; for example, positions 4 to 9
        // give 5, which is stored as pendingEnd.
        int span = listView.getLastVisiblePosition() - start;

        if (force || start != listView.pendingStart ||
                span != listView.pendingEnd || count != listView.pendingCount) {
            listView.pendingStart = start;
            listView.pendingEnd = span;
            listView.pendingCount = count;

            if (listView.pageListener != null) {
                listView.pageListener.onLayoutChanged(start, span, count, force);
            }
        }
    }
}
