package com.dorvavo.magclonerreader.network.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.b.a.ab;
import com.b.a.r;
import com.b.a.t;
import com.b.a.u;
import com.b.a.v;

public class BitmapRequest extends com.b.a.p<Bitmap> {

    /** Socket timeout in milliseconds for image requests */
    private static final int IMAGE_TIMEOUT_MS = 1000;

    /** Default number of retries for image requests */
    private static final int IMAGE_MAX_RETRIES = 2;

    /** Default backoff multiplier for image requests */
    private static final float IMAGE_BACKOFF_MULT = 2f;

    private final v<Bitmap> listener;
    private final int maxWidth;
    private final int maxHeight;
    /**
     * Static, so at most one decode runs at a time across all image requests.
     */
    private static final Object lock = new Object();

    /**
     * Creates a new image request.
     *
     * @param url URL of the image
     * @param listener Listener to receive the decoded bitmap
     * @param maxWidth Maximum width of the requested bitmap
     * @param maxHeight Maximum height of the requested bitmap
     * @param errorListener Error listener
     */
    public BitmapRequest(String url, v<Bitmap> listener,
                         int maxWidth, int maxHeight, u errorListener) {
        super(0, url, errorListener);
        a(new com.b.a.f(IMAGE_TIMEOUT_MS, IMAGE_MAX_RETRIES, IMAGE_BACKOFF_MULT));
        this.listener = listener;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    @Override
    public r r() {
        return r.LOW;
    }

    @Override
    protected t<Bitmap> a(com.b.a.m response) {
        // Serialize all decode on a global lock to reduce concurrent heap usage.
        synchronized (lock) {
            try {
                return decodeResponse(response);
            } catch (OutOfMemoryError e) {
                ab.c("Caught OOM for %d byte image, url=%s", response.b.length, c());
                return t.a(new com.b.a.o(e));
            }
        }
    }

    /**
     * The real guts of the response parsing. Broken out for readability.
     */
    private t<Bitmap> decodeResponse(com.b.a.m response) {
        byte[] data = response.b;
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPurgeable = true;
        Bitmap bitmap = decodeBitmap(data, decodeOptions);

        // A null from BitmapFactory means the bytes could not be decoded and is reported as an
        // error.
        if (bitmap == null) {
            return t.a(new com.b.a.o());
        } else {
            return t.a(bitmap, com.b.a.a.h.a(response));
        }
    }

    // Restores the first two header bytes (PNG or JPEG) before decoding
    private Bitmap decodeBitmap(byte[] data, BitmapFactory.Options opts) {
        // The data must hold at least four bytes, or the index throws. Bytes 2 and 3 reading "NG"
        // mark PNG; anything else is treated as JPEG. The response array is changed in place.
        if(data[2] == 'N' && data[3] == 'G'){
            //HAS ALPHA
            data[0] = -119;
            data[1] = 80;

            // PNG keeps alpha with four bytes per pixel. JPEG uses RGB_565 at two bytes per pixel.
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }else{
            //NO ALPHA
            data[0] = -1;
            data[1] = -40;

            opts.inPreferredConfig = Bitmap.Config.RGB_565;
        }

        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }

    @Override
    protected void a(Bitmap response) {
        listener.a(response);
    }
}
