/*
 * Sends the body's JSON text to url with HttpURLConnection and returns the response body decoded
 * as UTF-8. It returns null on any exception or on any status other than 200. Connect and read
 * each time out after 8000 ms, and finally disconnects the connection on every path. Status lines,
 * reply text and failures are logged under TAG.
 */
package com.zaltedor.opensdk.utils.net;

import com.zaltedor.opensdk.utils.LogUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a JSON object and returns the reply's text; null when the post fails or the reply is not 200.
 * Call it off the main thread.
 */
public class PostHttp {
    private static final String TAG = "PostHttp";

    public static String sendPost(String url, JSONObject body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(8000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            // String.valueOf turns a null body into the text "null" instead of throwing.
            out.write(String.valueOf(body).getBytes("UTF-8"));
            out.close();
            // The second getResponseCode call, for the log line, returns the status already read
            // rather than making a new request.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.iT(TAG, url + " answered " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies 4096-byte chunks until read returns -1 at end of stream. A zero return would
            // also end the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                text.write(buf, 0, n);
            }
            in.close();
            LogUtil.iT(TAG, url + " -> " + text.toString("UTF-8"));
            // The bytes are decoded again here, separately from the decoding done for the log line
            // above.
            return text.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.iT(TAG, url + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
