/*
 * Receives long presses from the adapter's gesture detector and checks movement once more with
 * that event. If the touch stayed still and the frame that onTouch stored in touchedView has its
 * image loaded, it forwards the press to onMagazineLongPress.
 */
package com.alnolia.magreader.ui.adapter;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.alnolia.magreader.ui.MagazineFrame;

/**
 * Forwards long presses on magazine frames to the adapter.
 */
class LongPressListener extends GestureDetector.SimpleOnGestureListener {

  final MagazineTouchAdapter adapter;

  LongPressListener(MagazineTouchAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onLongPress(MotionEvent e) {
    adapter.trackMovement(e);

    if (!adapter.moved) {
      if (((MagazineFrame) adapter.touchedView).isImageLoaded()) {
        adapter.onMagazineLongPress(adapter.touchedView);
      }
    }
  }
}
