/*
 * Makes a new Apache HttpClient on each call, with the connect and read timeouts from SdkConfig.
 */
package com.drarovex.guusdk.util2;

import com.drarovex.guusdk.constants.SdkConfig;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class HttpClientFactory {

	public static HttpClient getHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, SdkConfig.CONNECT_TIMEOUT);
		// The socket timeout limits each wait for data, not the whole request.
		HttpConnectionParams.setSoTimeout(params, SdkConfig.READ_TIMEOUT);
		return new DefaultHttpClient(params);
	}
}
