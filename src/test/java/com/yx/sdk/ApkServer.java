/*
 * Runs a local HTTP server that hands out a fixed byte array as an APK, so downloader tests have a
 * known payload to compare against. It also offers two static helpers: one resets the downloader's
 * static state, the other pumps the Robolectric main looper until a condition holds. A test builds
 * one server, builds its URLs from base, and calls stop when done. resetDownloader is called
 * before FileDownloader.init, so each test begins with emptied collections and a fresh
 * DownLoadManager.
 */
package com.yx.sdk;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: serves APK bytes at /game.apk, and slowly (resuming at a Range) at /slow.apk, on an ephemeral localhost
 * port (other paths answer 404).
 */
public class ApkServer {
    /**
     * 300 KB, that is 307200 bytes; the slow handler sends it as 18 chunks of 16384 bytes and a
     * last one of 12288.
     */
    public final byte[] apk = new byte[300 * 1024];
    public final String base;
    private final HttpServer server;

    public ApkServer() throws Exception {
        for (int i = 0; i < apk.length; i++) {
            // Each byte is computed from its index, so a byte written at the wrong offset makes
            // assertArrayEquals fail.
            apk[i] = (byte) (i * 31 + i / 997);
        }
        // Port 0 lets the system choose a free port; base reads it back after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                exchange.sendResponseHeaders(200, apk.length);
                OutputStream out = exchange.getResponseBody();
                out.write(apk);
                out.close();
            }
        });
        server.createContext("/slow.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // honours "Range: bytes=N-" and sends 16 KB every 20 ms
                String range = exchange.getRequestHeaders().getFirst("Range");
                // Strips every non-digit, so "bytes=65536-" gives 65536; the reply is then 206
                // with a length of 307200 - 65536 = 241664.
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
                // The declared length always equals what the loop below sends, from from to the
                // end of the array.
                exchange.sendResponseHeaders(from > 0 ? 206 : 200, apk.length - from);
                OutputStream out = exchange.getResponseBody();
                try {
                    for (int at = from; at < apk.length; at += 16384) {
                        out.write(apk, at, Math.min(16384, apk.length - at));
                        out.flush();
                        // The pause between chunks keeps a full download running for about 19 × 20
                        // ms, long enough for a test to pause it midway.
                        Thread.sleep(20);
                    }
                    out.close();
                } catch (Exception stopped) {
                    exchange.close();
                }
            }
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        // A zero delay stops at once, without waiting for open exchanges such as a slow download
        // still sending.
        server.stop(0);
    }

    /** Forgets the downloader's set-up, listeners and files and DownLoadManager's state, so a test starts as a new app. */
    public static void resetDownloader() throws Exception {
        for (java.lang.reflect.Field f : FileDownloader.class.getDeclaredFields()) {
            int m = f.getModifiers();
            f.setAccessible(true);
            // Every field is read with get(null), so they must be static; collections and maps are
            // emptied in place, final or not, which drops listeners and records while keeping the
            // objects.
            if (f.get(null) instanceof java.util.Collection) {
                ((java.util.Collection<?>) f.get(null)).clear();
            } else if (f.get(null) instanceof java.util.Map) {
                ((java.util.Map<?, ?>) f.get(null)).clear();
            } else if (!java.lang.reflect.Modifier.isFinal(m)) {
                // Other non-final fields are set to null; an executor is shut down first so its
                // threads stop taking work.
                if (f.get(null) instanceof java.util.concurrent.ExecutorService) {
                    ((java.util.concurrent.ExecutorService) f.get(null)).shutdownNow();
                }
                f.set(null, null);
            }
        }
        // Clearing the singleton makes the next use build a new DownLoadManager.
        java.lang.reflect.Field instance = DownLoadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until done reports true (the downloader posts its callbacks there). */
    public static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // After 15 seconds without the condition holding, assertTrue fails with "timed out".
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The sleep lets the downloader's and server's threads progress; idle then runs the
            // callbacks posted to the main looper, which is where the condition gets set.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
