/*
 * Worker thread that fetches one page request and its extras, then reports back to its listener.
 * run downloads the page image, from the "/high/" path for a plain issue or a custom path when the
 * request carries a tree. If the request has pickers, it then downloads their gallery images,
 * collected recursively, and passes every picker to the audio, video or html download by type
 * code. The success flag sent to onPageFinished reflects only the page image, not the extras. The
 * ImageDownloader made for the page download is kept in a field and reused for the picker
 * downloads.
 */
package com.dorvavo.magclonerreader.downloaders.issue;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.datamodel.v5.IssueGalleryImage;
import com.dorvavo.magclonerreader.downloaders.listeners.PageDownloadListener;
import com.dorvavo.magclonerreader.downloaders.requests.DownloadRequest;
import com.dorvavo.magclonerreader.downloaders.files.ImageDownloader;
import com.dorvavo.magclonerreader.downloaders.image2.BitmapDecoder;
import com.dorvavo.magclonerreader.downloaders.image2.GalleryImageUtils;
import com.dorvavo.magclonerreader.issues.AppPreferences;
import com.dorvavo.magclonerreader.issues.DebugLog;
import com.dorvavo.magclonerreader.issues.IssueFiles;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PageDownloadThread extends Thread {

    private Context context;
    private PageDownloadListener listener;
    private DownloadRequest page;
    private ImageDownloader downloader;
    private int pageNumber;

    public PageDownloadThread(Context context, PageDownloadListener listener, DownloadRequest page, int pageNumber) {
        this.context = context;
        this.listener = listener;
        this.page = page;
        // Priority 2 is below Thread.NORM_PRIORITY (5), so page downloads run at reduced priority.
        setPriority(2);
        this.pageNumber = pageNumber;

        DebugLog.verbose("ImagePageDownloader", "Starting thread: " + pageNumber);
    }



    @Override
    public void run() {
        boolean downloadedPage = false;

        // Separate this into a check for a standard high res or a custom issue
        if (page.customIssue == null) {
            downloadedPage = downloadHighRes();
        } else {
            downloadedPage = downloadCustom();
        }

        // Extras are fetched even when the page image failed.
        if (page.pickers != null && page.pickers.size() > 0) {
            // Download the sub images
            downloadGallery();
        }

        if (listener != null) {
            try {
                // Waits one second before reporting; if interrupted, the interrupt flag is
                // restored and the callback is still made.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
            DebugLog.verbose("ImagePageDownloader", "Finished thread: " + pageNumber);
            listener.onPageFinished(page, downloadedPage, pageNumber);
        }
    }


    private boolean downloadHighRes() {
        boolean downloadFallback = true;
        downloader = new ImageDownloader(page.issue);
        // Up to five attempts; any result other than the string "Error" counts as success and
        // stops the loop, so false means five "Error" results.
        for (int i = 0; i < 5; i++) {
            String results = downloader.downloadPage(context, page.requestId, "/high/", true);
            if (!results.equals("Error")) {
                downloadFallback = false;
                break;
            }
        }

        return !downloadFallback;

    }


    private boolean downloadCustom() {

        String downloadPath = "/custom/";

        // Use the retina folder for retina issues when high resolution is wanted
        if (page.customIssue.getIssue().isRetina() && page.custom)
            downloadPath = "/custom/retina/";


        boolean downloadFallback = true;
        downloader = new ImageDownloader(page.customIssue);
        // The same five-try rule as the high-res download, but the downloader is built from the
        // tree instead of the issue.
        for (int i = 0; i < 5; i++) {
            String results = downloader.downloadPage(context, page.requestId, downloadPath,
                    true);
            if (!results.equals("Error")) {
                downloadFallback = false;
                break;
            }
        }

        return !downloadFallback;
    }


    private void downloadGallery() {
        ArrayList<IssueGalleryImage> allImages = collectGalleryImages(page.pickers);
        if (allImages != null && allImages.size() > 0) {
            DebugLog.verbose("IssuePageDownloader", "Downloading " + allImages.size() + " gallery " +
                    "images");
            // One decoder is shared by all images of this page.
            BitmapDecoder bitmapDecoder = new BitmapDecoder();
            for (IssueGalleryImage image : allImages) {
                // Each image gets up to five tries; after the fifth failure it is skipped and no
                // error is passed on.
                for (int i = 0; i < 5; i++) {
                    if (GalleryImageUtils.downloadToFile(context, image, bitmapDecoder)) {
                        break;
                    }
                    DebugLog.warn("IssuePageDownloader", "Failed to download gallery, retrying");
                }
            }
        }


        // Handle video, audio and html downloads
        for (Picker picker : page.pickers) {
            // Every picker comes here, gallery ones included; types that downloadPicker does not
            // route download nothing.
            downloadPicker(picker);
        }


    }


    /**
     * Walks depth first: each gallery image of a picker with type 512 or 8 is added, followed at
     * once by the images found in its sub-image pickers, so an image with two nested images yields
     * three entries in that order.
     */
    private ArrayList<IssueGalleryImage> collectGalleryImages(ArrayList<Picker> pickers) {
        ArrayList<IssueGalleryImage> allImages = new ArrayList<>();
        for (Picker picker : pickers) {
            if (picker.type == 512 || picker.type == 8) {
                for (IssueGalleryImage image : picker.galleryImages) {
                    allImages.add(image);
                    if (image.getSubImages() != null) {
                        allImages.addAll(collectGalleryImages(image.getSubImages()));
                    }
                }
            }

        }

        return allImages;
    }


    /**
     * Download the video, audio or html of a picker
     */
    private void downloadPicker(Picker picker) {

        try {
            // A 100 ms pause before each picker; if interrupted, the exception is printed and the
            // download goes on.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Handle audio urls
        if (picker.type == 256) {
            // Type 256 goes to audio, 4 and 16 to video, and 16384 to html.
            downloadAudio(picker);
        } else if (picker.type == 4 || picker.type == 16) {
            downloadVideo(picker);
        } else if (picker.type == 16384) {
            downloadHtml(picker);
        }


    }


    /**
     * Download the video - if enabled
     */
    private void downloadVideo(Picker videoPicker) {
        boolean downloadVideos = false;
        // Custom issues always fetch video; plain issues do so only when the app preference allows
        // it.
        if (page.customIssue != null || AppPreferences.isDownloadVideosEnabled(context)) {
            downloadVideos = true;
        }

        if (downloadVideos) {

            try {
                if (downloader == null) {
                    downloader = new ImageDownloader(page.issue);
                }
                // The thumbnail is made only after the download call returns; an exception from
                // either is logged and ends this picker.
                downloader.downloadVideo(context, videoPicker.url);
                createVideoThumbnail(page.issue, videoPicker.url);
            } catch (Exception ex) {
                DebugLog.warn("IssuePageDownloader", "Error downloading video");
            }

        }

    }


    /**
     * Create and cache the thumbnail for the video
     */
    private void createVideoThumbnail(Issue issue, String videoUrl) {
        // Expects the video at the issue directory plus "/video/" and the file name from the URL;
        // the thumbnail goes next to it with ".jpg" appended, so clip.mp4 gives clip.mp4.jpg.
        String filePath = IssueFiles.getIssueDirectory(context, issue) + "/video/" + IssueFiles
                .getFileNameFromUrl(videoUrl);
        // If this returns null, for example when the file is missing or cannot be read, nothing is
        // written.
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails
                .MINI_KIND);
        if (thumb != null) {
            File bmpFile = new File(filePath + ".jpg");
            try (FileOutputStream thumbStream = new FileOutputStream(bmpFile)) {
                // JPEG at quality 70; the try block closes the stream even if compress throws.
                thumb.compress(Bitmap.CompressFormat.JPEG, 70, thumbStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    private void downloadAudio(Picker audioPicker) {
        boolean downloadVideos = false;
        // Audio follows the same rule as video and reads the same preference.
        if (page.customIssue != null || AppPreferences.isDownloadVideosEnabled(context)) {
            downloadVideos = true;
        }

        if (downloadVideos) {
            try {
                if (downloader == null) {
                    downloader = new ImageDownloader(page.issue);
                }
                downloader.downloadAudio(context, audioPicker.url);
            } catch (Exception ex) {
                DebugLog.warn("IssuePageDownloader", "Error downloading audio");
            }

        }
    }


    private void downloadHtml(Picker htmlPicker) {
        try {
            if (downloader == null) {
                downloader = new ImageDownloader(page.issue);
            }
            downloader.downloadHtml(context, htmlPicker.url);

            // Now unzip it
            String fileName = IssueFiles.getFileNameFromUrl(htmlPicker.url);
            String issueDir = IssueFiles.getIssueDirectory(context, page.issue);

            // Each picker gets its own folder, named by its id, under the issue's html folder,
            // created before extraction.
            File dir = new File(issueDir + "/html/" + htmlPicker.id + "/");
            dir.mkdirs();

            // The archive is read from the html folder under the file name taken from the URL.
            unzipHtml(issueDir + "/html/" + fileName, issueDir + "/html/" + htmlPicker.id + "/");


        } catch (Exception ex) {
            DebugLog.warn("IssuePageDownloader", "Error downloading audio");
        }
    }


    private boolean unzipHtml(String zipFilePath, String destDirectory) {
        ZipInputStream zipInputStream = null;
        FileOutputStream fileOutputStream = null;
        try{
            FileInputStream fileInputStream = new FileInputStream(zipFilePath);
            zipInputStream = new ZipInputStream(new BufferedInputStream
                    (fileInputStream));
            ZipEntry zipEntry = null;
            byte[] buffer = new byte[1024];
            int length;
            // The canonical destination gets a trailing separator, so a sibling folder whose name
            // merely starts with the same text fails the prefix test.
            String destCanonicalPath = new File(destDirectory).getCanonicalPath() + File.separator;

            while((zipEntry = zipInputStream.getNextEntry()) != null) {
                String fileName = zipEntry.getName();

                File unzipFile = new File(destDirectory + fileName);
                // Skip entries that would be written outside the target directory
                if (!unzipFile.getCanonicalPath().startsWith(destCanonicalPath)) {
                    zipInputStream.closeEntry();
                    continue;
                }
                if(zipEntry.isDirectory()) {
                    // Directory entries are only created; for file entries, any missing parent
                    // folders are created first.
                    unzipFile.mkdirs();
                } else {
                    File parentDir = unzipFile.getParentFile();
                    if(!parentDir.exists())
                        parentDir.mkdirs();

                    // Copied in 1 KB chunks; each file's stream is closed after its entry, and the
                    // finally block closes whatever is still open after an error.
                    fileOutputStream = new FileOutputStream(destDirectory + fileName);
                    while ((length = zipInputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, length);
                    }
                    fileOutputStream.close();
                }

                zipInputStream.closeEntry();
            }
            zipInputStream.close();
            // Returns true once every entry has been read; any IOException is logged and returns
            // false.
            return true;

        } catch(IOException ex) {
            DebugLog.warn("IssuePageDownloader", "Error unzipping html");
            ex.printStackTrace();
            return false;
        } finally {
            closeQuietly(fileOutputStream);
            closeQuietly(zipInputStream);
        }
    }

    /**
     * Ignores null and swallows any IOException from close.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

}
