/*
 * Fetches the daily forecast for one area. It posts to the forecast endpoint with the area
 * serialized into the query, waits up to 10 seconds, and parses the body with Gson.
 */
package com.valnofen.AigoPm25Map.business.core.weather.task;

import com.valnofen.AigoPm25Map.business.net.obj.GetForecastWeatherDaily;
import com.valnofen.AigoPm25Map.business.net.obj.NetArea;
import com.google.gson.Gson;
import com.velnozo.base_task.SafeAsyncTask;
import com.velnozo.ln.Ln;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class GetDailyTask extends SafeAsyncTask<GetForecastWeatherDaily> {

    private NetArea mArea;
    public GetDailyTask( NetArea area) {
        mArea = area;
    }

    @Override
    public GetForecastWeatherDaily call() throws Exception {

        StringBuffer url = new StringBuffer("http://api.airdata.example/pm25/GetForecastWeatherDailyList.html");

        // The area's JSON text is appended as is, without URL encoding.
        url.append("?").append("areaObject")
                .append(new Gson().toJson(mArea));

        Ln.d("GetForecastWeatherDaily Url:" + url.toString());
        Future<String> future = AsyncHttpClient.getDefaultInstance().executeString(new AsyncHttpPost(url.toString()), null);

        // A timeout or a failed request throws out of call; a null body parses to a null result.
        String value = future.get(10000L, TimeUnit.MILLISECONDS);
        return new Gson().fromJson(value, GetForecastWeatherDaily.class);
    }
}
