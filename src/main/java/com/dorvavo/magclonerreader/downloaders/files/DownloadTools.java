/*
 * Downloads a URL into a local file over HTTP and retries while the result is nearly empty.
 * downloadToFile opens the connection and hands the buffered response and a file stream to
 * copyStream. It then closes both streams, disconnects and checks the file length. It signals
 * failure by returning null instead of throwing.
 */
package com.dorvavo.magclonerreader.downloaders.files;

import com.dorvavo.magclonerreader.issues.DebugLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadTools {
	
	public static synchronized File downloadToFile(File outfile, URL url, int depth) {
		if(url.toString().contains("http:/cdn") ) {
			try {
				url = new URL(url.toString().replace("http:/cdn", "http://cdn"));
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return null;
			}
		}

		// If the file is missing and cannot be created, the method returns null before opening a
		// connection.
		if (outfile.exists() == false) {
			boolean fileResult = false;

			try {
				fileResult = outfile.createNewFile();
			} catch (IOException e1) {
				DebugLog.warn("DownloadTools", "Unable to create new file");
				return null;

			}
			if (fileResult == false) {
				DebugLog.warn("DownloadTools", "Unable to create new file");
				return null;
			}
		}

		try {
			HttpURLConnection httpCon;
			
			// Start connection
			httpCon = (HttpURLConnection) url.openConnection();
			InputStream inputstream = null;
			FileOutputStream fos = null;
			try {
			
				httpCon.getContentLength();
				inputstream = httpCon.getInputStream();
			
				BufferedInputStream bis = new BufferedInputStream(inputstream);
				fos = new FileOutputStream(outfile);
			
			copyStream(bis, fos);
			
			} finally {
				try {
					if (inputstream != null) inputstream.close();
				} finally {
					try {
						if (fos != null) fos.close();
					} finally {
						httpCon.disconnect();
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			DebugLog.warn("DownloadTools", "Error during download");
			// An I/O failure deletes what was written; the out-of-bounds branch below returns null
			// but leaves the file.
			outfile.delete();
			return null;
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
			DebugLog.warn("DownloadTools", "Error during download");
			return null;
		}
		
		// Retry while the file is (almost) empty, give up on the fourth attempt
		if (outfile.length() < 10 && depth < 3) {
			outfile = downloadToFile(outfile, url, depth + 1);
		} else if (depth == 3 && outfile.length() < 10) {
			outfile.delete();
			outfile = null;
		}
		
		return outfile;
	}

	/**
	 * Copies in 8 KB chunks until read returns no more bytes. Errors are logged and thrown on, so a
	 * partial copy fails. The streams are not closed here.
	 */
	public static void copyStream(BufferedInputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int bytesRead = 0;

			while ((bytesRead = in.read(buffer)) > 0) {
				out.write(buffer, 0, bytesRead);
			}
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.warn("DownloadTools", "Error during CopyStream");
			throw e;
		}
	}

}
