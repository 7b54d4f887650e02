/*
 * Sends one HTTP GET or POST through a new Apache HttpClient and returns the raw response, or null
 * when the URL is rejected or any step throws. String parameters become a form-encoded body for
 * POST and an appended query string otherwise.
 */
package com.ellaza.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

/**
 * This class provides methods to send HTTP request.
 */
public class HttpUtil {

	

	
	public static final String TAG = "HttpUtil";
	/**
	 * These are not final and are read on each call, so changing them affects every later request.
	 */
	public static int CONNECTION_TIMEOUT = 30000;		// 30 seconds
	public static int SOCKET_TIMEOUT = 10000;				// 10 seconds
	public static final String QUESTION_MARK = "?";
	
	/**
	 * send HTTP request via HttpClient.
	 */
	public static HttpResponse doHttpRequest(final String url, HashMap<String, Object> params, final String encoding, final String method) {
		
		// url must not be null. An empty url, or one that already holds a query, yields null
		// because the query string is built only from params.
		if(url.isEmpty()) return null;
		
		if(url.indexOf(QUESTION_MARK) > -1) {
			return null;
		}
		
		HttpResponse rs = null;
		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter("Content-Encoding", encoding);
		client.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, CONNECTION_TIMEOUT);
		client.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, SOCKET_TIMEOUT);
		
		try {
			List<NameValuePair> nvps = null;
			if(params != null) {
				nvps = new ArrayList<NameValuePair>();
				for(String key : params.keySet()) {
					// Each value must be a String; any other type throws ClassCastException, which
					// the catch below turns into a null result.
					nvps.add(new BasicNameValuePair(key, (String) params.get(key)));
				}
			}
			
			
			HttpRequestBase httpReqBase;
			String fullUrl = "";
			// Only the exact string "POST" sends a POST; any other method sends a GET. Example:
			// GET with params {a="1", b="x y"} gives url?a=1&b=x+y, with pairs in HashMap
			// iteration order.
			if(HttpPost.METHOD_NAME.equals(method)) {
				httpReqBase = new HttpPost(url);
				if(nvps != null) {	
					UrlEncodedFormEntity strEntity = new UrlEncodedFormEntity(nvps,encoding);
					((HttpPost)httpReqBase).setEntity(strEntity);
				}
			} else {
				if(nvps != null) {
					String paramStr = URLEncodedUtils.format(nvps, encoding);
					fullUrl = url + QUESTION_MARK + paramStr;
					httpReqBase = new HttpGet(fullUrl);
				} else {
					httpReqBase = new HttpGet(url);
				}
			}
			
			Log.d(TAG, "doHttpClient" + "\n" + method.toLowerCase(Locale.US) + "Request URI:\n" + httpReqBase.getURI());
			rs = client.execute(httpReqBase);
			
		} catch (Exception e) {
			Log.e(TAG, "doHttpClient" + "\nException occured: \n" + e.getMessage());
			e.printStackTrace();
		}
		
		return rs;
		
	}
}
