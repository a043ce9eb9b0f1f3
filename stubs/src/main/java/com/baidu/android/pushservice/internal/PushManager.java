// Stand-in for the Baidu push service client: each call is a REST call to the push URL on the
// stand-in server, run in order on one worker thread; its reply comes back as the push service's RECEIVE
// broadcast (extras "method", "error_msg" = error code, "content" = reply bytes).
package com.baidu.android.pushservice.internal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.frontia.base.httpclient.DomainManager;
import com.baidu.frontia.base.httpclient.HttpRequest;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PushManager {
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	private static final String PREFS = "pushservice";
	private static final ExecutorService sWorker = Executors.newSingleThreadExecutor();

	public static void sdkStartWork(Context context, String apiKey, int loginType) {
		startWork(context, loginType, apiKey);
	}

	/** loginType 0 binds with an api key, 1 with an access token. */
	public static void startWork(Context context, int loginType, String key) {
		call(context, "method_bind", "bind", loginType == 0 ? "apikey" : "access_token", key);
	}

	public static void setTags(Context context, List<String> tags) {
		call(context, "method_set_tags", "set_tag", "tag", TextUtils.join(",", tags));
	}

	public static void delTags(Context context, List<String> tags) {
		call(context, "method_del_tags", "delete_tag", "tag", TextUtils.join(",", tags));
	}

	public static void listTags(Context context) {
		call(context, "method_listtags", "fetch_tag", null, null);
	}

	public static void enableLbs(Context context) {
		call(context, "method_enable_lbs", "lbs", "enable", "1");
	}

	public static void disableLbs(Context context) {
		call(context, "method_disable_lbs", "lbs", "enable", "0");
	}

	private static void call(Context context, final String event, final String method, final String key,
			final String value) {
		final Context app = context.getApplicationContext();
		sWorker.execute(new Runnable() {
			@Override
			public void run() {
				SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
				String device = prefs.getString("device_id", null);
				if (device == null) {
					device = UUID.randomUUID().toString();
					prefs.edit().putString("device_id", device).commit();
				}
				List<NameValuePair> form = new ArrayList<NameValuePair>();
				form.add(new BasicNameValuePair("method", method));
				form.add(new BasicNameValuePair("device_id", device));
				form.add(new BasicNameValuePair("channel_id", prefs.getString("channel_id", "")));
				form.add(new BasicNameValuePair("user_id", prefs.getString("user_id", "")));
				if (key != null) {
					form.add(new BasicNameValuePair(key, value));
				}
				int error = -1;
				String content = "{}";
				try {
					HttpPost post = new HttpPost(DomainManager.get().getPushUrl() + "?method=" + method);
					post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
					HttpResponse response = HttpRequest.executeHttpRequest(post);
					if (response != null) {
						content = EntityUtils.toString(response.getEntity(), "UTF-8");
						JSONObject json = new JSONObject(content);
						error = json.optInt("error_code", response.getStatusLine().getStatusCode() / 100 == 2 ? 0 : -1);
						if (error == 0 && "bind".equals(method)) {
							prefs.edit().putString("channel_id", json.optString("channel_id"))
									.putString("user_id", json.optString("user_id")).commit();
						}
					}
				} catch (Exception e) {
					content = "{\"error_msg\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
				}
				Intent intent = new Intent(ACTION_RECEIVE);
				intent.setPackage(app.getPackageName());
				intent.putExtra("method", event);
				intent.putExtra("error_msg", error);
				intent.putExtra("content", content.getBytes());
				app.sendBroadcast(intent);
			}
		});
	}
}
