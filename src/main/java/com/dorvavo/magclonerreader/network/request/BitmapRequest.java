package com.dorvavo.magclonerreader.network.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

public class BitmapRequest extends Request<Bitmap> {

    /** Socket timeout in milliseconds for image requests */
    private static final int IMAGE_TIMEOUT_MS = 1000;

    /** Default number of retries for image requests */
    private static final int IMAGE_MAX_RETRIES = 2;

    /** Default backoff multiplier for image requests */
    private static final float IMAGE_BACKOFF_MULT = 2f;

    private final Response.Listener<Bitmap> listener;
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
    public BitmapRequest(String url, Response.Listener<Bitmap> listener,
                         int maxWidth, int maxHeight, Response.ErrorListener errorListener) {
        super(0, url, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(IMAGE_TIMEOUT_MS, IMAGE_MAX_RETRIES, IMAGE_BACKOFF_MULT));
        this.listener = listener;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    @Override
    public Priority getPriority() {
        return Priority.LOW;
    }

    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        // Serialize all decode on a global lock to reduce concurrent heap usage.
        synchronized (lock) {
            try {
                return decodeResponse(response);
            } catch (OutOfMemoryError e) {
                VolleyLog.e("Caught OOM for %d byte image, url=%s", response.data.length, getUrl());
                return Response.error(new ParseError(e));
            }
        }
    }

    /**
     * The real guts of the response parsing. Broken out for readability.
     */
    private Response<Bitmap> decodeResponse(NetworkResponse response) {
        byte[] data = response.data;
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPurgeable = true;
        Bitmap bitmap = decodeBitmap(data, decodeOptions);

        // A null from BitmapFactory means the bytes could not be decoded and is reported as an
        // error.
        if (bitmap == null) {
            return Response.error(new ParseError());
        } else {
            return Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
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
    protected void deliverResponse(Bitmap response) {
        listener.onResponse(response);
    }
}
