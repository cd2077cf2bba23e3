/*
 * Runs an HTTP GET on a new background thread for each call and reports the result through a
 * _ICFHttpGetCallBack: on status 200 it passes the response body as a string, and otherwise it
 * passes an error code. httpGet checks its arguments on the caller's thread. The worker thread
 * then opens the connection and hands the body to inputStreamToString, so both callbacks fire on
 * the worker thread. The single instance holds no fields, so concurrent calls share no state.
 */
package com.cf.lib.tool.httpget;

import com.cf.lib.tool.ChenFengSDKLibLogMgr;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class CFHttpGetMgr {

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * guarantees INSTANCE is created once even when calls are concurrent.
     */
    private static class SingletonHolder {
        private static final CFHttpGetMgr INSTANCE = new CFHttpGetMgr();
    }

    public final static CFHttpGetMgr getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private CFHttpGetMgr() {

    }


    public void httpGet(final String _url, final _ICFHttpGetCallBack _callBack) {
        if (null == _callBack) {
            // 无效的callback
            ChenFengSDKLibLogMgr.getInstance().logError("调用CFHttpGetMgr httpGet接口失败，null == _callBack");
            return;
        }
        // Argument errors report -1 synchronously before httpGet returns, while network failures
        // report 1 later from the worker thread.
        if (null == _url || _url.isEmpty()) {
            // 无效的url
            ChenFengSDKLibLogMgr.getInstance().logError("调用CFHttpGetMgr httpGet接口失败，null == _url || _url.isEmpty ()");
            _callBack.onFaile(-1);
            return;
        }

        Thread td = new Thread() {
            public void run() {

                try {
                    URL url = new URL(_url);
                    // 从网址上获取 数据，需要获取一个Http的连接对象
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Both timeouts are 10000 ms, so a connect or read that stalls for about 10
                    // seconds ends in an IOException and onFaile(1).
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("GET");
                    if (conn.getResponseCode() == 200) {// 200是请求成功的象征
                        // 响应成功，会返回一个数据流
                        // 从网络里取到输入流，因为一会儿要去解析它
                        InputStream is = conn.getInputStream();
                        // 把流解析为字符串
                        String result = inputStreamToString(is);
                        ChenFengSDKLibLogMgr.getInstance().log("调用CFHttpGetMgr httpGet接口，http get 请求成功");
                        _callBack.onSuc(result);
                    } else {

                        // Any status other than 200, including other 2xx codes, reports 1 rather
                        // than the status itself.
                        _callBack.onFaile(1);
                    }
                    conn.disconnect();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    ChenFengSDKLibLogMgr.getInstance().logError("调用CFHttpGetMgr httpGet接口失败，http get请求异常：", e.toString());
                    _callBack.onFaile(1);

                } catch (ProtocolException e) {
                    e.printStackTrace();
                    ChenFengSDKLibLogMgr.getInstance().logError("调用CFHttpGetMgr httpGet接口失败，http get请求异常：", e.toString());
                    _callBack.onFaile(1);

                } catch (IOException e) {
                    e.printStackTrace();
                    ChenFengSDKLibLogMgr.getInstance().logError("调用CFHttpGetMgr httpGet接口失败，http get请求异常：", e.toString());
                    _callBack.onFaile(1);
                }
            }

		};;

        td.start();
    }

    // 把流转换为string
    public String inputStreamToString(InputStream is) {
        // 把流解析为字符串
        if (null == is) {
            ChenFengSDKLibLogMgr.getInstance().logError("调用CFHttpGetMgr inputStreamToString接口失败，null == is");
            return null;
        }


        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        try {
            int len = -1;
            // read() returns one byte as 0–255, or -1 at end of stream, and write(int) stores that
            // byte, so the body is copied one byte per call.
            while ((len = is.read()) != -1) {
                byteArrayOutputStream.write(len);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            // After a read error the bytes gathered so far are still returned, so a partial body
            // can reach onSuc.
            ChenFengSDKLibLogMgr.getInstance().logError("调用CFHttpGetMgr inputStreamToString接口失败，异常：", e1.toString());
        }

        // toString() decodes the bytes with the platform default charset.
        return byteArrayOutputStream.toString();
    }



}
