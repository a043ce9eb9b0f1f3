// Stand-in for the Frontia SDK's DomainManager: the PCS and push service URLs live on the app's
// server (ApiRoute.IP), where the stand-in server answers them.
package com.baidu.frontia.base.httpclient;

import com.fenvavel.apiservice.ApiRoute;

public class DomainManager {
	private static final DomainManager sInstance = new DomainManager();

	public static DomainManager get() {
		return sInstance;
	}

	public String getPCSUrl() {
		return ApiRoute.IP + "/rest/2.0/pcs";
	}

	public String getPCSUploadUrl() {
		return ApiRoute.IP + "/rest/2.0/pcs/upload";
	}

	public String getPCSDownloadUrl() {
		return ApiRoute.IP + "/rest/2.0/pcs/download";
	}

	public String getPushUrl() {
		return ApiRoute.IP + "/rest/2.0/channel/channel";
	}

	public String getStatUrl() {
		return ApiRoute.IP + "/rest/2.0/frontia/stat";
	}
}
