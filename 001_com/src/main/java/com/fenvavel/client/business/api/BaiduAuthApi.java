/*
 * Declares an API class that adds no members and only inherits BaseHttpApi.
 */
package com.fenvavel.client.business.api;

public class BaiduAuthApi extends BaseHttpApi {
}
