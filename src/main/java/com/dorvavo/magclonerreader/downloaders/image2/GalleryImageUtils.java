/*
 * Keeps the on-disk copy of gallery images, one file per image, named from its URL's hashCode in
 * the galleries directory. downloadToFile fetches the URL, decodes it through BitmapDecoder and
 * re-encodes it into that file. loadAsync and getOptions later read the file back for display or
 * for its dimensions. getFile creates an empty file when absent, so an empty file means the image
 * is not downloaded.
 */
package com.dorvavo.magclonerreader.downloaders.image2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.dorvavo.magclonerreader.datamodel.v5.IssueGalleryImage;
import com.dorvavo.magclonerreader.downloaders.storage.StoragePaths;
import com.dorvavo.magclonerreader.issues.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class GalleryImageUtils {

	/**
	 * Because getFile creates the file, an image that was never downloaded reaches decodeOptions
	 * as an empty file and still yields null.
	 */
	public static BitmapFactory.Options getOptions(Context context, IssueGalleryImage image) {
		File file = getFile(context, image);
		BitmapFactory.Options options = null;
		if (!file.exists()) {
			DebugLog.warn("GalleryImageUtils", "File is null: " + getCachePath(context, image.getUrl()));
		} else {
			BitmapDecoder bitmapDecoder = new BitmapDecoder();
			options = bitmapDecoder.decodeOptions(file, 1);
		}
		return options;
	}

	/**
	 * Synchronized on the class so that creating a file here and deleting it in deleteFile do not
	 * interleave. The File is returned even when creating it fails, since that IOException is only
	 * printed.
	 */
	public synchronized static File getFile(Context context, IssueGalleryImage image) {
		File file = null;
		try {
			// Create the folder structure if needed
			String cachePath = getCachePath(context, image.getUrl());
			file = new File(cachePath);
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	private static String getCachePath(Context context, String url) {
		// Two URLs with equal hashCode share one file, and a negative hash gives a name such as
		// "-1234.0".
		return StoragePaths.galleriesDir(context) + "/" + url.hashCode()
				+ ".0";
	}

	/**
	 * getFile recreates a missing file, so this makes sure the file exists and then removes it;
	 * the delete result is ignored.
	 */
	public synchronized static void deleteFile(Context context, IssueGalleryImage image) {
		File file = getFile(context, image);
		if (file != null) {
			file.delete();
		}
	}

	/**
	 * THREAD_POOL_EXECUTOR lets several gallery loads run in parallel, where plain execute would
	 * queue them on one serial thread.
	 */
	public static void loadAsync(Context context, IssueGalleryImage image, BitmapCallback callback) {
		new GalleryImageLoadTask(context, image, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public static boolean downloadImage(Context context, IssueGalleryImage image) {
		return downloadToFile(context, image, new BitmapDecoder());
	}

	/**
	 * Returns true only when the body decodes and compress reports success. Any exception, failed
	 * decode or failed compress gives false. The whole body is held in memory before decoding.
	 */
	public static boolean downloadToFile(Context context, IssueGalleryImage image, BitmapDecoder bitmapDecoder) {
		InputStream is = null;
		ByteArrayOutputStream baos = null;
		Bitmap bitmap = null;
		HttpURLConnection httpConn = null;
		try {
			URL u = new URL(image.getUrl());

			httpConn = (HttpURLConnection) u.openConnection();

			is = httpConn.getInputStream();
			baos = new ByteArrayOutputStream();
			byte[] byteChunk = new byte[8 * 1024];
			int n;

			while ((n = is.read(byteChunk, 0, byteChunk.length)) != -1) {
				baos.write(byteChunk, 0, n);
			}
			baos.flush();

			byte[] data = baos.toByteArray();
			baos.close();
			is.close();

			bitmap = bitmapDecoder.decodeBytes(1, data);

			if (bitmap != null) {
				File file = getFile(context, image);

				if (file == null) {
					DebugLog.warn("GalleryImageUtils", "Couldn't create gallery file");
					return false;
				}

				FileOutputStream fos = new FileOutputStream(file);
				try {
					// Handle transparent Bitmaps
					if (bitmap.hasAlpha()) {
						boolean success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
						if(success)
							DebugLog.verbose("GalleryImageDownload", "Gallery image added to disk cache");
						return success;
					} else {
						boolean success = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						if(success)
							DebugLog.verbose("GalleryImageDownload", "Gallery image added to disk cache");
						return success;
					}
				} finally {
					// This inner finally runs before the outer one, so the file stream is closed
					// before the bitmap is recycled.
					fos.close();
				}
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The bitmap exists only to produce the file, so it is recycled on every path,
			// including after a successful return.
			if (bitmap != null) {
				bitmap.recycle();
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}

		return false;
	}
}
