// Stand-in for the AMap search SDK's geocoding result (no member is read).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
