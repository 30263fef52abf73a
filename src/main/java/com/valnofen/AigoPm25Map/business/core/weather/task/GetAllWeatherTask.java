/*
 * Gathers one area's weather through a chain of blocking HTTP POSTs, each waited on for at most 10
 * seconds and parsed with Gson. call first loads the full snapshot, then requires a successful
 * living-index reply, then may replace the current pm25 with a station AQI. All three of these
 * requests use the id from mArea. The getWeather, getDaily and getHourly helpers follow the same
 * request pattern but build their query from the whole area serialized as JSON.
 */
package com.valnofen.AigoPm25Map.business.core.weather.task;

import com.valnofen.AigoPm25Map.business.core.weather.obj.AllWeather;
import com.valnofen.AigoPm25Map.business.net.obj.GetForecastWeatherDaily;
import com.valnofen.AigoPm25Map.business.net.obj.GetForecastWeatherHourly;
import com.valnofen.AigoPm25Map.business.net.obj.GetLivingIndex;
import com.valnofen.AigoPm25Map.business.net.obj.GetStationInfo;
import com.valnofen.AigoPm25Map.business.net.obj.GetWeather;
import com.valnofen.AigoPm25Map.business.net.obj.NetAQIStationReport;
import com.valnofen.AigoPm25Map.business.net.obj.NetArea;
import com.google.gson.Gson;
import com.velnozo.base_task.SafeAsyncTask;
import com.velnozo.ln.Ln;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class GetAllWeatherTask extends SafeAsyncTask<AllWeather> {

    private NetArea mArea;
    public GetAllWeatherTask(NetArea areaObject) {
        mArea = areaObject;
    }

    @Override
    public AllWeather call() throws Exception {
        // A null snapshot covers every kind of fetch failure, since getAllWeather swallows its own
        // errors; the task then ends with null rather than an exception.
        AllWeather weather = getAllWeather();

        if (weather == null) {
            return null;
        } else {
            GetLivingIndex livingIndex = getLivingIndex();
            // A missing or unsuccessful living-index reply fails the whole task with
            // TimeoutException even when the snapshot arrived, so callers get an error instead of
            // partial data.
            if (livingIndex == null || !livingIndex.getResult().isResult())
                throw new TimeoutException("get living index time out");
            else{
                weather.setLivingIndexList(livingIndex.getData());
            }

            // Unlike getAllWeather, getAQI lets its exceptions escape, so a timeout here fails the
            // task after the other data was already fetched.
            NetAQIStationReport aqiStationReport = getAQI();
            if(aqiStationReport != null){
                // Only a found station changes the value: its AQI replaces the snapshot's pm25,
                // and with no station the snapshot's own figure stays.
                weather.getWeather().setPm25(aqiStationReport.getAqi());
            }
        }
        return weather;
    }

    public AllWeather getAllWeather() throws Exception {
        AllWeather allWeather = null;
        // Any exception, including the 10 second timeout or a Gson parse error, is caught below
        // and leaves allWeather null.
        try {
            StringBuffer url = new StringBuffer("http://api.airdata.example/pm25/GetAllWeatherInfo.html");

            url.append("?areaId=").append(mArea.getId());

            Ln.d("getAllWeather Url:" + url.toString());
            Future<String> future = AsyncHttpClient.getDefaultInstance().executeString(new AsyncHttpPost(url.toString()),
                    null);

            // Blocks the current thread for up to 10000 ms; past that, get throws
            // TimeoutException.
            String value = future.get(10000L, TimeUnit.MILLISECONDS);

            if (value != null) {
                Ln.d("getAllWeather value:" + value);
                allWeather = new Gson().fromJson(value, AllWeather.class);
            }
        } catch (Exception e) {

        }
        return allWeather;
    }

    public NetAQIStationReport getAQI() throws InterruptedException, ExecutionException, TimeoutException {
        NetAQIStationReport station = null;
        StringBuffer url = new StringBuffer("http://api.airdata.example/pm25/GetCityAQIHistoryInfo.json");
        // The area's id is sent as the station id.
        url.append("?stationId=").append(mArea.getId());

        Ln.d("GetStationCityHistoryTask Url:" + url.toString());
        Future<String> future = AsyncHttpClient.getDefaultInstance().executeString(new AsyncHttpPost(url.toString()),
                null);

        String value = future.get(10000L, TimeUnit.MILLISECONDS);

        if (value != null) {
            GetStationInfo info =new Gson().fromJson(value, GetStationInfo.class);
            // Only the first report in the data array is used; a missing or empty array gives
            // null.
            if(info.getData() != null && info.getData().length > 0){
                station = info.getData()[0];
            }
        }
        return station;
    }


    public GetWeather getWeather() throws Exception {

        StringBuffer url = new StringBuffer("http://api.airdata.example/pm25/GetPresentWeatherInfo.html");

        // The whole area object is appended as its Gson JSON text, not just its id.
        url.append("?area=").append(new Gson().toJson(mArea));

        Ln.d("GetWeatherTask Url:" + url.toString());
        Future<String> future = AsyncHttpClient.getDefaultInstance().executeString(new AsyncHttpPost(url.toString()),
                null);

        String value = future.get(10000L, TimeUnit.MILLISECONDS);

        return  new Gson().fromJson(value, GetWeather.class);
    }

    public GetForecastWeatherDaily getDaily() throws Exception {

        StringBuffer url = new StringBuffer("http://api.airdata.example/pm25/GetForecastWeatherDailyList.html");

        url.append("?area=").append(new Gson().toJson(mArea));

        Ln.d("GetForecastWeatherDaily Url:" + url.toString());
        Future<String> future = AsyncHttpClient.getDefaultInstance().executeString(new AsyncHttpPost(url.toString()),
                null);

        String value = future.get(10000L, TimeUnit.MILLISECONDS);

        GetForecastWeatherDaily result = new Gson().fromJson(value, GetForecastWeatherDaily.class);
        // Serializes the parsed object back to JSON only for the debug log.
        Ln.d("GetForecastWeatherDaily Result:" + new Gson().toJson(result));
        return result;
    }

    public GetForecastWeatherHourly getHourly() throws Exception {

        StringBuffer url = new StringBuffer("http://api.airdata.example/pm25/GetForecastWeatherHourlyList.html");

        url.append("?area=").append(new Gson().toJson(mArea));

        Ln.d("GetHourlyTask Url:" + url.toString());
        Future<String> future = AsyncHttpClient.getDefaultInstance().executeString(new AsyncHttpPost(url.toString()),
                null);

        String value = future.get(10000L, TimeUnit.MILLISECONDS);

        GetForecastWeatherHourly result = new Gson().fromJson(value, GetForecastWeatherHourly.class);
        Ln.d("GetHourlyTask Result:" + new Gson().toJson(result));
        return result;
    }


    public GetLivingIndex getLivingIndex() throws Exception {

        StringBuffer url = new StringBuffer("http://api.airdata.example/pm25/GetLivingIndex.html");
        // Same request as GetLivingIndexTask but keyed by the area's id; a null body makes Gson
        // return null, which call treats as a failure.
        url.append("?").append("areaId=").append(mArea.getId());

        Ln.d("getLivingIndex Url:" + url.toString());

        Future<String>  future = AsyncHttpClient.getDefaultInstance().executeString(new AsyncHttpPost(url.toString()), null);

        String value = future.get(10000L, TimeUnit.MILLISECONDS);
        GetLivingIndex result = new Gson().fromJson(value, GetLivingIndex.class);
        return result;
    }

}
