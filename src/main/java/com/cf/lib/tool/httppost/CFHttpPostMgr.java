/*
 * Sends HTTP POST requests on a new background thread for each call and reports the result through
 * a _ICFHttpPostCallBack. postDataByAJ posts a JSON string with Apache HttpClient. postDataByData
 * form-encodes a map via getRequestData, posts it with HttpURLConnection, and reads the reply
 * through dealResponseResult. Both public methods check their arguments on the caller's thread and
 * report -1 there; all network work and later callbacks happen on the worker thread. The instance
 * keeps no fields, so calls share no state.
 */
package com.cf.lib.tool.httppost;

import com.cf.lib.tool.ChenFengSDKLibLogMgr;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 功能：实现客户端向服务器通过post方式提交请求，并和服务器进行交互，根据服务器发送的信息作出客户端的响应。
 */
public final class CFHttpPostMgr {

    private static class SingletonHolder {
        private static final CFHttpPostMgr INSTANCE = new CFHttpPostMgr();
    }

    public final static CFHttpPostMgr getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private CFHttpPostMgr() {

    }

	/*
     * Function  :   封装请求体信息
	 * Param     :   params请求体内容，encode编码格式
	 */

    private StringBuffer getRequestData(Map<String, String> params, String encode) {
        // Returns null for null params or an empty encode. postDataByData rules out null params
        // first and passes "utf-8", so neither null case is reached from there.
        if (null == params) {
            ChenFengSDKLibLogMgr.getInstance().logError("调用CFHttpPostMgr  getRequestData接口失败，null == params");
            return null;
        }

        if (null == encode || encode.isEmpty()) {
            ChenFengSDKLibLogMgr.getInstance().logError("调用CFHttpPostMgr  getRequestData接口失败，null == encode");
            return null;
        }
        StringBuffer stringBuffer = new StringBuffer();        //存储封装好的请求体信息
        try {
            // Each entry becomes key=value&, and only the value is URL-encoded. For example, {a:"x
            // y"} gives "a=x+y&", which becomes "a=x+y" once the trailing & is removed. Pair order
            // follows the map's iteration order.
            for(Map.Entry<String, String> entry : params.entrySet()) {
                stringBuffer.append(entry.getKey())
                        .append("=")
                        .append(URLEncoder.encode(entry.getValue(), encode))
                        .append("&");
            }
            // For an empty map the length is 0, so deleteCharAt(-1) throws; the catch logs it and
            // an empty buffer is returned, which makes the posted body empty.
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);    //删除最后的一个"&"
        } catch (Exception e) {
            // A null value makes URLEncoder.encode throw; the entries appended before it stay in
            // the result, along with their trailing &.
            ChenFengSDKLibLogMgr.getInstance().logError("调用CFHttpPostMgr  getRequestData接口失败，异常e：", e.toString());
            e.printStackTrace();
        }
        return stringBuffer;
    }

	/*
	 * Function  :   处理服务器的响应结果（将输入流转化成字符串）
	 * Param     :   inputStream服务器的响应输入流
	 */

    private String dealResponseResult(InputStream inputStream) {
        // A null stream yields an empty string rather than null, so this path never hands onSuc a
        // null.
        if (null == inputStream) {
            ChenFengSDKLibLogMgr.getInstance().logError("调用CFHttpPostMgr  dealResponseResult接口失败,inputStream == null");
            return "";
        }
        String resultData = null;      //存储处理结果
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Reads in chunks of up to 1024 bytes and copies only the count actually read. For
        // example, a 2500-byte body may arrive as 1024, 1024 and 452.
        byte[] data = new byte[1024];
        int len = 0;
        try {
            while((len = inputStream.read(data)) != -1) {
                byteArrayOutputStream.write(data, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // After a read error the bytes read so far are still decoded and returned. new
            // String(byte[]) uses the platform default charset.
            ChenFengSDKLibLogMgr.getInstance().logError("调用CFHttpPostMgr  dealResponseResult接口失败,异常：", e.toString());
        }
        resultData = new String(byteArrayOutputStream.toByteArray());
        return resultData;
    }



    /**
     *
     * 以Application jason的形式向服务器发送一个请求，并获取服务器返回的数据
     * @param _url 请求的地址
     * @param _postJsonData 要发送的数据（JSON格式）
     * @param _httpPostRespone Post请求的返回值数据
     *
     *
     */
    public void postDataByAJ(final String _url, final String _postJsonData,  final _ICFHttpPostCallBack _httpPostRespone) {
        if (null == _httpPostRespone) {
            // 失败处理
            ChenFengSDKLibLogMgr.getInstance().logError("调用CFHttpPostMgr  postDataByAJ接口失败，null == _httpPostRespone");
            return;
        }
        // Both the url and the JSON body must be non-empty; if either is missing, -1 is reported
        // synchronously.
        if (null == _url || _url.isEmpty() || null == _postJsonData || _postJsonData.isEmpty()) {
            // 失败处理
            ChenFengSDKLibLogMgr.getInstance().logError("调用CFHttpPostMgr  postDataByAJ接口失败，null == _url || _url.isEmpty () || null == _postJsonData || _postJsonData.isEmpty ()");
            _httpPostRespone.onFaile(-1);
            return;
        }

        ChenFengSDKLibLogMgr.getInstance().log("调用CFHttpPostMgr  postDataByAJ接口, url:", _url, " postJsonData:", _postJsonData);

        Thread td = new Thread() {
            public void run() {
                try {
                    //1.创建httpClient对象
                    HttpClient httpCilent = new DefaultHttpClient();

                    //2.创建HttpPost对象，传入目标的网络参数，通过setEntity添加要发送的上下文数据
                    HttpPost postMethod = new HttpPost(_url);
                    postMethod.addHeader("Content-Type","application/json");
                    // The StringEntity encodes the JSON text into UTF-8 bytes.
                    StringEntity postJsonData = new StringEntity(_postJsonData, "UTF-8");
                    postMethod.setEntity(postJsonData);

                    //3.通过httpClient对象调用execute（httpost）.获得HttpResponse对象
                    HttpResponse rsp = httpCilent.execute(postMethod);

                    //4.用HttpResponse对象调用getStatusLine().getStatusCode()获取状态码
                    int statusCode = rsp.getStatusLine().getStatusCode();

                    if(statusCode == 200) {
                        //200代表服务器接收请求成功
                        ChenFengSDKLibLogMgr.getInstance().log("调用CFHttpPostMgr  postDataByAJ接口,post成功");
                        // EntityUtils.toString reads the whole response entity into a string on
                        // the worker thread before onSuc runs.
                        _httpPostRespone.onSuc(EntityUtils.toString(rsp.getEntity()));
                    } else {
                        ChenFengSDKLibLogMgr.getInstance().log("调用CFHttpPostMgr  postDataByAJ接口,post失败 code=" + statusCode);
                        // On this path a non-200 reply passes the HTTP status itself, for example
                        // 404, so callers can tell it apart from -1 and 1.
                        _httpPostRespone.onFaile(statusCode);
                    }
                    // Each call creates its own DefaultHttpClient, and shutting down its
                    // connection manager releases that client's connections.
                    httpCilent.getConnectionManager().shutdown();
                } catch (ClientProtocolException e) {
                    ChenFengSDKLibLogMgr.getInstance().logError("调用CFHttpPostMgr  postDataByAJ接口失败，post失败 e:", e.toString());
                    _httpPostRespone.onFaile(1);
                } catch (IOException e) {
                    ChenFengSDKLibLogMgr.getInstance().logError("调用CFHttpPostMgr  postDataByAJ接口失败，post失败 e:", e.toString());
                    _httpPostRespone.onFaile(1);
                } catch (Exception e) {
                    // Any other exception, runtime ones included, also reports 1, so a failure
                    // anywhere in the request still reaches the callback.
                    ChenFengSDKLibLogMgr.getInstance().logError("调用CFHttpPostMgr  postDataByAJ接口失败，post失败 e:", e.toString());
                    _httpPostRespone.onFaile(1);
                }
            }
        };
        td.start();
        return;
    }





    /**
     *
     * 以Application/X_WWW-FORM-URLENCODED的形式发送向服务器发送一个请求，并获取服务器返回的数据
     * @implNote 将map<String,String> 转变成格式进行post上传
     * @param _url 请求的地址
     * @param params 要上传的参数
     * @param _httpPostRespone Post请求的返回值数据
     *
     *
     */
    public void postDataByData(final String _url, final Map<String, String> params, final _ICFHttpPostCallBack _httpPostRespone) {
        if (null == _httpPostRespone) {
            // 失败处理
            ChenFengSDKLibLogMgr.getInstance().logError("调用CFHttpPostMgr  postDataByData接口失败，null == _httpPostRespone");
            return;
        }
        // The url is not checked before the thread starts; a bad url throws inside the thread,
        // lands in the catch blocks, and reports 1.
        if (null == params) {
            // 失败处理
            ChenFengSDKLibLogMgr.getInstance().logError("调用CFHttpPostMgr  postDataByData接口失败，null == params");
            _httpPostRespone.onFaile(-1);
            return;
        }

        // The body is built and turned into bytes on the caller's thread before the worker starts.
        // getBytes() with no argument uses the platform default charset.
        final byte[] _postData = getRequestData(params, "utf-8").toString().getBytes();

        ChenFengSDKLibLogMgr.getInstance().log("调用CFHttpPostMgr  postDataByData接口 url:", _url, " _postData:", _postData.toString());

        Thread td = new Thread() {
            public void run() {
                try {
                    //1.封装路径，及参数
                    URL url = new URL(_url);
                    //2.获取链接对象，并没有真正的链接
                    HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                    // Only a 10000 ms connect timeout is set here; no read timeout is set.
                    connection.setConnectTimeout(10000);
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setUseCaches(false);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // Content-Length is the byte count of the encoded body, for example 5 for
                    // "a=x+y".
                    connection.setRequestProperty("Content-Length", String.valueOf(_postData.length));
                    //3.写入数据到服务器端
                    OutputStream outputStream = connection.getOutputStream();
                    outputStream.write(_postData);
                    // The body must be written and the stream closed before getResponseCode, which
                    // completes the request and waits for the reply.
                    outputStream.close();
                    //4.获取响应数据
                    int code = connection.getResponseCode();
                    if(code == 200) {
                        //请求成功
                        InputStream inputStream = connection.getInputStream();
                        //对获取的数据进行处理

                        _httpPostRespone.onSuc(dealResponseResult(inputStream));

                    } else {

                        // Non-200 replies report 1 here, not the status code as postDataByAJ does.
                        _httpPostRespone.onFaile(1);
                    }
                    connection.disconnect();
                } catch (ClientProtocolException e) {
                    ChenFengSDKLibLogMgr.getInstance().logError("调用CFHttpPostMgr  postDataByData接口失败，e:", e.toString());
                    _httpPostRespone.onFaile(1);
                } catch (IOException e) {
                    ChenFengSDKLibLogMgr.getInstance().logError("调用CFHttpPostMgr  postDataByData接口失败， e:", e.toString());
                    _httpPostRespone.onFaile(1);
                } catch (Exception e) {
                    ChenFengSDKLibLogMgr.getInstance().logError("调用CFHttpPostMgr  postDataByData接口失败， e:", e.toString());
                    _httpPostRespone.onFaile(1);
                }
            }

        };

        td.start();
        return;
    }


}
