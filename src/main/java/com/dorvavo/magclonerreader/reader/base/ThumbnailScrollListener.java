/*
 * Keeps the reader's seek bar in step with the thumbnail strip: on each scroll callback it takes
 * the int that the reader's thumbnail layout manager returns from h().
 */
package com.dorvavo.magclonerreader.reader.base;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.cn;

class ThumbnailScrollListener extends cn {


    final BaseReaderActivity activity;
    public int lastPosition;

    ThumbnailScrollListener(BaseReaderActivity baseReaderActivity) {
        activity = baseReaderActivity;
    }

    @Override
    public void a(RecyclerView view, int newState) {
    }

    @Override
    public void a(RecyclerView recyclerView, int dx, int dy) {

            int curPos =
                    activity.thumbnailLayoutManager.h();

            // lastPosition starts at 0, and repeated values are skipped, so the seek bar progress
            // is set only when the value changes.
            if (curPos != lastPosition) {
                activity.seekBar.setProgress(curPos);
                lastPosition = curPos;
            }
    }
}
