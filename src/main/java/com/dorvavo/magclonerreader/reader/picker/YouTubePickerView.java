package com.dorvavo.magclonerreader.reader.picker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * A YouTube video on the page; a tap hands its URL to the YouTube app or the browser.
 */
public class YouTubePickerView extends ArticleOverlayPickerView {

    public YouTubePickerView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(picker.url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }
}
