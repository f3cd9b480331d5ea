package com.alnolia.magreader.ui.components;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.util.CommonUtils;

class NetworkImageTask extends AsyncTask<String, Integer, Long> {
    final AlnoliaNetworkImageView imageView;

    private final String url;

    private final String cacheKey;

    // The max width of the image we want returned
    private final int maxWidth;

    // The max height of the image we want returned
    private final int maxHeight;

    final Object lock = new Object();

    Bitmap bitmap;

    private final ImageTaskCallback callback = new ImageTaskCallback(this);

    volatile boolean responseReceived;

    public NetworkImageTask(AlnoliaNetworkImageView imageView, String cacheKey, String url, int maxWidth, int maxHeight) {
        this.imageView = imageView;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.url = url;
        this.cacheKey = cacheKey;
    }

    @Override
    protected Long doInBackground(String... urls) {

        // Try fetching the image 3 times
        int i = 0;
        // Up to 3 attempts, 2 s apart. The loop stops early once a bitmap arrives or the task is
        // cancelled.
        while (bitmap == null && i < 3 && !isCancelled()) {

            // Cleared before each request so the wait below ends only on this attempt's callback.
            responseReceived = false;

            MagReaderApplication.getImageLoader().requestScaledBitmap(url, callback, maxWidth, maxHeight);

            synchronized (lock) {
                // Wait for the callback to signal a response, checking every 500 ms
                while ( ! responseReceived  && ! isCancelled()) {
                    try {
                        // Timed wait, so cancellation is noticed within about 500 ms even if no
                        // callback ever comes.
                        lock.wait(500);
                    } catch (InterruptedException e) {
                        // Interrupted: stop waiting for a response
                        break;
                    } catch (Exception e) {
                        // Any other error: keep waiting
                    }
                }
            }

            ++i;

            if (bitmap == null && i < 3 && !isCancelled()) {
                SystemClock.sleep(2000);
            }
        }
        return 1L;
    }

    @Override
    protected void onPostExecute(Long result) {
        deliverBitmap(result);
    }

    /**
     * With no bitmap after all attempts, the no-cover image is shown. foundBitmap tells the view
     * which of the two it received.
     */
    protected void deliverBitmap(Long result) {

        // Use the fetched image or the "No Cover" image
        boolean foundBitmap = (bitmap != null);

        Bitmap toUse = foundBitmap ? bitmap : CommonUtils.getNoCoverBitmap();

        // Hand the result to the image view
        imageView.setLoadedBitmap(cacheKey, toUse, foundBitmap);
    }
}
