/*
 * Touch listener that reports every touch as handled by returning true, so the view it is attached
 * to consumes all touch events.
 */
package com.alnolia.magreader.ui.details;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
   final BackIssuesFragment fragment;

   ConsumeTouchListener(BackIssuesFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public boolean onTouch(View view, MotionEvent event) {
      return true;
   }
}
