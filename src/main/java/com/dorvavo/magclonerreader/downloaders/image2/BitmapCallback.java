/*
 * Receives a decoded gallery bitmap, or null when loading failed.
 */
package com.dorvavo.magclonerreader.downloaders.image2;

import android.graphics.Bitmap;

public interface BitmapCallback {
	public void onBitmapLoaded(Bitmap bitmap);
}
