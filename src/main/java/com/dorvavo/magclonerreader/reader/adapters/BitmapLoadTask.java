/*
 * Decodes an image file off the UI thread, stores the bitmap in the shared cache under its path,
 * then shows it in the target image view. The view is held weakly so a row that has scrolled away
 * can be collected.
 */
package com.dorvavo.magclonerreader.reader.adapters;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.dorvavo.magclonerreader.utils.ImageViewUtils;

import java.io.File;
import java.lang.ref.WeakReference;

class BitmapLoadTask extends AsyncTask<File, Integer, Bitmap> {
    final ImageLoader imageLoader;
    File file;
    private final WeakReference<ImageView> imageRef;

    public BitmapLoadTask(ImageLoader imageLoader, ImageView imageView) {
        this.imageLoader = imageLoader;
        imageRef = new WeakReference<ImageView>(imageView);
    }

    protected Bitmap decode(File... params) {
        file = params[0];
        // A null bitmap is returned as is and is not cached.
        Bitmap bitmap = imageLoader.downloader.decodeFile(file, 1);
        if (bitmap != null) {
            imageLoader.cache.put(file.getPath(), bitmap);
        }
        return bitmap;
    }

    protected void showBitmap(Bitmap result) {
        if (isCancelled())
            result = null;

        if (imageRef != null && result != null) {
            ImageView imageView = imageRef.get();
            BitmapLoadTask bitmapLoadTask = ImageLoader.getBitmapTask(imageView);

            // The bitmap is applied only if this task is still the one attached to the view
            // through its AsyncDrawable; a recycled view now loading another file keeps its newer
            // request.
            if (this == bitmapLoadTask && imageView != null) {
                imageView.setImageBitmap(result);
                ImageViewUtils.refresh(imageView);
            }
        }
    }

    @Override
    protected Bitmap doInBackground(File... params) {
        return decode(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        showBitmap(result);
    }
}
