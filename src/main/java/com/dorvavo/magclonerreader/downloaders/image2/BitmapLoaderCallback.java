/*
 * Told each request's outcome: onLoaded with a bitmap, otherwise onFailed.
 */
package com.dorvavo.magclonerreader.downloaders.image2;

import android.graphics.Bitmap;

public interface BitmapLoaderCallback {
	void onLoaded(Bitmap bitmap);
	void onFailed();
}
