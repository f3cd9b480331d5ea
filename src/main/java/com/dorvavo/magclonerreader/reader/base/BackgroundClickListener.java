/*
 * Tapping the thumbnail gallery's background closes the gallery and hides the system bars of the
 * reader it was built with.
 */
package com.dorvavo.magclonerreader.reader.base;

import android.view.View;

class BackgroundClickListener implements View.OnClickListener {

    final BaseReaderActivity activity;

    BackgroundClickListener(BaseReaderActivity baseReaderActivity) {
        activity = baseReaderActivity;
    }

    @Override
    public void onClick(View view) {
        activity.hideGallery();
        activity.hideSystemUi();
    }
}
