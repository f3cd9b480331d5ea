package com.dorvavo.magclonerreader.issues;

import android.content.Context;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.datamodel.tree.IssueTree;
import com.dorvavo.magclonerreader.datamodel.v5.IssueContent;
import com.dorvavo.magclonerreader.datamodel.v5.IssueGalleryImage;
import com.dorvavo.magclonerreader.downloaders.image2.GalleryImageUtils;
import com.dorvavo.magclonerreader.downloaders.storage.StoragePaths;
import com.dorvavo.magclonerreader.network.request.ApiClient;

import java.io.File;

/**
 * Contain methods used across the app to interrogate and maintain issue file storage.
 */
public class IssueFiles {

	/**
	 * Percentage of the issue's pages downloaded so far.
	 *
	 * @param appContext
	 * @param issue
	 * @return
	 */
	public static int getDownloadPercent(Context appContext, Issue issue) {
		int downloadedPercent = 0;
		if (appContext != null) {
			try {
				// A failed directory lookup gives "", for which exists() is false, so the result
				// stays 0.
				File rootDir = new File(IssueFiles.getIssueDirectory(appContext, issue));
				if (rootDir.exists()) {
					File highDir = new File(rootDir.toString() + "/high/");
					if (highDir.exists()) {
						// each file in the high directory counts as one page
						float  percentPerPage          = 100.0F / (float) issue.getPageCount();
						// list() returns null if the path is not a directory; the resulting
						// exception is swallowed and 0 returned.
						int    totalFileSizeDownloaded = highDir.list().length;
						downloadedPercent = (int) (long) (totalFileSizeDownloaded * percentPerPage);
					}
				}
			} catch (Exception e) {
			}
		}
		return downloadedPercent;
	}

	public static int getDownloadedFileCount(Context appContext, Issue issue) {
		int downloadedCount = 0;

		if (appContext != null) {
			try {
				File rootDir = new File(IssueFiles.getIssueDirectory(appContext, issue));
				if (rootDir.exists()) {
					File highDir = new File(rootDir.toString() + "/high/");
					if (highDir.exists()) {
						downloadedCount = highDir.list().length;
					}
				}
			} catch (Exception ignored) {
			}
		}
		return downloadedCount;
	}

	public static boolean hasVideoFile(Context appContext, Issue issue, String videoUrl) {
		String localFileName = getFileNameFromUrl(videoUrl);
		String locPath       = getIssueDirectory(appContext, issue);
		// An unparseable url maps to "error", so the check then looks for a file of that name.
		return new File(locPath + "/video/" + localFileName).exists();
	}

	/**
	 * remove issue by deleting directory and contents
	 *
	 * @param appContext
	 * @param issue
	 * @return
	 */
	public static boolean removeIssue(Context appContext, Issue issue) {

		// reset issue last page read
		AppPreferences.setLastPageRead(appContext, issue, 0, false);

		if (issue.hasCustomEdition()) {
			AppPreferences.setLastPageRead(appContext, issue, 0, true);
		}

		// delete gallery images referenced by the issue data
		ApiClient apiClient = ApiClient.getAppSkuParam(appContext);

		// Fetched before any deletion because the gallery images are found through this data.
		// Either result may be null and is then skipped.
		IssueContent issueData = apiClient.fetchIssueDataSync(appContext, issue, true);
		IssueContent customIssueData = apiClient.fetchIssueDataSync(appContext, issue, false);

		if (issueData != null) {
			deleteGalleryImages(appContext, issueData);
		}
		if (customIssueData != null) {
			deleteGalleryImages(appContext, customIssueData);
		}

		apiClient.cacheIssueData(appContext, issue, true);
		apiClient.cacheIssueData(appContext, issue, false);

		// now delete physical files
		final String path = getIssueDirectory(appContext, issue);

		final File dir = new File(path);

		// Returns false if the issue path is a plain file; see deleteRecursively.
		return deleteRecursively(dir);

	}

	/**
	 * Recursively delete directory
	 *
	 * @param fileOrDirectory
	 */
	private static boolean deleteRecursively(File fileOrDirectory) {
		boolean deleted = false;

		if (fileOrDirectory != null) {

			// A missing path counts as already deleted.
			if (!fileOrDirectory.exists()) {
				deleted = true;
			} else {
				// A plain file is neither deleted nor reported as deleted.
				if (fileOrDirectory.isDirectory()) {
					for (File child : fileOrDirectory.listFiles()) {
						if (child.isDirectory()) {
							deleteRecursively(child);
						} else {
							// magazine.bin files are kept
							if (!child.toString().contains("magazine.bin")) {
								child.delete();
							}
						}
					}

					fileOrDirectory.delete();
					// Set even when kept files left the directory in place; delete results are not
					// checked.
					deleted = true;
				}
			}
		}

		return deleted;
	}

