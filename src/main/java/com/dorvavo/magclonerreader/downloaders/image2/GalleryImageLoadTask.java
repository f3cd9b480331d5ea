/*
 * Decodes one gallery image's cache file at full size on a worker thread, then passes the bitmap
 * on the UI thread to the callback. The bitmap is null when the file is missing, empty or
 * undecodable.
 */
package com.dorvavo.magclonerreader.downloaders.image2;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.dorvavo.magclonerreader.datamodel.v5.IssueGalleryImage;

import java.io.File;

class GalleryImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
	private final IssueGalleryImage image;
	private final Context context;
	private final BitmapCallback callback;

	public GalleryImageLoadTask(Context context, IssueGalleryImage image, BitmapCallback callback) {
		this.context = context;
		this.image = image;
		this.callback = callback;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		return loadBitmap(params);
	}

	protected Bitmap loadBitmap(Void... params) {
		File file = GalleryImageUtils.getFile(context, image);
		// getFile creates an empty file when none exists, so an image that was never downloaded
		// usually passes this check and gets null from decodeFile's length test.
		if (file != null && file.exists()) {
			BitmapDecoder bitmapDecoder = new BitmapDecoder();
			return bitmapDecoder.decodeFile(file, 1);
		}
		return null;
	};

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		deliverResult(bitmap);
	}

	protected void deliverResult(Bitmap bitmap) {
		if (callback != null) {

			callback.onBitmapLoaded(bitmap);
		}
	}
}
