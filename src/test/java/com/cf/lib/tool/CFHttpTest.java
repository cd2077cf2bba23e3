/*
 * Runs the HTTP GET and POST managers against a JDK HttpServer on a free loopback port, started
 * before and stopped after each test. Answers implements both callback interfaces and queues each
 * outcome as a string that a test blocks on. The /echo handler replies with the request's method,
 * Content-Type header and body, so a test sees exactly what was sent. The error codes differ by
 * call: GET and form POST report 1 for a 404, JSON POST reports 404 itself, and an empty URL,
 * empty JSON or a null map gives -1.
 */
package com.cf.lib.tool;

import com.cf.lib.tool.httpget.CFHttpGetMgr;
import com.cf.lib.tool.httpget._ICFHttpGetCallBack;
import com.cf.lib.tool.httppost.CFHttpPostMgr;
import com.cf.lib.tool.httppost._ICFHttpPostCallBack;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** C4: HTTP get and post helpers against a local server; /echo answers 200 with what it got, /gone 404. */
@RunWith(RobolectricTestRunner.class)
public class CFHttpTest {
    private HttpServer server;
    /**
     * Holds the scheme, host and the port the system picked; tests append the handler path to it.
     */
    private String base;

    /** Notes each answer as "suc:<body>" or "fail:<code>". */
    private static class Answers implements _ICFHttpGetCallBack, _ICFHttpPostCallBack {
        /**
         * Callbacks may come from a worker thread, so a thread-safe queue hands them to the test
         * thread.
         */
        final BlockingQueue<String> got = new LinkedBlockingQueue<String>();
        public void onSuc(String respone) { got.add("suc:" + respone); }
        public void onFaile(int errorCode) { got.add("fail:" + errorCode); }
        /**
         * Returns null after 20 s, so a missing callback fails the assertion instead of hanging
         * the test.
         */
        String next() throws InterruptedException { return got.poll(20, TimeUnit.SECONDS); }
    }

    private final Answers answers = new Answers();

    @Before
    public void startServer() throws IOException {
        // Port 0 asks the system for any free port; a backlog of 0 takes the server's default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                ByteArrayOutputStream in = new ByteArrayOutputStream();
                InputStream body = ex.getRequestBody();
                for (int b; (b = body.read()) != -1; ) in.write(b);
                // A GET carries no Content-Type and no body, which gives exactly "GET null " with
                // its trailing space.
                byte[] out = (ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Content-Type") + " "
                        + in.toString("UTF-8")).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
                // The length is the byte count of the UTF-8 reply, which differs from the
                // character count once the body holds Chinese text.
                ex.sendResponseHeaders(200, out.length);
                ex.getResponseBody().write(out);
                ex.close();
            }
        });
        server.createContext("/gone", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                // A length of -1 sends the status with no body at all.
                ex.sendResponseHeaders(404, -1);
                ex.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the listener at once, freeing the port before the next test creates
        // a new server.
        server.stop(0);
    }

    @Test
    public void getGivesBodyOn200AndErrorCodesOtherwise() throws InterruptedException {
        CFHttpGetMgr.getInstance().httpGet(base + "/echo", answers);
        assertEquals("suc:GET null ", answers.next());
        CFHttpGetMgr.getInstance().httpGet(base + "/gone", answers);
        // For a 404 the GET manager reports 1, not the HTTP status.
        assertEquals("fail:1", answers.next());
        CFHttpGetMgr.getInstance().httpGet("", answers);
        // An empty URL is reported as -1.
        assertEquals("fail:-1", answers.next());
    }

    @Test
    public void postJsonAndFormGiveBodyOn200AndErrorCodesOtherwise() throws InterruptedException {
        CFHttpPostMgr.getInstance().postDataByAJ(base + "/echo", "{\"名\":1}", answers);
        assertEquals("suc:POST application/json {\"名\":1}", answers.next());
        CFHttpPostMgr.getInstance().postDataByAJ(base + "/gone", "{}", answers);
        // Unlike GET, the JSON post reports the HTTP status itself.
        assertEquals("fail:404", answers.next());
        CFHttpPostMgr.getInstance().postDataByAJ(base + "/echo", "", answers);
        assertEquals("fail:-1", answers.next());

        CFHttpPostMgr.getInstance().postDataByData(base + "/echo", Collections.singletonMap("k", "v w&"), answers);
        // Form encoding turns the space into '+' and '&' into %26, so the value cannot split into
        // a second pair.
        assertEquals("suc:POST application/x-www-form-urlencoded k=v+w%26", answers.next());
        CFHttpPostMgr.getInstance().postDataByData(base + "/gone", Collections.singletonMap("k", "v"), answers);
        assertEquals("fail:1", answers.next());
        CFHttpPostMgr.getInstance().postDataByData(base + "/echo", null, answers);
        assertEquals("fail:-1", answers.next());
    }
}
