/*
 * Downloads issue pages and media files into the issue's local directory and reports the outcome
 * as a string. Each public method derives a final and a temporary file name and calls
 * downloadFile. downloadFile skips files already over 5 bytes, fetches into the temp file through
 * DownloadTools.downloadToFile and renames it into place. For high-quality pages it also writes a
 * quarter-scale JPEG copy through createLowImage. Callers get the final path, or "Error" or "Wrong
 * page number" in its place.
 */
package com.dorvavo.magclonerreader.downloaders.files;

import android.content.Context;
import android.graphics.Bitmap;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.tree.IssueTree;
import com.dorvavo.magclonerreader.downloaders.image2.BitmapDecoder;
import com.dorvavo.magclonerreader.issues.DebugLog;
import com.dorvavo.magclonerreader.issues.IssueFiles;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

public class ImageDownloader {
	
	public Issue issue;
	
	/**
	 * Set only by the IssueTree constructor; when present, page file names use five digits instead
	 * of four.
	 */
	private IssueTree customIssue;
	
	private BitmapDecoder downloader;

	public ImageDownloader(Issue issue) {
		this.issue = issue;
		this.downloader = new BitmapDecoder();
	}
	
	public ImageDownloader(IssueTree issueTree) {
		this.customIssue = issueTree;
		this.issue = issueTree.getIssue();
		this.downloader = new BitmapDecoder();
	}
	
	/**
	 * quality is used as the subfolder, both under the issue directory and after the issue's base
	 * URL.
	 */
	public String downloadPage(Context context, int page_number, String quality, boolean highquality) {
		
		if (page_number < 0) {
			return "Wrong page number";
		}

		int digits = 4;
		String prepadding = "0000";
		
		if (customIssue != null) {
			digits = 5;
			prepadding = "00000";
		}
		
		// Add padding (0's) to start of file names
		String percent_complete = prepadding + page_number;
		// Keeps the last 4 or 5 characters of the padded string. Worked: page 7 gives "00007", cut
		// to "0007", so the files are "0007.bin" and "0007.tmp". For a custom issue, "000007" is
		// cut to "00007".
		percent_complete = percent_complete.substring(percent_complete.length()-digits, percent_complete.length());
		String filename = percent_complete + ".bin";
		String temp_filename = percent_complete + ".tmp";

		return downloadFile(context, filename, temp_filename, quality, false, highquality, 0, "");

	}
	
	public String downloadVideo(Context context, String url) {
		DebugLog.verbose("ImageDownloader.downloadVideo",  "Downloading Video: " + url);
		
		String filename = IssueFiles.getFileNameFromUrl(url);
		// Replaces the last four characters with .tmp, so "clip.mp4" is fetched as "clip.tmp"
		// before being renamed.
		String temp_filename = filename.substring(0, filename.length() - 4) + ".tmp";
		
		return downloadFile(context, filename, temp_filename, "video", true, false, 0, url);
	}
	
	public String downloadAudio(Context context, String url) {
		DebugLog.verbose("ImageDownloader.downloadAudio",  "Downloading Audio: " + url);
		
		String filename = IssueFiles.getFileNameFromUrl(url);
		String temp_filename = filename.substring(0, filename.length() - 4) + ".tmp";
		
		return downloadFile(context, filename, temp_filename, "audio", true, false, 0, url);
	}
	
	public String downloadHtml(Context context, String url) {
		DebugLog.verbose("ImageDownloader.downloadHtml", "Downloading Html: " + url);
		
		String filename = IssueFiles.getFileNameFromUrl(url);
		String temp_filename = filename.substring(0, filename.length() - 4) + ".tmp";
		
		return downloadFile(context, filename, temp_filename, "html", true, false, 0, url);
	}

