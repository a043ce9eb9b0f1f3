// Stand-in for the Frontia SDK's HttpRequest: runs one Apache HTTP request; null when it fails.
package com.baidu.frontia.base.httpclient;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HttpRequest {
	public static HttpResponse executeHttpRequest(HttpUriRequest request) {
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 15000);
		HttpConnectionParams.setSoTimeout(params, 20000);
		try {
			return new DefaultHttpClient(params).execute(request);
		} catch (Exception e) {
			return null;
		}
	}
}
