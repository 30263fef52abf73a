/*
 * Keeps the latest Weather per area id in memory: addWeather stores it and getWeather reads it
 * back. The WeakHashMap may drop an entry once its key string is no longer referenced, so
 * getWeather can return null for an area added earlier.
 */
package com.valnofen.AigoPm25Map.business.dao.cache;

import com.valnofen.AigoPm25Map.business.core.weather.obj.Weather;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Weather memory cache
 *
 * Weather memory cache can easily take it
 *
 */
public class WeatherCacheDao {

    private Map<String,Weather> weatherMap = new WeakHashMap<String, Weather>();

    public boolean addWeather(String areaId,Weather weather)
    {
        boolean result = false;
        // A null weather is refused with false and leaves any earlier entry for that id in place.
        if(null == weather)
        {
            result = false;
        }
        else {
            weatherMap.put(areaId, weather);
            result = true;
        }
        return result;
    }

    public Weather getWeather(String areaId)
    {
        return weatherMap.get(areaId);
    }
}
