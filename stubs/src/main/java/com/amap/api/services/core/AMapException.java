// Stand-in for the AMap search SDK's result codes. The stand-in searches have no AMap web
// service to ask, so they answer with the client network error.
package com.amap.api.services.core;

public class AMapException {
    public static final int CODE_AMAP_SUCCESS = 1000;
    public static final int CODE_AMAP_CLIENT_NETWORK_EXCEPTION = 1804;
}
