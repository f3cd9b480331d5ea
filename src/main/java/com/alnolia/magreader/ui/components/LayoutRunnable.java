package com.alnolia.magreader.ui.components;

/**
 * Runs the list view's scroll update.
 */
class LayoutRunnable implements Runnable {
    final AlnoliaHVListView view;

    LayoutRunnable(AlnoliaHVListView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Wraps updateScroll so it can be handed to anything that accepts a Runnable.
        view.updateScroll();
    }
}
