// Stand-in for the AMap web service's data that the search SDK asks: the places (title, address, lat/lng, city code)
// and each city's live weather, held in memory and seeded by the caller, as CloudServer's data is. GeocodeSearch,
// PoiSearch, Inputtips and WeatherSearch answer from them.
package com.amap.api.services.core;

import android.location.Location;

import com.amap.api.services.weather.LocalWeatherLive;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapData {

    private static final List<PoiItem> places = new CopyOnWriteArrayList<PoiItem>();
    private static final Map<String, LocalWeatherLive> weather = new ConcurrentHashMap<String, LocalWeatherLive>();

    public static void addPlace(String title, String address, double latitude, double longitude, String cityCode) {
        PoiItem place = new PoiItem(String.valueOf(places.size() + 1), new LatLonPoint(latitude, longitude), title, address);
        place.cityCode = cityCode;
        places.add(place);
    }

    /** The city's live weather, under the city as the location SDK names it. */
    public static void setWeather(String city, String weather, String temperature, String humidity) {
        MapData.weather.put(city, new LocalWeatherLive(weather, temperature, humidity));
    }

    public static void clear() {
        places.clear();
        weather.clear();
    }

    public static List<PoiItem> places() {
        return places;
    }

    /** The city's live weather, or null for a city with none. */
    public static LocalWeatherLive weather(String city) {
        return weather.get(city);
    }

    /** Metres between two points. */
    public static float distance(LatLonPoint a, LatLonPoint b) {
        float[] metres = new float[1];
        Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), metres);
        return metres[0];
    }
}
