// Stand-in for the AMap search SDK's result codes. The stand-in searches answer from MapData, always with success; no
// result is a success with nothing found.
package com.amap.api.services.core;

public class AMapException {
    public static final int CODE_AMAP_SUCCESS = 1000;
}
