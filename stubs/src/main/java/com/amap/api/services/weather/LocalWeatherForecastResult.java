// Stand-in for the AMap search SDK's forecast result (no member is read).
package com.amap.api.services.weather;

public class LocalWeatherForecastResult {
}
