package com.dorvavo.magclonerreader.reader.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dorvavo.magclonerreader.datamodel.v5.IssueGalleryImage;
import com.dorvavo.magclonerreader.downloaders.image2.BitmapCallback;
import com.dorvavo.magclonerreader.downloaders.image2.GalleryImageUtils;
import com.dorvavo.magclonerreader.downloaders.image2.ImageLoader;

/**
 * A gallery shown in place on the page: a horizontal fling shows the next or previous image, a
 * tap opens the gallery full screen. While it is touched, the reader's pager keeps still.
 */
public class PhotoGalleryPickerView extends ArticleOverlayPickerView {

    private final GestureDetector gestureDetector;
    private int shown;
    private boolean flung;

    public PhotoGalleryPickerView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                int count = picker.galleryImages == null ? 0 : picker.galleryImages.size();
                if (count > 0 && Math.abs(velocityX) > Math.abs(velocityY)) {
                    flung = true;
                    shown = (shown + (velocityX < 0 ? 1 : count - 1)) % count;
                    loadImage(getContext(), picker.galleryImages.get(shown), image);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            flung = false;
            if (pager != null) {
                pager.requestDisallowInterceptTouchEvent(true);
            }
        }
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * The touch that ended a fling is not a tap.
     */
    @Override
    public void onClick(View v) {
        if (!flung) {
            super.onClick(v);
        }
    }

    /**
     * Shows a gallery image from the copy stored with the issue, or else from its URL.
     */
    static void loadImage(final Context context, final IssueGalleryImage galleryImage, final ImageView view) {
        GalleryImageUtils.loadAsync(context, galleryImage, new BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                } else {
                    ImageLoader.getInstance(context).loadImage(galleryImage.getUrl(), view);
                }
            }
        });
    }
}
