/*
 * Passes every touch on the video view to the player's gestureDetector so that a double tap can
 * close the player.
 */
package com.dorvavo.magclonerreader.reader.picker.activities;

import android.view.MotionEvent;
import android.view.View;

class TouchForwarder implements View.OnTouchListener {
    final VideoPlayer player;

    TouchForwarder(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        player.gestureDetector.onTouchEvent(event);
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
