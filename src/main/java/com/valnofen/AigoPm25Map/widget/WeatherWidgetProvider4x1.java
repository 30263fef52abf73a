/*
 * Drives a 4x1 home-screen widget showing the current location's AQI, level, place name, weather
 * icon, description and temperature. Every broadcast first redraws from the WeatherModule
 * singleton's cache. Enable and periodic update events, dispatched afterwards by the superclass,
 * also start a location fix and then a weather load whose callbacks each redraw again. Each
 * refresh builds one RemoteViews with a click intent that opens SplashActivity, fills it in
 * refreshWeatherView and pushes it to every instance of this provider. The module must be
 * initialised before its other calls, so each entry point begins with initWeather.
 */
package com.valnofen.AigoPm25Map.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.valnofen.AigoPm25Map.R;
import com.valnofen.AigoPm25Map.activity.other.SplashActivity;
import com.valnofen.AigoPm25Map.business.core.weather.OnWeatherLoadListener;
import com.valnofen.AigoPm25Map.business.core.weather.WeatherModule;
import com.valnofen.AigoPm25Map.business.core.weather.obj.Area;
import com.valnofen.AigoPm25Map.business.core.weather.obj.Weather;
import com.valnofen.AigoPm25Map.util.WeatherIconId;
import com.google.gson.Gson;
import com.velnozo.ln.Ln;

public class WeatherWidgetProvider4x1 extends AppWidgetProvider {

    /**
     * Initialises the shared module lazily, so whichever callback runs first in a fresh process
     * sets it up; later calls skip it.
     */
    private void initWeather(Context context) {
        if (!WeatherModule.getInstance().isInit()) {
            WeatherModule.getInstance().init(context);
        }
    }

    @Override
    public void onEnabled(Context context) {
        initWeather(context);
        refreshRemoteView(context);
        super.onEnabled(context);
        Ln.d("onEnabled");

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        initWeather(context);
        refreshRemoteView(context);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Ln.d("onUpdate");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs for every broadcast before super dispatches it. For an update broadcast,
        // super.onReceive then calls onUpdate, so the cached view is drawn first and the
        // location-driven refresh follows.
        initWeather(context);
        refreshRemoteViewFromLocal(context);
        super.onReceive(context, intent);
        Ln.d("onReceive");
    }

    private void refreshRemoteView(Context context) {
        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_4x1);

        Intent startAppIntent = new Intent(context, SplashActivity.class);
        // Set before location() starts, so every push from its callbacks carries the click intent.
        PendingIntent configPendingIntent = PendingIntent.getActivity(context, 0, startAppIntent, PendingIntent.FLAG_IMMUTABLE);
        updateViews.setOnClickPendingIntent(R.id.widget_layout, configPendingIntent);

        location(context,updateViews);

    }

    /**
     * Redraws from weather the module already holds, with no location or network request; if
     * nothing is cached, nothing is pushed.
     */
    private void refreshRemoteViewFromLocal(Context context) {
        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_4x1);

        Intent startAppIntent = new Intent(context, SplashActivity.class);
        PendingIntent configPendingIntent = PendingIntent.getActivity(context, 0, startAppIntent, PendingIntent.FLAG_IMMUTABLE);
        updateViews.setOnClickPendingIntent(R.id.widget_layout, configPendingIntent);

        refreshWeatherView(context,WeatherModule.getInstance().getLocationArea(),updateViews);

    }

    /**
     * Targets the component rather than specific widget ids, so all placed instances get the same
     * views.
     */
    private void update(Context context, RemoteViews updateViews) {
        ComponentName thisWidget = new ComponentName(context, WeatherWidgetProvider4x1.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(thisWidget, updateViews);
    }

    private void refreshWeatherView(Context context, Area locationAera, RemoteViews updateViews) {

        Ln.d("widget 1 refresh weather view");

        // Nothing is pushed when the area lacks an id or has no cached weather, so this method
        // never sends a half-filled view.
        if (locationAera != null && locationAera.getId() != null) {
            Weather weather = WeatherModule.getInstance().getWeather(locationAera.getId());
            if (weather != null) {
                Ln.d("refreshWeatherView weather:" + new Gson().toJson(weather));
                // The casts truncate: a PM2.5 of 57.8 shows as "AQI 57" and a temperature of 23.6
                // as "23°".
                updateViews.setTextViewText(R.id.widget_present_aqi_number, "AQI " + (int) weather.getPm25());
                updateViews.setTextViewText(R.id.widget_present_aqi_level, weather.getPm25Level() );
                updateViews.setTextViewText(R.id.widget_present_location, locationAera.getName());
                updateViews.setImageViewResource(R.id.widget_present_weather_icon, WeatherIconId.getWeatherIcon(weather.getWeatherStatue()));
                updateViews.setTextViewText(R.id.widget_present_weather_desc, weather.getWeatherName());
                updateViews.setTextViewText(R.id.widget_present_temperature, (int) weather.getTemp() + "°");
                update(context, updateViews);
            }

        }

    }

    /**
     * All four outcomes, including failure, continue to loadWeather. That method ignores the
     * callback argument and reads the module's current location area instead.
     */
    private void location(final Context context,final RemoteViews updateViews) {
        Ln.d("widget 1 start location");
        WeatherModule.getInstance().startLocation(new WeatherModule.LocationChangedListener() {
            @Override
            public void onNewLocation(Area area) {
                loadWeather(context, updateViews);
            }

            @Override
            public void onNotNewLocation(Area area) {
                loadWeather(context, updateViews);
            }

            @Override
            public void onLocationFailUseDefault(String cityName) {
                loadWeather(context, updateViews);
            }

            @Override
            public void onLocationFail() {
                loadWeather(context, updateViews);
            }
        });

    }


    /**
     * Skipped entirely when the module has no location area. Each listener callback redraws from
     * the cache: at start this shows the previous weather, on success the new data, and on error
     * the last cached data again. The same RemoteViews is reused, so each push overwrites the same
     * fields.
     */
    private void loadWeather(final Context context,final RemoteViews updateViews) {
        Ln.d("widget 1 load weather");
        final Area area = WeatherModule.getInstance().getLocationArea();
        if (area != null) {
            WeatherModule.getInstance().loadWeatherWhileRefresh(area, new OnWeatherLoadListener() {
                @Override
                public String onLoadStart(String s) {
                    refreshWeatherView(context, area, updateViews);
                    return null;
                }

                @Override
                public String onLoadSuccess(String s) {
                    refreshWeatherView(context, area, updateViews);
                    return null;
                }

                @Override
                public String onLoadError(String s, String s1) {
                    refreshWeatherView(context, area, updateViews);
                    return null;
                }
            });
        }
    }

}
