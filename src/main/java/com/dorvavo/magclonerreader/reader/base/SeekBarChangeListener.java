package com.dorvavo.magclonerreader.reader.base;

import android.widget.SeekBar;

/**
 * Dragging the seek bar scrolls the thumbnails along; letting go opens the page.
 */
class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

    final BaseReaderActivity activity;

    SeekBarChangeListener(BaseReaderActivity baseReaderActivity) {
        activity = baseReaderActivity;
    }

    /**
     * Changes made by ThumbnailScrollListener are not from the user and are ignored.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            activity.thumbnailsRecycler.a(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * setCurrentPage converts the page for spreads, and closes the gallery.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.setCurrentPage(seekBar.getProgress());
    }
}
