/*
 * Sends queued analytics hits on a background thread that HitQueue.flush starts. Each pending URL
 * is requested with HttpURLConnection, by default a GET, and the response is read to the end.
 * Afterwards the URLs that succeeded are removed from the queue, and failed ones stay queued for
 * the next flush.
 */
package com.dorvavo.magclonerreader.analytics;

import com.dorvavo.magclonerreader.issues.DebugLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

class HitSender extends Thread {
    final HitQueue queue;

    HitSender(HitQueue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        try {
            ArrayList<String> sentOk = new ArrayList<String>();

            // A copy, as hits are queued on the main thread while this one sends
            for (String url : new ArrayList<String>(queue.pendingHits)) {
                if (sendHit(url))
                    sentOk.add(url);
            }

            // removeAll matches by string value, so it also removes any identical URL queued while
            // this send was running.
            queue.pendingHits.removeAll(sentOk);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private boolean sendHit(String url) {
        DebugLog.verbose("Analytics", url);

        HttpURLConnection connection = null;

        try {
            URL hitUrl = new URL(url);
            connection = (HttpURLConnection) hitUrl.openConnection();
            connection.addRequestProperty("content-type", "application/json; charset=utf8");

            // getInstance-free note: getInputStream throws on connection failures and on HTTP
            // statuses of 400 and above, which the catch turns into false.
            InputStream is = connection.getInputStream();

            // Read the stream
            BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8192);

            String line = null;
            StringBuilder builder = new StringBuilder();

            while ((line = reader.readLine()) != null) {
                builder.append(line + "\n");
            }

            is.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            if (connection != null)
                connection.disconnect();
        }

        return true;
    }

}
