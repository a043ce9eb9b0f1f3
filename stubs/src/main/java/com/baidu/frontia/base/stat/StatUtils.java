// Stand-in for the Frontia SDK's StatUtils: records one API call as a behavior row (app key = the
// host app's package, whose app row it adds when missing) and names the network type.
package com.baidu.frontia.base.stat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class StatUtils {
	public static void insertBehavior(Context context, String actionName, int errorCode, String request,
			String response, long startTime) {
		AppInfo app = new AppInfo();
		app.setAppid(context.getPackageName());
		app.setPackageName(context.getPackageName());
		StatisticsInfoManager.instance(context).insertAppInfo(app);
		ApiBehavior behavior = new ApiBehavior();
		behavior.ak = context.getPackageName();
		behavior.actionName = actionName;
		behavior.timeStamp = startTime;
		behavior.networkStatus = getNetType(context);
		behavior.requestParam = request;
		behavior.responseParam = response;
		behavior.resTimestamp = System.currentTimeMillis();
		behavior.errorCode = errorCode;
		StatisticsInfoManager.instance(context).insertApiBehavior(behavior);
	}

	public static String getNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info == null || !info.isConnected() ? "none" : (info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile");
	}
}
