/*
 * A media controller that finishes the hosting activity when the back key passes through it, then
 * still hands the key to the standard controller handling.
 */
package com.dorvavo.magclonerreader.reader.picker.activities;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.MediaController;

class BackKeyController extends MediaController {
    final VideoPlayer player;

    BackKeyController(VideoPlayer player, Context context) {
        super(context);
        this.player = player;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // The cast needs the controller's context to be an Activity; VideoPlayer builds it with
        // itself as that context.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            ((Activity) this.getContext()).finish();
        }


        return super.dispatchKeyEvent(event);
    }
}
