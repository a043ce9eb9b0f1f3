// Stand-in for the AMap location SDK's client options.
package com.amap.api.location;

/**
 * These values are only stored: the stub client never reads its option, so mode, interval,
 * GPS-first and once-location have no effect here.
 */
public class AMapLocationClientOption {

    public enum AMapLocationMode { Hight_Accuracy }

    public enum AMapLocationProtocol { HTTP }

    static AMapLocationProtocol protocol = AMapLocationProtocol.HTTP;

    AMapLocationMode mode;
    boolean gpsFirst, needAddress, onceLocation, onceLocationLatest;
    long httpTimeOut, interval;

    public static void setLocationProtocol(AMapLocationProtocol p) { protocol = p; }

    public AMapLocationClientOption setLocationMode(AMapLocationMode m) { mode = m; return this; }

    public AMapLocationClientOption setGpsFirst(boolean b) { gpsFirst = b; return this; }

    public AMapLocationClientOption setHttpTimeOut(long ms) { httpTimeOut = ms; return this; }

    public AMapLocationClientOption setInterval(long ms) { interval = ms; return this; }

    public AMapLocationClientOption setNeedAddress(boolean b) { needAddress = b; return this; }

    public AMapLocationClientOption setOnceLocation(boolean b) { onceLocation = b; return this; }

    public AMapLocationClientOption setOnceLocationLatest(boolean b) { onceLocationLatest = b; return this; }
}
