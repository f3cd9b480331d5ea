/*
 * Shows a video picker as an image: a thumbnail stored in the issue's video folder, named after
 * the video URL's file name with ".jpg", when that file exists, otherwise the platform play icon.
 * A tap sends the picker to the listener as a media click.
 */
package com.dorvavo.magclonerreader.reader.picker;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dorvavo.magclonerreader.analytics.AnalyticsTracker;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.downloaders.image2.BitmapDecoder;
import com.dorvavo.magclonerreader.issues.IssueFiles;
import com.dorvavo.magclonerreader.reader.listeners.PickerClickListener;

import java.io.File;

/**
 * A video picker on the page: the thumbnail made when the video was downloaded, or a play sign.
 * A tap plays the video.
 */
public class PhotoPickerView extends ImageView implements View.OnClickListener {

    private Picker picker;
    private PickerClickListener listener;

    public PhotoPickerView(Context context) {
        super(context);
    }

    /**
     * tracker and fullSize are not used; the context argument, not the view's own, locates the
     * issue folder.
     */
    public void setup(Picker picker, Issue issue, Context context, PickerClickListener listener,
                      AnalyticsTracker tracker, boolean fullSize) {
        this.picker = picker;
        this.listener = listener;
        File thumbnail = new File(IssueFiles.getIssueDirectory(context, issue) + "/video/"
                + IssueFiles.getFileNameFromUrl(picker.url) + ".jpg");
        if (thumbnail.exists()) {
            setScaleType(ScaleType.CENTER_CROP);
            setImageBitmap(new BitmapDecoder().decodeFile(thumbnail, 1));
        } else {
            // CENTER keeps the play icon at its own size instead of stretching it over the area.
            setScaleType(ScaleType.CENTER);
            setImageResource(android.R.drawable.ic_media_play);
        }
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Sent as a media click, so the listener plays the video rather than opening the picker.
        listener.onPickerClick(picker, picker.pageIndex, OverlayPickerView.CLICK_MEDIA, this);
    }
}
