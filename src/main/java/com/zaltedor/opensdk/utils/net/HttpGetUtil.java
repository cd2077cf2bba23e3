/*
 * Sends HTTP GET requests with the Apache HttpClient bundled in Android and returns either a
 * JSONObject or the raw body. getHttpClient builds a new client for each call with fixed timeouts,
 * and when the active network reports the cmwap APN it routes through a fixed proxy. Both GET
 * methods build the query string the same way from the parameter map and return null instead of
 * throwing on an IOException. getContentCharSet separately reads the charset from an entity's
 * Content-Type.
 */
package com.zaltedor.opensdk.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.text.TextUtils;

import com.zaltedor.opensdk.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetUtil {
    private static final String TAG = HttpGetUtil.class.getSimpleName();
    /**
     * getHttpClient sets this proxy host and port when isCmwapNet is true.
     */
    public static final String CmwapNet_IP = "10.0.0.172";
    public static final int CmwapNet_Port = 80;
    /**
     * Timeouts are in milliseconds: 10 s to connect and 6 s to wait for data on the socket.
     */
    private static final int CONNECTION_TIME_OUT = 10 * 1000;
    private static final int SOCKET_TIME_OUT = 6 * 1000;

    private static boolean isCmwapNet(Context mContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        String apn = null;
        // With no active network or no extra info the value is "", so the check is false, and the
        // comparison ignores case.
        apn = (info != null && info.getExtraInfo() != null) ? info.getExtraInfo().toLowerCase() : "";
        if (apn.equalsIgnoreCase("cmwap")) {
            return true;
        }
        return false;

    }

    private static DefaultHttpClient getHttpClient(Context mContext) {
        // Each call builds a new client, so no connection is reused between requests.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIME_OUT);
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, SOCKET_TIME_OUT);

        if (isCmwapNet(mContext)) {
            httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(CmwapNet_IP, CmwapNet_Port));
        }
        return httpClient;
    }

    /**
     * <p>方法:doHttpGetReturnJsonObject</p>
     * <p>功能:使用get请求</p>
     * <p>参数:serverUrl ： 服务器地址 ，requestParam : 请求参数</p>
     *
     * @return JSONObject
     */
    public static JSONObject doHttpGetReturnJsonObject(Context mContext, String serverUrl, HashMap<String, String> requestParam) {
        JSONObject responseJSON = null;
        InputStreamReader reader = null;
        BufferedReader bufReader = null;
        HttpClient client = getHttpClient(mContext);
        StringBuilder builder = new StringBuilder();
        HttpResponse response;
        String url = serverUrl;
        LogUtil.iT("360登录url", url);

        List<NameValuePair> serverParamsList = new ArrayList<NameValuePair>();
        String urlParam = null;
        if (requestParam != null) {

            StringBuilder requestBulider = new StringBuilder();
            // Each key and value goes through Utils.encode, and pairs follow HashMap iteration
            // order, not insertion order, so keys a and b may come out as b first. An empty map
            // still appends a bare '?'.
            for (Map.Entry<String, String> entry : requestParam.entrySet()) {
                if (requestBulider.length() != 0) {
                    requestBulider.append('&');
                }
                requestBulider.append(Utils.encode(entry.getKey()));
                requestBulider.append('=');
                requestBulider.append(Utils.encode(entry.getValue()));
            }
            // The pairs are appended after '?', so serverUrl should not already contain a query
            // string.
            urlParam = (url + '?') + requestBulider.toString();
        } else {
            urlParam = url;

        }

        try {
            // HttpGet throws IllegalArgumentException for a malformed URI, which is not caught
            // here and reaches the caller.
            HttpGet get = new HttpGet(urlParam);
            LogUtil.iT("360登录get拼接后地址", urlParam);
            response = client.execute(get);

            // The body is read before the status is checked. readLine drops line breaks, so lines
            // are joined with no separator, and the reader uses the platform's default charset.
            reader = new InputStreamReader(response.getEntity().getContent());

            bufReader = new BufferedReader(reader, 2048);
            String line = bufReader.readLine();
            while (line != null) {
                builder.append(line);
                line = bufReader.readLine();
            }

            // Only a 200 response is parsed. Any other status, a body that is not a JSON object,
            // or an IOException returns null.
            if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                try {
                    LogUtil.iT("builder.toString()", builder.toString());
                    responseJSON = new JSONObject(builder.toString());
                    LogUtil.iT("360_responseJSON", responseJSON.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
                return responseJSON;
            } else {
                return null;
            }

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The finally block closes both readers on every return path, and a failure while
            // closing is only printed.
            try {
                if (reader != null) {
                    reader.close();
                }
                if (bufReader != null) {
                    bufReader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * @throws ParseException
     */
    public static String getContentCharSet(final HttpEntity entity) throws ParseException {

        // A null entity throws IllegalArgumentException and does not fall back to a default.
        if (entity == null) {
            throw new IllegalArgumentException("HTTP entity may not be null");
        }

        // Example: a Content-Type of text/html; charset=GBK gives GBK, while application/json, a
        // missing header or an empty charset falls back to UTF-8.
        String charset = null;
        if (entity.getContentType() != null) {
            HeaderElement values[] = entity.getContentType().getElements();
            if (values.length > 0) {
                NameValuePair param = values[0].getParameterByName("charset");
                if (param != null) {
                    charset = param.getValue();
                }
            }
        }
        if (TextUtils.isEmpty(charset)) {
            charset = HTTP.UTF_8;
        }

        return charset;
    }

    public static String doHttpGetReturnContentString(Context mContext, String serverUrl, HashMap<String, String> requestParam) {
        String content = null;
        InputStreamReader reader = null;
        BufferedReader bufReader = null;
        HttpClient client = getHttpClient(mContext);
        StringBuilder builder = new StringBuilder();
        HttpResponse response;
        String url = serverUrl;
        LogUtil.iT("url", url);

        List<NameValuePair> serverParamsList = new ArrayList<NameValuePair>();
        String urlParam = null;
        if (requestParam != null) {
            StringBuilder requestBulider = new StringBuilder();
            for (Map.Entry<String, String> entry : requestParam.entrySet()) {
                if (requestBulider.length() != 0) {
                    requestBulider.append('&');
                }
                requestBulider.append(Utils.encode(entry.getKey()));
                requestBulider.append('=');
                requestBulider.append(Utils.encode(entry.getValue()));
            }
            urlParam = (url + '?') + requestBulider.toString();
        } else {
            urlParam = url;

        }

        try {
            HttpGet get = new HttpGet(urlParam);
            LogUtil.iT("get拼接后地址", urlParam);
            response = client.execute(get);
            // Unlike the JSON variant, the body is read only for a 200 status. Any other status
            // returns null, and a 200 with an empty body returns an empty string.
            if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                reader = new InputStreamReader(response.getEntity().getContent());
                bufReader = new BufferedReader(reader, 2048);
                String line = bufReader.readLine();
                while (line != null) {
                    builder.append(line);
                    line = bufReader.readLine();
                }
                content = builder.toString();
                LogUtil.iT("builder.toString()", content);
            }

            return content;

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (bufReader != null) {
                    bufReader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
