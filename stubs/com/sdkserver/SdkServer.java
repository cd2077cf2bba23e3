/*
 * Stand-in for the SDK's servers (account API, online/OL host, event log, 100D travel API): one small in-memory
 * HTTP server on localhost, over the JDK's com.sun.net.httpserver. Each area registers its endpoints in its own
 * class (see start); state lives in memory for the life of the process.
 */
package com.sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SdkServer {
    /** The port the shipped config (assets) points at. */
    public static final int PORT = 18080;

    private static SdkServer running;

    private final HttpServer server;
    /** Every request served so far, as "<path> <body>", for tests and the host run to read. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public interface Endpoint {
        /** Answers one request: the returned text (or byte[]) is the response body, with status 200. */
        Object answer(Request request) throws Exception;
    }

    public static class Request {
        public final String path;
        public final String body;
        public final Map<String, String> query;

        Request(String path, String body, Map<String, String> query) {
            this.path = path;
            this.body = body;
            this.query = query;
        }

        /** The body as JSON ({} when empty). */
        public JSONObject json() throws Exception {
            return body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
        }

        /** The body as form fields, merged over the query string's. */
        public Map<String, String> form() {
            Map<String, String> fields = new LinkedHashMap<String, String>(query);
            fields.putAll(parse(body));
            return fields;
        }
    }

    /** Starts the server once per process on PORT (waiting while another process holds the port). */
    public static synchronized SdkServer start() throws IOException {
        return start(PORT);
    }

    public static synchronized SdkServer start(int port) throws IOException {
        if (running == null) {
            running = new SdkServer(port);
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("SdkServer on http://localhost:" + running.server.getAddress().getPort());
    }

    private SdkServer(int port) throws IOException {
        HttpServer bound = null;
        for (int tries = 0; bound == null; tries++) {
            try {
                bound = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (BindException e) {
                if (tries >= 180) {
                    throw e;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    throw e;
                }
            }
        }
        server = bound;
        // One class for each part of the servers.
        AccountEndpoints.register(this);
        PayEndpoints.register(this);
        CoreEndpoints.register(this);
        DownloadEndpoints.register(this);
        TravelEndpoints.register(this);
        server.start();
    }

    /** Serves path (and every path below it) with the endpoint. */
    public void add(String path, final Endpoint endpoint) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = read(exchange.getRequestBody());
                String path = exchange.getRequestURI().getPath();
                requests.add(path + " " + body);
                int status = 200;
                Object answer;
                try {
                    answer = endpoint.answer(new Request(path, body, parse(exchange.getRequestURI().getRawQuery())));
                } catch (Exception e) {
                    status = 500;
                    answer = String.valueOf(e);
                }
                byte[] bytes = answer instanceof byte[] ? (byte[]) answer
                        : String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(status, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        if (form == null || form.isEmpty() || form.trim().startsWith("{")) {
            return fields;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            try {
                fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return fields;
    }
}
