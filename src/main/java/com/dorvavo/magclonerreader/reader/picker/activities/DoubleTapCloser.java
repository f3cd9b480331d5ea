/*
 * Gesture callback that closes the video player on a double tap; TouchForwarder feeds it touch
 * events through the player's gestureDetector.
 */
package com.dorvavo.magclonerreader.reader.picker.activities;

import android.view.GestureDetector;
import android.view.MotionEvent;

class DoubleTapCloser extends GestureDetector.SimpleOnGestureListener {
    final VideoPlayer player;

    DoubleTapCloser(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {

        player.finish();
        return true;
    }
}
