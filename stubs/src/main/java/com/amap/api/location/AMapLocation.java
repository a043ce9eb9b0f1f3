// Stand-in for the AMap location SDK's fix: a platform Location plus the AMap error code. The
// stand-in has no address service: province, city and city code are those the fix's provider put in its
// extras ("province", "city", "citycode"), else empty.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION = 6;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private final int errorCode;

    public AMapLocation(Location fix, int errorCode) {
        super(fix != null ? fix : new Location("lbs"));
        this.errorCode = errorCode;
    }

    public int getErrorCode() { return errorCode; }

    public String getProvince() { return getExtras() == null ? "" : getExtras().getString("province", ""); }

    public String getCity() { return getExtras() == null ? "" : getExtras().getString("city", ""); }

    public String getCityCode() { return getExtras() == null ? "" : getExtras().getString("citycode", ""); }

    public String getDistrict() { return ""; }

    public String getAddress() { return ""; }
}
