/*
 * Sends HTTP POST requests and reports the outcome either as an int status or as a JSONObject.
 * Form-field maps go through an Apache DefaultHttpClient built by getHttpClient, while raw string
 * or RequestBean bodies go through an HttpURLConnection prepared by one of the
 * setHttpURLConnection overloads. Both paths use the same 8000 ms connect and read timeouts. The
 * client path also routes through a fixed proxy when isCmwapNet reports a "cmwap" network. Every
 * public method first screens the URL with isUrlCorrect, then maps failures to -1, to null, or to
 * a JSONObject holding resultCode -1 and an errMsg.
 */
package com.zaltedor.opensdk.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaltedor.opensdk.bean.RequestBean;
import com.zaltedor.opensdk.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpPostUtil {
	/**
	 * Both values are in milliseconds and are applied to both transports: up to 8 s to establish
	 * the connection and up to 8 s to wait for data while reading.
	 */
	private static final int CONNECTION_TIME_OUT = 8000;
	private static final int READ_TIME_OUT = 8000;

	public static final String Content_Type_XML = "application/xml; charset=UTF-8";
	
	/**
	 * Host and port that getHttpClient installs as the client's default proxy, but only when
	 * isCmwapNet returns true.
	 */
	public static final String CmwapNet_IP = "10.0.0.172";
	public static final int CmwapNet_Port = 80;
	/**
	 * 判断当前的网络状态是不是cmwap
	 */
	private static boolean isCmwapNet(Context act) {
		ConnectivityManager connectMgr = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		// The empty default makes a missing active network, or one without extra info, fall
		// through to false instead of throwing on a null.
		String extraInfo = "";
		if (info != null && info.getExtraInfo() != null)
			extraInfo = info.getExtraInfo().toLowerCase();
		if (extraInfo.equalsIgnoreCase("cmwap")) {
			return true;
		}
		return false;
	}

	/**
	 * A new client is built on every call, so no connection or proxy setting carries over between
	 * requests. CONNECTION_TIMEOUT limits connection setup and SO_TIMEOUT limits each wait for
	 * response data.
	 */
	private static DefaultHttpClient getHttpClient(Context act) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// 设置连接超时
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIME_OUT);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, READ_TIME_OUT);
		if (isCmwapNet(act)) {
			HttpHost host = new HttpHost(CmwapNet_IP, CmwapNet_Port);
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, host);
		}
		return httpClient;
	}
	
	/**
	 * Sets the connection up as a JSON POST and opens it. setDoOutput(true) has to happen before
	 * the caller asks for the output stream. Exceptions are only printed, so the caller carries on
	 * and meets any failure at its next call on the connection.
	 */
	private static void setHttpURLConnection(HttpURLConnection uRLConnection) {
		try {
			uRLConnection.setDoInput(true);
			uRLConnection.setDoOutput(true);
			uRLConnection.setRequestMethod("POST");
			uRLConnection.setConnectTimeout(CONNECTION_TIME_OUT);// 设置连接超时
			uRLConnection.setReadTimeout(READ_TIME_OUT);
			uRLConnection.setUseCaches(false);
			// Redirects are not followed, so a 3xx reply reaches the callers' status check as a
			// non-200 code and is handled as a failure.
			uRLConnection.setInstanceFollowRedirects(false);
			
			uRLConnection.setRequestProperty("Accept", "application/json;charset=UTF-8");
			uRLConnection.setRequestProperty("Pragma", "no-cache");
			uRLConnection.setRequestProperty("Cache-Control", "no-cache");
			uRLConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			
			uRLConnection.connect();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private static void setHttpURLConnection(HttpURLConnection uRLConnection,String RequestProperty) {
		try {
			uRLConnection.setDoInput(true);
			uRLConnection.setDoOutput(true);
			uRLConnection.setRequestMethod("POST");
			uRLConnection.setConnectTimeout(CONNECTION_TIME_OUT);// 设置连接超时
			uRLConnection.setReadTimeout(READ_TIME_OUT);
			uRLConnection.setUseCaches(false);
			uRLConnection.setInstanceFollowRedirects(false);
			
			uRLConnection.setRequestProperty("Accept", "*/*");
			uRLConnection.setRequestProperty("Pragma", "no-cache");
			uRLConnection.setRequestProperty("Cache-Control", "no-cache");
			uRLConnection.addRequestProperty("Content-Type",RequestProperty);
			uRLConnection.connect();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/***
	 * 
	 * @param act
	 * @param url
	 * @param requeKey
	 * @return 0:响应码不是【400】；-1:【400】或请求失败。
	 */
	public static int doHttpPostReturnStatus(Context act, String url, HashMap<String, String> requeKey) {
		// A null URL, or one not starting with "http", returns -1 before any client is built.
		if(!isUrlCorrect(url)){
			return -1;
		}
		DefaultHttpClient httpClient = getHttpClient(act);
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// Each map entry becomes one form field. A null map leaves the list empty.
		if (requeKey != null)
			for (String key : requeKey.keySet())
				nameValuePairs.add(new BasicNameValuePair(key, requeKey.get(key)));
		try {
			// The entity is attached only when there is at least one field, so an empty or null
			// map posts with no body.
			if (nameValuePairs.size() != 0) {
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			}
			HttpResponse response = httpClient.execute(httppost);
			LogUtil.iT("getStatusCode()", response.getStatusLine().getStatusCode() + "");
			// Only status 400 counts as failure here. For example 200, 404 and 500 all return 0,
			// while an IOException such as a timeout returns -1.
			if (HttpStatus.SC_BAD_REQUEST == response.getStatusLine().getStatusCode()) {
				return -1;
			} else {
				return 0;
			}

		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Posts the map as UTF-8 form fields and parses the body of a 200 response as a JSONObject. It
	 * returns null for a rejected URL, any other status, an I/O error or an unparsable body.
	 */
	public static JSONObject doHttpPostReturnJsonObject(Context act, String url, HashMap<String, String> requestParam) {
		if(!isUrlCorrect(url)){
			return null;
		}
		JSONObject responseJSON = null;
		LogUtil.iT("doHttpPostReturnJsonObject.requestParam", String.valueOf(requestParam));
		DefaultHttpClient client = getHttpClient(act);
		StringBuilder builder = new StringBuilder();
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (requestParam != null) {
			Set<Map.Entry<String, String>> set = requestParam.entrySet();
			for (Map.Entry<String, String> entry : set) {
				params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}
		InputStreamReader ir = null;
		BufferedReader bufferedReader = null;
		try {
			try {
				if (params.size() != 0)
					post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

				HttpResponse response = client.execute(post);

				if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
					ir = new InputStreamReader(response.getEntity().getContent());
					bufferedReader = new BufferedReader(ir, 2048);// 缓冲区大小（默认为：8192）
					// readLine strips line terminators, so the lines are joined with no separator.
					// For example, a body of "{", "\"a\":1", "}" on three lines becomes {"a":1}.
					for (String s = bufferedReader.readLine(); s != null; s = bufferedReader.readLine()) {
						builder.append(s);
					}
					responseJSON = new JSONObject(builder.toString());
					LogUtil.iT("doHttpPostReturnJsonObject.responseJSON", responseJSON.toString());
					return responseJSON;
				} else {
					return null;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}

		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every exit path, including the returns inside the try and catch blocks, so
			// the readers opened for a 200 response get closed.
			try {
				if (ir != null)
					ir.close();

				if (bufferedReader != null)
					bufferedReader.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}

		}
	}
	
	/**
	 * Writes the string as the whole request body with JSON headers. It returns 0 only for status
	 * 200 and -1 for everything else, including a rejected or malformed URL and I/O errors.
	 */
	public static int doHttpPostReturnStatus(Context act, String server_url, String data){
		try {
			if(!isUrlCorrect(server_url)){
				return -1;
			}
			URL url = new URL(server_url);
			HttpURLConnection uRLConnection = (HttpURLConnection) url.openConnection();
			setHttpURLConnection(uRLConnection);
			// Without an explicit charset the writer encodes with the platform default charset.
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(uRLConnection.getOutputStream());
			outputStreamWriter.write(data);
			outputStreamWriter.flush();
			// Closing the writer completes the request body. getResponseCode then waits for and
			// reads the response status.
			outputStreamWriter.close();
			LogUtil.iT("uRLConnection.getResponseCode()", uRLConnection.getResponseCode());
			if (HttpStatus.SC_OK == uRLConnection.getResponseCode()) {
			uRLConnection.disconnect();
				return 0;
			}else{
				uRLConnection.disconnect();
				return -1;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return -1;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
	}
	public static int doHttpPostReturnStatus(Context act, String server_url, String data,String requestProperty){
		try {
			if(!isUrlCorrect(server_url)){
				return -1;
			}
			URL url = new URL(server_url);
			HttpURLConnection uRLConnection = (HttpURLConnection) url.openConnection();
			setHttpURLConnection(uRLConnection, requestProperty);
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(uRLConnection.getOutputStream());
			outputStreamWriter.write(data);
			outputStreamWriter.flush();
			outputStreamWriter.close();
			LogUtil.iT("data",data);
			LogUtil.iT("uRLConnection.getResponseCode()", uRLConnection.getResponseCode());
			if (HttpStatus.SC_OK == uRLConnection.getResponseCode()) {
			uRLConnection.disconnect();
				return 0;
			}else{
				uRLConnection.disconnect();
				return -1;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return -1;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * On status 200 it returns the parsed body. Any other status gives a fallback object with
	 * resultCode -1 and a server-error errMsg, and a parse failure gives resultCode -1 with a
	 * data-parsing errMsg. URL and I/O errors return null.
	 */
	public static JSONObject doHttpPostReturnJsonObjects(Context act,String server_url,String data){
		if(!isUrlCorrect(server_url)){
			return null;
		}
		JSONObject jsonObject = new JSONObject();
		InputStreamReader ir = null;
		BufferedReader bufferedReader = null;
		try {
			URL url = new URL(server_url);
			HttpURLConnection uRLConnection = (HttpURLConnection) url.openConnection();
			setHttpURLConnection(uRLConnection);
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(uRLConnection.getOutputStream());
			outputStreamWriter.write(data);
			outputStreamWriter.flush();
			outputStreamWriter.close();
			LogUtil.iT("uRLConnection.getResponseCode()", uRLConnection.getResponseCode());
			if (HttpStatus.SC_OK == uRLConnection.getResponseCode()) {
				ir = new InputStreamReader(uRLConnection.getInputStream());
				StringBuilder builder = new StringBuilder();
				bufferedReader = new BufferedReader(ir, 2048);// 缓冲区大小（默认为：8192）
				for (String s = bufferedReader.readLine(); s != null; s = bufferedReader.readLine()) {
					builder.append(s);
				}
				jsonObject = new JSONObject(builder.toString());
				LogUtil.iT(server_url+"responseJSON", jsonObject.toString());
				uRLConnection.disconnect();
				return jsonObject;
			}else{
				// Callers can tell this fallback apart from a server reply by resultCode -1, as
				// long as the server's own JSON does not also use that value.
				jsonObject.put("resultCode", -1);
				jsonObject.put("errMsg", "服务器异常");
				uRLConnection.disconnect();
				return jsonObject;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			try {
				// A fresh object is built so that nothing half-filled from the failed parse is
				// returned.
				jsonObject = new JSONObject();
				jsonObject.put("resultCode", -1);
				jsonObject.put("errMsg", "数据解析异常");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return jsonObject;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (ir != null)
					ir.close();
				if (bufferedReader != null)
					bufferedReader.close();

				if (ir != null)
					ir.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}
	/**
	 * Sends data.toJson() to data.getApiUrl() and returns the parsed reply. Unlike
	 * doHttpPostReturnJsonObjects, the errMsg carries the status code, so a 503 reply yields "net
	 * err ; code:503".
	 */
	public static JSONObject doHttpPostReturnJsonObject(Context act, RequestBean data){
		if(!isUrlCorrect(data.getApiUrl())){
			return null;
		}
		InputStreamReader ir = null;
		BufferedReader bufferedReader = null;
		HttpURLConnection uRLConnection = null;
		try {
			StringBuilder builder = new StringBuilder();
			URL url = new URL(data.getApiUrl());
			JSONObject jsonObject;
			uRLConnection = (HttpURLConnection) url.openConnection();
			setHttpURLConnection(uRLConnection);
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(uRLConnection.getOutputStream());
			// toJson is called once for this log line and again for the write.
			LogUtil.iT(data.getApiUrl()+"请求data:", data.toJson());
			outputStreamWriter.write(data.toJson());
			outputStreamWriter.flush();
			outputStreamWriter.close();
			LogUtil.iT("uRLConnection.getResponseCode()", uRLConnection.getResponseCode());
			if (HttpStatus.SC_OK == uRLConnection.getResponseCode()) {
				ir = new InputStreamReader(uRLConnection.getInputStream());
				bufferedReader = new BufferedReader(ir, 2048);// 缓冲区大小（默认为：8192）
				for (String s = bufferedReader.readLine(); s != null; s = bufferedReader.readLine()) {
					builder.append(s);
				}
				jsonObject = new JSONObject(builder.toString());
				LogUtil.iT(data.getApiUrl()+"responseJSON：", jsonObject.toString());
			}else{
				// Both branches assign jsonObject, so the single return below covers status 200
				// and every other code.
				jsonObject = new JSONObject();
				jsonObject.put("resultCode", -1);
				jsonObject.put("errMsg", "net err ; code:"+uRLConnection.getResponseCode());
			}
			return jsonObject;
		} catch (JSONException e) {
			e.printStackTrace();
			// This is a new local, separate from the one in the try block, so the parse failure is
			// reported with a fresh error object.
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject();
				jsonObject.put("resultCode", -1);
				jsonObject.put("errMsg", "json data pase err");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return jsonObject;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (bufferedReader != null)
					bufferedReader.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			// The connection is declared outside the try block so it can be disconnected on every
			// path, including after exceptions, once it has been opened.
			if (uRLConnection != null)
				uRLConnection.disconnect();
		}
	}
	
	private static boolean isUrlCorrect(String url){
		if(url==null ||!url.startsWith("http")){
			return false;
		}
		return true;
	}
}
