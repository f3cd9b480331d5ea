package com.alnolia.magreader.slapi;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.alnolia.magreader.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Helper functions when needing to access network from service classes
 * <p/>
 */
public class NetworkHelper {

    /**
     * Reads the whole body as UTF-8 after dropping the first skipBytes bytes. Returns null on any
     * failure, including an error status, where getInputStream throws.
     */
    public static String readResponse(HttpURLConnection urlConnection, int skipBytes) {
        String responseData = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(urlConnection.getInputStream());
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            // optionally skip a number of leading bytes of the raw response
            if (skipBytes > 0) {
                bufferedInputStream.skip(skipBytes);
            }
            // Reads in 16 KB chunks. read returns -1 only at end of stream, and each pass writes
            // just the i bytes actually read.
            byte[] buffer = new byte[16384];
            for (int i = bufferedInputStream.read(buffer); i != -1; i = bufferedInputStream.read(buffer)) {
                out.write(buffer, 0, i);
            }
            responseData = out.toString("UTF-8");
            out.close();
            bufferedInputStream.close();
        } catch (Exception e) {
            Logger.logError("NetworkHelper", "getDataFromStream failed", e);
        } finally {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (Exception e) {/* ignore exception */}
            }
        }
        return responseData;
    }


    /**
     * Form-encodes a single value (spaces become +, reserved characters become %XX), so passing a
     * whole URL would also escape its : and /. Returns "" if encoding fails.
     */
    public static String urlEncode(String url) {
        String result = "";
        try {
            result = URLEncoder.encode(url, "UTF-8");
        } catch (Exception e) {/* ignore exception */}
        
        return result;
    }

    /**
     * Write POST data to the connection, assumes all parameters have been
     * encoded correctly prior to this call.
     * <p/>
     * 
     * @param urlConnection
     *            - the connection to add the post data to
     * @param postData
     *            - the data to post to the connection
     * @return a reference to the connection
     */
    public static HttpURLConnection writePostData(final HttpURLConnection urlConnection, final byte[] postData) {
        // Null or empty data leaves the connection untouched, so it stays GET as set by
        // openConnection.
        if (postData != null && postData.length > 0) {
            Logger.logMessage("NetworkHelper", "Adding POST data (" + postData.length + " bytes)");
            try {
                // Method, output mode and fixed length must all be set before getOutputStream
                // starts the request; they cannot change after that.
                urlConnection.setRequestMethod(HttpMethod.POST.name());
                urlConnection.setDoOutput(true);
                urlConnection.setFixedLengthStreamingMode(postData.length);
                OutputStream out = urlConnection.getOutputStream();
                BufferedOutputStream s = new BufferedOutputStream(out);
                s.write(postData);
                s.flush();
                s.close();
                out.close();
            } catch (Exception e) {
                // Failures are only logged; the same connection is returned either way.
                Logger.logError("NetworkHelper", "Failed to write postData", e);
            }
        }
        return urlConnection;
    }

    /**
     * Sets a process-wide system property, so it applies to every later connection, not only the
     * one being opened.
     */
    public static void enableTls12() {
        System.setProperty("https.protocols", "TLSv1,TLSv1.1,TLSv1.2");
    }
    /**
     * Returns null on any setup failure, so callers must check before use. Nothing is sent until a
     * later call connects.
     */
    public static HttpURLConnection openConnection(String urlString, final String userAgent) {
        HttpURLConnection urlConnection = null;
        try {
            Logger.logMessage("NetworkHelper", "Connecting : " + urlString);
            enableTls12();
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Read timeout is 15 s and connect timeout is 30 s, both given in milliseconds.
            urlConnection.setReadTimeout(15000 );
            urlConnection.setConnectTimeout(30000 );
            urlConnection.setRequestMethod(HttpMethod.GET.name());
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(false);
            urlConnection.setRequestProperty("Accept-Charset", "utf-8");
            if (userAgent != null) {
                urlConnection.setRequestProperty("User-Agent", userAgent);
            }
        } catch (Exception e) {
            Logger.logError("NetworkHelper", "Failed to create HttpURLConnection", e);
            urlConnection = null;
        }
        return urlConnection;
    }

    private final static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Add basic authentication details to the http url connection.
     *
     * @param urlConnection
     *            The connection to try and add basic auth to
     * @param name
     *            The name of the user for call to the service
     * @param password
     *            The password for the user for call to service
     * @return the connection
     */
    public static HttpURLConnection addBasicAuth(final HttpURLConnection urlConnection, final String name, final String password) {
        try {
            // A colon inside name would be taken as the separator by the receiver.
            String token = name + ":" + password;
            // NO_WRAP keeps the token on one line so the header carries no newline. For example,
            // name "a" and password "b" give "Basic YTpi".
            urlConnection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(token.getBytes(), Base64.NO_WRAP));
        } catch (Exception e) {
            Logger.logError("NetworkHelper", "Failed to add Basic Auth", e);
        }
        return urlConnection;
    }
}