	/**
	 * Calculate the location of an issue on the file system.
	 *
	 * @param appContext used to obtain context ie. download dir
	 * @param issue
	 * @return
	 */
	public static String getIssueDirectory(Context appContext, Issue issue) {
		try {
			StringBuilder pathBuilder = new StringBuilder();
			String        path        = "";

			File baseDir = StoragePaths.baseDir(appContext);

			// Layout is <baseDir>/<issue.getTitleGuid()>/<issue.getGuid()>/ with a trailing slash; callers append
			// "/high/", "/custom/" or "/video/".
			pathBuilder.append(baseDir.getPath()).append("/")
					.append(issue.getTitleGuid()).append("/")
					.append(issue.getGuid()).append("/");

			path = pathBuilder.toString();


			// move a legacy directory, named after the issue date without colons, to the current location
			try {
				// Runs on every call, so any directory lookup also migrates. A rename returning
				// false is ignored; exceptions are only logged.
				String issueDir = getLegacyIssueDirectory(appContext, issue);
				File existingDir = new File(issueDir);

				if (existingDir.exists()) {
					File renamedDir = new File(path);
					existingDir.renameTo(renamedDir);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return path;

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Any failure, such as baseDir throwing, yields "".
		return "";

	}

	private static String getLegacyIssueDirectory(Context appContext, Issue issue) {
		StringBuilder pathBuilder = new StringBuilder();
		// Stays empty if building fails, so the legacy File never exists and no move happens.
		String        path        = "";

		try {
			File baseDir = StoragePaths.baseDir(appContext);

			pathBuilder.append(baseDir.getPath()).append("/")
					.append(issue.getTitleGuid()).append("/")
					.append(stripColons(issue.getName())).append("/");

			path = pathBuilder.toString();

		} catch (Exception e) {

		}

		return path;
	}

	private static String stripColons(String issueDate) {
		// e.g. "a:b:c" becomes "abc".
		return issueDate.replace(":", "");
	}

	public static int getCustomDownloadPercent(Context appContext, IssueTree tree) {
		int downloadPercent = 0;

		if (appContext != null && tree != null) {

			try {
				int itemCount = tree.countItems();

				File baseDirectory = new File(IssueFiles.getIssueDirectory(appContext,
						tree.getIssue()));
				if (baseDirectory.exists()) {
					File customDirectory = new File(baseDirectory.toString() + "/custom/");

					if (customDirectory.exists()) {
						int totalFileSizeDownloaded = customDirectory.list().length;
						// magazine.bin and, once pages arrive, the low folder are not counted. With
						// 20 items and 12 entries: 5 * 10 = 50. An empty directory gives 0.
						long percentageDownloaded = (long) ((100f / (float) itemCount) *
								Math.max(0, totalFileSizeDownloaded - (new File(customDirectory, "low").exists() ? 2 : 1)));

						DebugLog.verbose("CustomIssueDownload", "Downloaded: " + percentageDownloaded);
						downloadPercent = (int) percentageDownloaded;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return downloadPercent;
	}

	/**
	 * When issue is removed also remove individual gallery image entries
	 *
	 * @param appContext
	 * @param customIssueData
	 */
	private static void deleteGalleryImages(Context appContext, IssueContent customIssueData) {
		try {
			// Any exception ends the loop and is ignored, leaving later images in place.
			for (Picker picker : customIssueData.pickers) {
				if (picker.type == 8) {
					for (IssueGalleryImage galleryImage : picker.galleryImages) {
						GalleryImageUtils.deleteFile(appContext, galleryImage);
					}
				}
			}
		} catch (Exception ignored) {
		}
	}

	public static String getFileNameFromUrl(String originalUrl) {
		String localFileName = "error";

		try {
			DebugLog.verbose("url", originalUrl);
			localFileName = originalUrl.equals("http://") ? "error" : (originalUrl.substring(originalUrl.lastIndexOf("/"), originalUrl.lastIndexOf(".")) + ".bin");
		} catch (Exception ignored) {
		}

		return localFileName;
	}

	/**
	 * @param page
	 * @return String formatted as a four digit page filename (zero-prefixed if less than 1000)
	 */
	public static String getPageFileName(int page) {
		String pgNumString = "0000" + page;
		// Keeps the last four characters: 7 gives "0007.bin", 12345 gives "2345.bin".
		return pgNumString.substring(pgNumString.length() - 4, pgNumString.length()) + ".bin";
	}

	public static String getLongPageFileName(int page) {
		String pgNumString = "00000" + page;
		// Same with five characters: 7 gives "00007.bin".
		return pgNumString.substring(pgNumString.length() - 5, pgNumString.length()) + ".bin";
	}
}
