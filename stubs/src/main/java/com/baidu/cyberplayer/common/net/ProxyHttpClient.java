// Stand-in for the cyberplayer SDK's ProxyHttpClient: a plain Apache HTTP client.
package com.baidu.cyberplayer.common.net;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.IOException;

public class ProxyHttpClient {
	private final DefaultHttpClient mClient = new DefaultHttpClient();

	public ProxyHttpClient(Context context) {
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return mClient.execute(request);
	}

	public void close() {
		mClient.getConnectionManager().shutdown();
	}
}