	/**
	 * Downloads a file for this issue
	 * @param filename
	 *            filename to download to
	 * @param tmp
	 *            tmp name to use while downloading
	 * @param subfolder
	 *            sub folder to save download in
	 * @param force_native
	 *            download from the given url instead of the issue's base url
	 * @param url
	 *            direct URL to download
	 */
	private String downloadFile(Context context, String filename, String tmp, String subfolder, boolean force_native, boolean highquality, int depth, String url) {
		// Ensure directory exists
		// A /retina/ part of the subfolder is only used in the remote path, not locally.
		String localSubfolder = subfolder.replace("/retina/", "");

		// Worked: a subfolder "a/retina/" is stored locally under the issue directory plus "a",
		// while the remote URL keeps the full subfolder.
		String outdir = IssueFiles.getIssueDirectory(context, issue) + localSubfolder;

		File outdirfile = new File(outdir);
		if (!outdirfile.exists()) {
			DebugLog.verbose("ImageDownloader.download",  "Creating folder: " + outdirfile.getAbsolutePath());
			outdirfile.mkdirs();
		}

		File outfile = new File(outdirfile.toString() + "/" + filename);

		// Asset already exists?
		if (outfile.length() > 5) {
			// A file over 5 bytes counts as already downloaded. length() is 0 for a missing file,
			// so missing or tiny files are fetched again.
			return outfile.toString();
		}

		// Start Download process
		File tmpFile = new File(outdirfile.toString() + "/" + tmp);
			try {
				if (!tmpFile.exists()) {
					tmpFile.createNewFile();
				}
			
				URL asset_url;
				if(force_native == true) {
					asset_url = new URL(url);
				} else {
					// Issue-relative URL, built as base URL + subfolder + "/" + filename.
					asset_url = new URL(issue.getBaseUrl() + subfolder + "/" + filename);
				}
				
				// A null result covers I/O errors and repeated near-empty downloads. The file
				// appears under its final name only after downloadToFile returns a file.
				tmpFile = DownloadTools.downloadToFile(tmpFile, asset_url, 0);
				if(tmpFile == null) {
					return "Error";
				}
				tmpFile.renameTo(outfile);
			} catch (IOException e) {
				e.printStackTrace();
				return "Error";
			} catch (NullPointerException e) {
				e.printStackTrace();
				if(tmpFile != null) {
					tmpFile.delete();
				}
				return "Error";
			}

			DebugLog.verbose("ImageDownloader.download",  outfile.toString());
			
			// On OutOfMemoryError the copy is retried once after a garbage collection hint. A
			// second failure is only printed, and the full-size path is still returned.
			if (highquality == true) {
				String newdir = "/low/";
				// The chosen directory also tells createLowImage which path segment to replace.
				if (subfolder.contains("custom")) {
					newdir = "/custom/low/";
				}
				try {

					createLowImage(outfile, 4, newdir); //scale to smaller size
				} catch (OutOfMemoryError oom){
					System.gc();
					try {
						createLowImage(outfile, 4, newdir);
					} catch (Exception | OutOfMemoryError e){
						e.printStackTrace();
					}
				}
			}

		return outfile.toString();
	}
	
	/**
	 * Decodes the file at the given sample size and writes it as JPEG at quality 80. The target
	 * path replaces "/high/" with "/low/", or "/custom/" with "/custom/low/". For example,
	 * ".../high/0007.bin" becomes ".../low/0007.bin". Errors are printed, not thrown.
	 */
	private void createLowImage(File original_file, int sample_size, String new_directory) {
		DebugLog.verbose("FileDownloader", "Create low image: "+ original_file.getAbsoluteFile());

		Bitmap b;
		File outfile;
		try {
			b = downloader.decodeFile(original_file, sample_size);
			String fileName;
			if (new_directory.contains("custom")) {
				fileName = original_file.toString().replace("/custom/", new_directory);
				outfile = new File(fileName);
			} else {
				fileName = original_file.toString().replace("/high/", new_directory);
				outfile = new File(fileName);
			}
			if (!outfile.exists()) {
				outfile.getParentFile().mkdirs();
			}
			try {
				outfile.createNewFile();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		FileOutputStream out = null;
		try {
			try {
				out = new FileOutputStream(outfile);
				b.compress(Bitmap.CompressFormat.JPEG, 80, out);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (NullPointerException np){
				np.printStackTrace();
			}finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				if (b != null) {
					// The bitmap is recycled once compressed, so it cannot be drawn again
					// afterwards.
					b.recycle();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
