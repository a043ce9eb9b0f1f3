// Stand-in for the AMap search SDK's reverse-geocoded address.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public class RegeocodeAddress {

    private final String formatAddress;
    private final List<PoiItem> pois;

    public RegeocodeAddress(String formatAddress, List<PoiItem> pois) {
        this.formatAddress = formatAddress;
        this.pois = pois;
    }

    public String getFormatAddress() { return formatAddress; }

    public List<PoiItem> getPois() { return pois; }
}
