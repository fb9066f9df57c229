/*
 * Posts an object as a UTF-8 JSON body through the client from HttpClientFactory and returns the
 * reply only on status 200, otherwise null; every caught exception also becomes null. postJson
 * decodes the reply to text and postForBytes keeps raw bytes. postAsync runs postForBytes on a new
 * thread and reports to an Android Handler with what 0x1001 on failure, or 0x1002 carrying the
 * reply's "success" text.
 */
package com.drarovex.guusdk.http;

import android.os.Handler;
import android.os.Message;

import com.drarovex.guusdk.util2.HttpClientFactory;
import com.drarovex.guusdk.json.JSONException;
import com.drarovex.guusdk.json.JSONObject;

import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/**
 * Http简易工具型
 *
 */
public final class HttpUtil {
	
	// 通过HTTP-POST请求
	public static String postJson(String url, Object entity) {
		// The client is fetched before the try, so an exception from the factory is not caught
		// here and reaches the caller.
		HttpClient httpclient = HttpClientFactory.getHttpClient();
		try {
			HttpPost httppost = new HttpPost(url);
			JSONObject json = new JSONObject(entity);
			System.out.println(json+"httpRequsestClientToServer");
			StringEntity stringEntity = new StringEntity(json.toString(), "UTF-8");
			stringEntity.setContentEncoding("UTF-8");
			stringEntity.setContentType("application/json");
			httppost.setEntity(stringEntity);
			HttpResponse response = httpclient.execute(httppost);
			// Only status 200 counts, so a 204 or a 500 gives the same null as a timeout; the
			// bytes are decoded with the platform default charset.
			return ( 200 == response.getStatusLine().getStatusCode() ) ? 
					new String( EntityUtils.toByteArray( response.getEntity() )) : 
						null;
		} catch (SocketTimeoutException e) {
			System.out.println("SocketTimeoutException");
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
			return null;
		}
	}

	public static byte[] postForBytes(String url,Object entity) {
		HttpClient httpclient = HttpClientFactory.getHttpClient();
		try {
			HttpPost httppost = new HttpPost(url);
			JSONObject json = new JSONObject(entity);
			System.out.println(json.toString()+"::httpRequest");
			StringEntity stringEntity = new StringEntity(json.toString(), "UTF-8");
			stringEntity.setContentEncoding("UTF-8");
			stringEntity.setContentType("application/json");
			httppost.setEntity(stringEntity);
			HttpResponse response = httpclient.execute(httppost);
			return ( 200 == response.getStatusLine().getStatusCode() ) ? 
					EntityUtils.toByteArray( response.getEntity() ) : 
							null;
		} catch (SocketTimeoutException e) {
			System.out.println("SocketTimeoutException");
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
			return null;
		}
	}
         

	/**
	 * 异步请求
	 */
	public static void postAsync(final String url, final int errorWhat, final int correctWhat, final Handler handler){
		new Thread(new Runnable() {
			@Override
			public final void run() {
				byte[] bytes = postForBytes(url, "");
				// Null covers every failure of postForBytes: a non-200 status, a timeout or any
				// other caught exception.
				if(bytes == null){
					Message msg = new Message();
					msg.what = WHAT_JSON_ERROR;
					msg.obj = "网络异常";
					handler.sendMessage(msg);
				}else{
					String content = new String(bytes);
					try {
						// A JSONException from parsing the reply or reading "success" drops to the
						// catch, which sends the same failure message as a network error.
						JSONObject objS = new JSONObject(content);
						Message msg = new Message();
						msg.what = WHAT_JSON_CORRECT;
						msg.obj = objS.get("success").toString();
						handler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = WHAT_JSON_ERROR;
						msg.obj = "网络异常";
						handler.sendMessage(msg);
					}
				}
			}
		}).start();
	}
	private static final int  WHAT_JSON_CORRECT=0x1002;
	private static final int  WHAT_JSON_ERROR=0x1001;
}
