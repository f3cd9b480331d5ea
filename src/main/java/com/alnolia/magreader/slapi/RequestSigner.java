package com.alnolia.magreader.slapi;

import android.util.Base64;

import com.alnolia.magreader.AppConstants;
import com.alnolia.magreader.util.Logger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p/>
 * Simple implementation of a HMAC signing for the request.
 * <p/>
 */
public final class RequestSigner {

    /**
     * Compute the HMAC in SHA1 of the input data and return it encoded in Base64
     * @param data the data to encode
     * @return the input data represented as a Base64 SHA1 HMAC value, or an empty string on failure
     */
    public static String hmacSha1Base64(String data) {
        // Returns an empty string on any failure, so callers cannot tell a failed signature apart
        // by type.
        String result = "";
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            // Key and data both go through String.getBytes() in the default charset, so the
            // verifying side must derive the same bytes.
            SecretKeySpec key = new SecretKeySpec(AppConstants.serverMode.keyPhrase.getBytes(), "HmacSHA1");
            mac.init(key);
            byte[] rawHmac = mac.doFinal(data.getBytes());
            // HMAC-SHA1 yields 20 bytes; Base64 with NO_WRAP turns them into 28 characters with no
            // trailing newline.
            result = new String(Base64.encode(rawHmac, Base64.NO_WRAP));
        } catch (Exception e) {
            logError( "hmacToBase64 failed", e);
        }
        return result;
    }

    private static void logError(String message, Exception e) {
        Logger.logError("APIAuth", message, e);
    }
}
