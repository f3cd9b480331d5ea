// Stands in for Volley's toolbox.ImageRequest (obfuscated com.b.a.a.l): a p<Bitmap> that decodes through the jar's ImageRequest.
package com.b.a.a;

import android.graphics.Bitmap;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.b.a.m;
import com.b.a.o;
import com.b.a.p;
import com.b.a.r;
import com.b.a.t;
import com.b.a.u;
import com.b.a.v;

public class l extends p<Bitmap> {
    private final v<Bitmap> listener;
    private final Decoder decoder;

    public l(String url, v<Bitmap> listener, int maxWidth, int maxHeight, Bitmap.Config decodeConfig, u errorListener) {
        super(0, url, errorListener);
        this.listener = listener;
        decoder = new Decoder(url, maxWidth, maxHeight, decodeConfig);
        setRetryPolicy(decoder.getRetryPolicy());
    }

    @Override
    public r r() {
        return r.LOW;
    }

    @Override
    protected t<Bitmap> a(m response) {
        Response<Bitmap> decoded = decoder.decode(response);
        return decoded.isSuccess() ? t.a(decoded.result, h.a(response)) : t.<Bitmap>a(new o(decoded.error));
    }

    @Override
    protected void a(Bitmap response) {
        listener.a(response);
    }

    /** Gives access to the jar's decoding (scaling, config, out-of-memory handling). */
    private static class Decoder extends ImageRequest {
        Decoder(String url, int maxWidth, int maxHeight, Bitmap.Config decodeConfig) {
            super(url, null, maxWidth, maxHeight, decodeConfig, null);
        }

        Response<Bitmap> decode(NetworkResponse response) {
            return parseNetworkResponse(response);
        }
    }
}
