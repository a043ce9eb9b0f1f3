// Stand-in for the AMap search SDK's input tips: answers, on the main thread, a tip (title, address, point) for each
// place of MapData in the query's city whose title begins with the typed text; no match gives the SDK's no-result form
// (success code, no tip).
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.MapData;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final List<Tip> tips = new ArrayList<Tip>();
        for (PoiItem place : MapData.places()) {
            if (place.getCityCode().equals(query.city) && place.getTitle().startsWith(query.keyword)) {
                Tip tip = new Tip();
                tip.setName(place.getTitle());
                tip.setAddress(place.getSnippet());
                tip.setPostion(place.getLatLonPoint());
                tips.add(tip);
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }
}
