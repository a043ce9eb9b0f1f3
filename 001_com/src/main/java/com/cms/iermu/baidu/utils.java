package com.cms.iermu.baidu;

/**
 * Addresses of the vendor's own cloud, used instead of Baidu's when the vendor server is chosen.
 * Both end in "/" so paths are appended directly.
 */
public class utils {
	public static String FENVAVEL_URL_DEV = "https://pcs.camvendor.example/";
	public static String FENVAVEL_AUTH_URL = "https://openapi.camvendor.example/";
}
