package com.alnolia.magreader.ui.components;

import android.graphics.Bitmap;

class BitmapDisplayRunnable implements Runnable {
    final AlnoliaNetworkImageView view;
    final Bitmap bitmap;

    BitmapDisplayRunnable(AlnoliaNetworkImageView view, Bitmap bitmap) {
        this.view = view;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // This touches a view, so it must run on the main thread.
        view.setImageBitmap(bitmap);
    }
}
