// Starts the stand-ins' server on loopback (reader API, CDN, statistics, payment gateway) and points the code's hosts at it.
package com.alnolia.standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * One loopback port takes both http and https (the code names hosts with either scheme; the
 * payment calls must be https): a connection that opens with a TLS record (byte 0x16) is relayed
 * through a TLS end holding the certificate in stubs/data/standin.p12 (for 127.0.0.1), any other
 * straight to one HttpServer. HTTPS connections of this process trust that certificate only.
 * TLS comes from the default provider where start() runs (Robolectric installs Conscrypt, whose
 * presence breaks the JDK's own TLS), so start it where the app's code runs.
 */
public class StandIns {

    /** The system property the code reads where it names a host. */
    public static final String HOST_PROPERTY = "magreader.host";

    private static String host;

    /**
     * Starts once and returns "127.0.0.1:port", also set as the magreader.host property. The port
     * is the one magreader.host already names (e.g. -Dmagreader.host=127.0.0.1:18080 on the JVM,
     * for code that reads the property before any test runs: PaymentEnvironment when the
     * application starts, ApiClient when first used), else a free one.
     */
    public static synchronized String start() {
        if (host == null) {
            try {
                InetAddress loopback = InetAddress.getLoopbackAddress();
                HttpServer server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
                server.createContext("/", new ReaderServer());
                server.createContext("/pal/adapter/httppost", new PaymentGateway());
                server.setExecutor(Executors.newCachedThreadPool(StandIns::thread));
                // threads inherit daemon from their creator, so the server's own thread is one too
                daemon(server::start).join();

                char[] password = "standin".toCharArray();
                KeyStore keys = KeyStore.getInstance("PKCS12", "SUN");
                try (InputStream in = new FileInputStream(new File(Store.DATA, "standin.p12"))) {
                    keys.load(in, password);
                }
                KeyStore trusted = KeyStore.getInstance("PKCS12", "SUN");
                trusted.load(null, null);
                trusted.setCertificateEntry("standin", keys.getCertificate("standin"));
                KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagers.init(keys, password);
                TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagers.init(trusted);
                SSLContext tls = SSLContext.getInstance("TLS");
                tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
                HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());

                // a TLS connection goes through tlsEnd, which hands the plain text on to the server
                ServerSocket tlsEnd = tls.getServerSocketFactory().createServerSocket(0, 50, loopback);
                String preset = System.getProperty(HOST_PROPERTY, ":0");
                ServerSocket front = new ServerSocket(Integer.parseInt(preset.substring(preset.lastIndexOf(':') + 1)), 50, loopback);
                daemon(() -> {
                    while (true) {
                        Socket socket = tlsEnd.accept();
                        daemon(() -> relay(socket, -1, server.getAddress()));
                    }
                });
                daemon(() -> {
                    while (true) {
                        Socket socket = front.accept();
                        daemon(() -> {
                            int first = socket.getInputStream().read();
                            relay(socket, first, first == 0x16 ? (InetSocketAddress) tlsEnd.getLocalSocketAddress() : server.getAddress());
                        });
                    }
                });
                host = loopback.getHostAddress() + ":" + front.getLocalPort();
                System.setProperty(HOST_PROPERTY, host);
            } catch (Exception e) {
                throw new IllegalStateException("stand-ins failed to start", e);
            }
        }
        return host;
    }

    private interface Task {
        void run() throws Exception;
    }

    private static Thread thread(Runnable runnable) {
        Thread thread = new Thread(runnable, "standin");
        thread.setDaemon(true);
        return thread;
    }

    private static Thread daemon(Task task) {
        Thread thread = thread(() -> {
            try {
                task.run();
            } catch (Exception ignored) {
                // a relay ends when either side closes
            }
        });
        thread.start();
        return thread;
    }

    /** Relays a connection to a local address, after the first byte already read from it (-1: none). */
    private static void relay(Socket client, int first, InetSocketAddress to) throws Exception {
        try (Socket back = new Socket(to.getAddress(), to.getPort())) {
            if (first >= 0) {
                back.getOutputStream().write(first);
            }
            daemon(() -> copy(client.getInputStream(), back.getOutputStream(), back, client));
            copy(back.getInputStream(), client.getOutputStream(), back, client);
        } finally {
            client.close();
        }
    }

    private static void copy(InputStream in, OutputStream out, Socket a, Socket b) throws Exception {
        try {
            byte[] buffer = new byte[16384];
            for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } finally {
            a.close();
            b.close();
        }
    }
}
