/*
 * Shares one image loader across the reader's lists. loadImage shows a cached bitmap at once;
 * otherwise it marks the view with an AsyncDrawable and starts a BitmapLoadTask, which fills the
 * cache and the view. Later calls use the AsyncDrawable to find and cancel a view's earlier task.
 */
package com.dorvavo.magclonerreader.reader.adapters;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dorvavo.magclonerreader.downloaders.image2.BitmapDecoder;

import java.io.File;

public class ImageLoader {
    private static ImageLoader instance;

    public static ImageLoader getInstance(Context context) {
        // The first caller's context is kept, and contexts from later calls are ignored.
        if (instance == null)
            instance = new ImageLoader(context);

        return instance;
    }

    BitmapCache cache;
    BitmapDecoder downloader;
    private Context context;

    private ImageLoader(Context context) {
        int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // The memory class is in megabytes, so this is one eighth of it in bytes: a class of 64
        // gives 8388608.
        int cacheSize = (1024 * 1024 * memClass / 8);
        cache = new BitmapCache(this, cacheSize);
        downloader = new BitmapDecoder();
        this.context = context;
    }

    public void loadImage(File file, ImageView imageView) {
        Bitmap image = cache.get(file.getPath());

        if (image != null) {
            imageView.setImageBitmap(image);
        } else {
            if (shouldStartLoad(file, imageView)) {
                BitmapLoadTask newTask = new BitmapLoadTask(this, imageView);
                AsyncDrawable downloadedDrawable = new AsyncDrawable(context.getResources(), null, newTask);
                imageView.setImageDrawable(downloadedDrawable);
                newTask.execute(file);
            }
        }
    }

    public static boolean shouldStartLoad(File file, ImageView imageView) {
        BitmapLoadTask bitmapLoadTask = getBitmapTask(imageView);

        if (bitmapLoadTask != null) {
            // Files are compared by object identity; a task for a different File object is
            // cancelled and a new load starts, while the same object already loading returns
            // false.
            if (bitmapLoadTask.file != file)
                bitmapLoadTask.cancel(true);
            else
                return false;
        }

        return true;
    }

    static BitmapLoadTask getBitmapTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                AsyncDrawable asyncDownloadedDrawable = (AsyncDrawable) drawable;
                return asyncDownloadedDrawable.getTask();
            }
        }
        return null;
    }

}
