/*
 * Singleton that runs a one-shot AMap location request and, on demand, a live weather search for
 * the located city, passing results to a LocationCallback. getInstance takes its context and
 * callback from the first fragment only and returns that same object until stopLocation clears it.
 * startLocation reports every fix to the callback, while locateAndFetchWeather reuses a last
 * successful fix or starts a new client whose listener only fetches weather. lastLocation links
 * the two paths: fetchWeather reads the city from it.
 */
package com.fenvavel.ui.util;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;

/**
 * @Description 定位并获取天气
 * Example: LocationHelper helper = LocationHelper.getInstance(fragment);
 *         helper.setCallback(callback).startLocation();
 *         helper.stopLocation();
 */

public class LocationHelper {

    /**
     * Cleared only by stopLocation; until then every getInstance call returns it, whatever
     * fragment is passed.
     */
    private static LocationHelper instance;
    private Context context;

    private AMapLocationClient locationClient;
    private LocationCallback callback;
    /**
     * Last fix stored by a listener; startLocation stores failed fixes too, locateAndFetchWeather
     * only successful ones.
     */
    private AMapLocation lastLocation;

    public interface LocationCallback{
        void onLocationChanged(AMapLocation location);
        void onWeatherLiveSearched(LocalWeatherLiveResult weatherLiveResult, int rCode);
    }

    public static abstract class LocationCallbackAdapter implements LocationCallback{
        @Override
        public void onLocationChanged(AMapLocation location) {}
        @Override
        public void onWeatherLiveSearched(LocalWeatherLiveResult weatherLiveResult, int rCode) {}
    }

    private LocationHelper(Context context, LocationCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * @param fragment 实现了LocationCallback时作为回调
     */
    public static synchronized LocationHelper getInstance(Fragment fragment){
        // The method is already synchronized, so the inner block takes a second lock on the same
        // class object.
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    // A fragment that does not implement LocationCallback leaves the callback null
                    // until setCallback supplies one; the fragment's activity is kept as context
                    // until stopLocation.
                    LocationCallback callback = fragment instanceof LocationCallback ? (LocationCallback) fragment : null;
                    instance = new LocationHelper(fragment.getActivity(), callback);
                }
            }
        }
        return instance;
    }

    /**
     * 开始定位
     */
    public void startLocation(){
        if(locationClient == null){
            locationClient = new AMapLocationClient(context.getApplicationContext());
            locationClient.setLocationOption(createLocationOption());
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // Every result, failed or not, is stored and forwarded.
                    lastLocation = aMapLocation;
                    if(callback != null ) callback.onLocationChanged(aMapLocation);
                }
            });
        }
        // Starting again reuses the existing client and listener; with the once-location options
        // each start delivers a single fix.
        locationClient.startLocation();
    }

    /**
     * 停止定位
     */
    public void stopLocation(){
        if(locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        // Clearing instance means the next getInstance builds a new helper; this object is left
        // with no callback or location.
        callback = null;
        lastLocation = null;
        instance = null;
    }

    /**
     * 开始定位并获取天气（已获取过地址数据则不重新定位，直接获取天气）
     */
    public void locateAndFetchWeather(){
        // A stored successful fix skips locating and goes straight to the weather query.
        if(getLastLocation() != null && getLastLocation().getErrorCode() == AMapLocation.LOCATION_SUCCESS){
            fetchWeather();
        }else{
            // The existing client is destroyed so the new listener replaces startLocation's one;
            // fixes from it do not reach callback.onLocationChanged.
            if(locationClient != null) {
                locationClient.stopLocation();
                locationClient.onDestroy();
                locationClient = null;
            }
            locationClient = new AMapLocationClient(context.getApplicationContext());
            locationClient.setLocationOption(createLocationOption());
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // Failed fixes are dropped without any callback.
                    if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        lastLocation = aMapLocation;
                        fetchWeather();
                    }
                }
            });
            locationClient.startLocation();
        }
    }

    /**
     * 按当前定位的城市获取实时天气
     */
    private void fetchWeather(){
        if(getLastLocation() != null) {
            // The query uses the city string from the fix.
            String cityAdCode = getLastLocation().getCity();
            WeatherSearchQuery mQuery = new WeatherSearchQuery(cityAdCode,
                    WeatherSearchQuery.WEATHER_TYPE_LIVE);//检索参数为城市和天气类型，实时天气为1、天气预报为2
            WeatherSearch mWeatherSearch = new WeatherSearch(context.getApplicationContext());
            mWeatherSearch.setOnWeatherSearchListener(new WeatherSearch.OnWeatherSearchListener() {
                @Override
                public void onWeatherLiveSearched(LocalWeatherLiveResult weatherLiveResult, int rCode) {
                    if (callback != null) callback.onWeatherLiveSearched(weatherLiveResult, rCode);
                }

                @Override
                public void onWeatherForecastSearched(LocalWeatherForecastResult localWeatherForecastResult, int i) {
                }
            });
            mWeatherSearch.setQuery(mQuery);
            // The result arrives later through the listener above, and only the live-weather
            // result is forwarded.
            mWeatherSearch.searchWeatherAsyn(); //异步搜索
        }
    }

    /**
     * Options ask for a single latest high-accuracy fix with address fields; the protocol setter
     * at the end is static, so it applies to every location client in the process.
     */
    private AMapLocationClientOption createLocationOption(){
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //不优先返回GPS定位结果
        locationOption.setGpsFirst(false);
        //设置网络请求超时时间，单位：毫秒
        locationOption.setHttpTimeOut(30000);
        //设置定位间隔,单位毫秒
        locationOption.setInterval(2000);
        //设置返回地址信息
        locationOption.setNeedAddress(true);
        //只定位一次
        locationOption.setOnceLocation(true);
        //单次定位时返回最新的定位结果
        locationOption.setOnceLocationLatest(true);
        //设置HTTP协议
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        return locationOption;
    }

    public AMapLocation getLastLocation() {
        return lastLocation;
    }

    /**
     * Replaces any callback set by getInstance and returns this for chaining, as in the class
     * example.
     */
    public LocationHelper setCallback(LocationCallback callback){
        this.callback = callback;
        return this;
    }

}
