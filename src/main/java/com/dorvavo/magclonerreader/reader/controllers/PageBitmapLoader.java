/*
 * Decodes the page images of one issue from files in its local issue directory, choosing the low
 * or high folder by the requested side. A page number is first turned into a left and a right file
 * page according to the orientation mode. A missing file or an out-of-memory error gives null
 * rather than an exception. Both loaders are synchronized on the instance, so decodes through one
 * loader run one at a time.
 */
package com.dorvavo.magclonerreader.reader.controllers;

import android.content.Context;
import android.graphics.Bitmap;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.downloaders.image2.BitmapDecoder;
import com.dorvavo.magclonerreader.issues.DebugLog;
import com.dorvavo.magclonerreader.issues.IssueFiles;
import com.dorvavo.magclonerreader.reader.utils.OrientationHelper;
import com.dorvavo.magclonerreader.reader.utils.OrientationMode;
import com.dorvavo.magclonerreader.reader.types.ImageQuality;
import com.dorvavo.magclonerreader.reader.types.PageSide;

import java.io.File;

/**
 * Provides a way of loading higher and lower resolution page bitmaps from a
 * file, including the custom portfolio bitmap
 * 
 */
public class PageBitmapLoader {

	private Context context;
	private Issue issue;
	private BitmapDecoder cache;

	public PageBitmapLoader(Context ctx, Issue i) {
		this.context = ctx;
		this.issue = i;
		this.cache = new BitmapDecoder();
	}

	/*
	 * Gets a bitmap for a page
	 */
	public synchronized Bitmap loadPage(PageSide position, int page) {
		Bitmap thisBitmap = null;

		int leftPage = 1;
		int rightPage = 1;

		if (OrientationHelper
				.getOrientationMode(context) == OrientationMode.LANDSCAPE_DOUBLE_PAGE) {

			// Double-page mode maps index n to file pages 2n-1 and 2n; page 3 gives left 5 and
			// right 6.
			int spreadPage = page - 1 + page;
			leftPage = spreadPage;
			rightPage = spreadPage + 1;

		} else {

			// If it's an even page, show the one to the left first
			if (page % 2 == 0) {
				// Page 4 gives left 3 and right 4, while an odd page 5 gives left 5 and right 6
				// below.
				leftPage = page - 1;
				rightPage = page;
				// If it's uneven, show the one opposite first
			} else {
				leftPage = page;
				rightPage = page + 1;
			}
		}

		String leftPageString = IssueFiles.getPageFileName(leftPage);
		String rightPageString = IssueFiles.getPageFileName(rightPage);

		try {
			// LEFT_* reads the left file name and RIGHT_* the right one, from the low or high
			// subfolder of the issue directory.
			switch (position) {
			case LEFT_LOW:
				File f = new File(IssueFiles.getIssueDirectory(context, issue)
						+ "low/" + leftPageString);
				if (f.exists())
					thisBitmap = cache.decodeFile(f, 1);
				break;
			case RIGHT_LOW:
				File f2 = new File(IssueFiles.getIssueDirectory(context, issue)
						+ "low/" + rightPageString);
				if (f2.exists())
					thisBitmap = cache.decodeFile(f2, 1);
				else
				if (rightPage < issue.getPageCount()) {

				}

				break;
			case LEFT_HIGH:
				File f3 = new File(IssueFiles.getIssueDirectory(context, issue)
						+ "high/" + leftPageString);
				if (f3.exists())
					thisBitmap = cache.decodeFile(f3, 1);
				break;
			case RIGHT_HIGH:
				File f4 = new File(IssueFiles.getIssueDirectory(context, issue)
						+ "high/" + rightPageString);
				if (f4.exists())
					thisBitmap = cache.decodeFile(f4, 1);
				else
				if (rightPage < issue.getPageCount()) {

				}

				break;
			default:
				DebugLog.error("GetBitmap", "Asking for the wrong image!");
				break;
			}
		} catch (OutOfMemoryError oome) {
			oome.printStackTrace();
		}

		return thisBitmap;
	}

	/**
	 * Custom pages use the long page file name, from custom/ for HIGH and custom/low/ for LOW,
	 * with no spread mapping.
	 */
	public synchronized Bitmap loadCustomPage(ImageQuality quality, int page) {
		Bitmap thisBitmap = null;
		try {
			File file = null;
			switch (quality) {
			case HIGH:
				file = new File(IssueFiles.getIssueDirectory(context, issue)
						+ "custom/" + IssueFiles.getLongPageFileName(page));
				break;
			case LOW:
				file = new File(IssueFiles.getIssueDirectory(context, issue)
						+ "custom/low/" + IssueFiles.getLongPageFileName(page));
				break;
			}
			if (file.exists())
				thisBitmap = cache.decodeFile(file, 1);


		} catch (OutOfMemoryError oome) {
			oome.printStackTrace();
		}
		return thisBitmap;
	}

}
