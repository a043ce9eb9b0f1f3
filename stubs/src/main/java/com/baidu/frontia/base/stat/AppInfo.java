// Stand-in for the Frontia SDK's AppInfo: one app row of the statistics database.
package com.baidu.frontia.base.stat;

public class AppInfo {
	private String appid;
	private String appName;
	private String cFrom;
	private String versionName;
	private String frontiaVersion;
	private String app_android_plugin_md5;
	private String packageName;
	private String rsaUserId;
	private String userId;
	private int lightapp;
	private String runtimeVersion;

	public String getAppid() { return appid; }
	public void setAppid(String appid) { this.appid = appid; }
	public String getAppName() { return appName; }
	public void setAppName(String appName) { this.appName = appName; }
	public String getcFrom() { return cFrom; }
	public void setcFrom(String cFrom) { this.cFrom = cFrom; }
	public String getVersionName() { return versionName; }
	public void setVersionName(String versionName) { this.versionName = versionName; }
	public String getFrontiaVersion() { return frontiaVersion; }
	public void setFrontiaVersion(String frontiaVersion) { this.frontiaVersion = frontiaVersion; }
	public String getApp_android_plugin_md5() { return app_android_plugin_md5; }
	public void setApp_android_plugin_md5(String md5) { this.app_android_plugin_md5 = md5; }
	public String getPackageName() { return packageName; }
	public void setPackageName(String packageName) { this.packageName = packageName; }
	public String getRsaUserId() { return rsaUserId; }
	public void setRsaUserId(String rsaUserId) { this.rsaUserId = rsaUserId; }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public int getLightapp() { return lightapp; }
	public void setLightapp(int lightapp) { this.lightapp = lightapp; }
	public String getRuntimeVersion() { return runtimeVersion; }
	public void setRuntimeVersion(String runtimeVersion) { this.runtimeVersion = runtimeVersion; }
}
