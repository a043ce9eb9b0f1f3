// Stand-in for the AMap search SDK's live weather.
package com.amap.api.services.weather;

public class LocalWeatherLive {

    private final String weather, temperature, humidity;

    public LocalWeatherLive(String weather, String temperature, String humidity) {
        this.weather = weather;
        this.temperature = temperature;
        this.humidity = humidity;
    }

    public String getWeather() { return weather; }

    public String getTemperature() { return temperature; }

    public String getHumidity() { return humidity; }
}
