// Stand-in for the AMap search SDK's geocoder: reverse geocoding answers, on the main thread, the places of MapData
// within the query's radius of its point, nearest first, and the nearest one's address; with no place there, the
// SDK's no-result form (success code, no result).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.MapData;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GeocodeSearch {

    public static final String AMAP = "autonavi";

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final List<PoiItem> near = new ArrayList<PoiItem>();
        for (PoiItem place : MapData.places()) {
            if (MapData.distance(place.getLatLonPoint(), query.point) <= query.radius) {
                near.add(place);
            }
        }
        near.sort(Comparator.comparingDouble(place -> MapData.distance(place.getLatLonPoint(), query.point)));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onRegeocodeSearched(near.isEmpty() ? null
                        : new RegeocodeResult(new RegeocodeAddress(near.get(0).getSnippet(), near)), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
