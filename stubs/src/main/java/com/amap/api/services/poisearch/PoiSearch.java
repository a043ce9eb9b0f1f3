// Stand-in for the AMap search SDK's POI search: answers, on the main thread, the query's page of the places of MapData
// in the query's city whose title holds its keyword; an unknown city or no match gives the SDK's no-result form
// (success code, no POI).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.MapData;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        ArrayList<PoiItem> found = new ArrayList<PoiItem>();
        for (PoiItem place : MapData.places()) {
            if (place.getCityCode().equals(query.city) && place.getTitle().contains(query.query)) {
                found.add(place);
            }
        }
        int from = Math.min(found.size(), (query.pageNum - 1) * query.pageSize);
        final PoiResult result = new PoiResult(new ArrayList<PoiItem>(found.subList(from, Math.min(found.size(), from + query.pageSize))));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /** Page numbers start at 1. */
    public static class Query {
        final String query, category, city;
        int pageSize = 20, pageNum = 1;

        public Query(String query, String category, String city) {
            this.query = query;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int size) { pageSize = size; }

        public void setPageNum(int num) { pageNum = num; }
    }
}
