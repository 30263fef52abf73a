/*
 * Drives a 4x2 widget with the same present-weather fields as the 4x1 provider, plus today's
 * weekday and date and up to five forecast days. Control flow matches the smaller widget: every
 * broadcast redraws from the module's cache, and enable and update events then run a location fix,
 * a weather load and a redraw on each load callback. refreshWeatherView fills the present section
 * and labels the date through getChineseWeekday. It then walks the forecast list into three
 * parallel arrays of view ids before pushing the result to every instance.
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
import com.valnofen.AigoPm25Map.business.core.weather.obj.WeatherFutureDay;
import com.valnofen.AigoPm25Map.util.WeatherIconId;
import com.velnozo.ln.Ln;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class WeatherWidgetProvider4x2 extends AppWidgetProvider {

    /**
     * Parallel arrays: index i in each names the weekday label, icon and temperature view of
     * forecast slot i. All three must keep the same length and order, and their five entries bound
     * the forecast loop.
     */
    private static final int[] WIDGET_FORECAST_WEEKDAY_RESID = {
            R.id.widget_forecast_weekday1, R.id.widget_forecast_weekday2, R.id.widget_forecast_weekday3,
            R.id.widget_forecast_weekday4, R.id.widget_forecast_weekday5
    };

    private static final int[] WIDGET_FORECAST_ICON_RESID = {
            R.id.widget_forecast_day1_icon, R.id.widget_forecast_day2_icon, R.id.widget_forecast_day3_icon,
            R.id.widget_forecast_day4_icon, R.id.widget_forecast_day5_icon
    };

    private static final int[] WIDGET_FORECAST_TEMPERATURE_RESID = {
            R.id.widget_forecast_day1_temperature, R.id.widget_forecast_day2_temperature, R.id.widget_forecast_day3_temperature,
            R.id.widget_forecast_day4_temperature, R.id.widget_forecast_day5_temperature
    };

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
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        initWeather(context);
        refreshRemoteView(context);
        super.onUpdate(context, appWidgetManager, appWidgetIds);

    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Sees every broadcast. For an update, this cached redraw happens before super.onReceive
        // dispatches to onUpdate.
        initWeather(context);
        refreshRemoteViewFromLocal(context);
        super.onReceive(context, intent);
    }

    /**
     * Cache-only redraw: no location or network request is made.
     */
    private void refreshRemoteViewFromLocal(Context context) {
        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_4x2);

        Intent startAppIntent = new Intent(context, SplashActivity.class);
        PendingIntent configPendingIntent = PendingIntent.getActivity(context, 0, startAppIntent, PendingIntent.FLAG_IMMUTABLE);
        updateViews.setOnClickPendingIntent(R.id.widget_layout, configPendingIntent);
        refreshWeatherView(context, WeatherModule.getInstance().getLocationArea(), updateViews);
    }

    private void refreshRemoteView(Context context) {
        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_4x2);

        Intent startAppIntent = new Intent(context, SplashActivity.class);
        PendingIntent configPendingIntent = PendingIntent.getActivity(context, 0, startAppIntent, PendingIntent.FLAG_IMMUTABLE);
        updateViews.setOnClickPendingIntent(R.id.widget_layout, configPendingIntent);

        location(context, updateViews);
    }


    /**
     * Targets the component, so all placed instances of this provider receive the same views.
     */
    private void update(Context context, RemoteViews updateViews) {
        ComponentName thisWidget = new ComponentName(context, WeatherWidgetProvider4x2.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(thisWidget, updateViews);
    }

    private void refreshWeatherView(Context context, Area locationAera, RemoteViews updateViews) {

        Ln.d("widget 2 refresh weather view");

        // Unlike the 4x1 provider, a null area or id still falls through to update, pushing views
        // that carry only the click intent. A missing weather entry returns before any push.
        if (locationAera != null && locationAera.getId() != null) {

            Weather weather = WeatherModule.getInstance().getWeather(locationAera.getId());
            if (weather == null) {
                return;
            }
            updateViews.setTextViewText(R.id.widget_present_aqi_number, "AQI " + (int) weather.getPm25());
            updateViews.setTextViewText(R.id.widget_present_aqi_level, weather.getPm25Level());
            updateViews.setTextViewText(R.id.widget_present_location, locationAera.getName());
            updateViews.setImageViewResource(R.id.widget_present_weather_icon, WeatherIconId.getWeatherIcon(weather.getWeatherStatue()));
            updateViews.setTextViewText(R.id.widget_present_weather_desc, weather.getWeatherName());
            updateViews.setTextViewText(R.id.widget_present_temperature, (int) weather.getTemp() + "°");

            // Uses the device clock. DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which
            // getChineseWeekday depends on.
            Calendar cal = Calendar.getInstance();
            // The month is not padded but the day has two digits, so the 5th of March prints as
            // "3月05日"; the default locale applies.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M月dd日");
            int weekday = cal.get(Calendar.DAY_OF_WEEK);
            String today = getChineseWeekday(weekday, 0, false);
            updateViews.setTextViewText(R.id.widget_present_date, today + " " + simpleDateFormat.format(cal.getTime()));

            // Entry 0 is labelled today and entry 1 tomorrow, so the list is read as starting with
            // the current day. If the list is null or shorter than five, the remaining slots keep
            // whatever they showed before.
            List<WeatherFutureDay> futureDaysWeather = weather.getWeatherFutureDays();
            if (futureDaysWeather != null) {
                int i = 0;
                for (WeatherFutureDay weatherFutureDay : futureDaysWeather) {
                    // Guards the five-slot id arrays; a sixth entry would index past their end.
                    if (i > 4) break;
                    float tempMinF = weatherFutureDay.getMinTemp();
                    float tempMaxF = weatherFutureDay.getMaxTemp();
                    int tempMin = (int) tempMinF;
                    int tempMax = (int) tempMaxF;
                    String dateStr = getChineseWeekday(weekday, i, true);
                    updateViews.setTextViewText(WIDGET_FORECAST_WEEKDAY_RESID[i], dateStr);

                    updateViews.setImageViewResource(WIDGET_FORECAST_ICON_RESID[i], WeatherIconId.getWeatherIcon(weatherFutureDay.getDayStatus()));
                    updateViews.setTextViewText(WIDGET_FORECAST_TEMPERATURE_RESID[i], tempMin + "°/" + tempMax + "°");
                    i++;
                }
            }
        }

        update(context, updateViews);
    }

    /**
     * Returns "今天" (today) or "明天" (tomorrow) for forecast offsets 0 and 1. Otherwise it maps the
     * summed Calendar weekday modulo 7 to a name. Example: on a Friday (6) with offset 2, (6+2)%7
     * = 1, which gives "周日", Sunday. A remainder of 0 comes from Saturday (7), so case 0 is "周六".
     * The offsets passed here are never negative, so the remainder stays in 0..6.
     */
    private String getChineseWeekday(int currentWeekday, int forecastDayNum, boolean isForecast) {
        String today = null;
        if (isForecast) {
            if (forecastDayNum == 0) {
                return "今天";
            } else if (forecastDayNum == 1) {
                return "明天";
            }
        }

        int weekday = (currentWeekday + forecastDayNum) % 7;
        switch (weekday) {

            case 0:
                today = "周六";
                break;
            case 1:
                today = "周日";
                break;
            case 2:
                today = "周一";
                break;
            case 3:
                today = "周二";
                break;
            case 4:
                today = "周三";
                break;
            case 5:
                today = "周四";
                break;
            case 6:
                today = "周五";
                break;


        }
        return today;


    }


    /**
     * Each of the four location outcomes goes on to loadWeather, which reads the module's area
     * itself and disregards the argument passed here.
     */
    private void location(final Context context, final RemoteViews updateViews) {
        Ln.d("widget 2 start location");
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
     * Does nothing when the module has no area. Each callback redraws from the module's cache: the
     * previous data at start, fresh data on success, and the last cached data on error. Because
     * one RemoteViews is reused, successive pushes overwrite the same fields.
     */
    private void loadWeather(final Context context, final RemoteViews updateViews) {
        Ln.d("widget 2 load weather");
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
