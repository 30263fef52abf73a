/*
 * Fetches the hourly forecast list for one area: serialize the area into the query, post, wait at
 * most 10 seconds, then parse with Gson.
 */
package com.valnofen.AigoPm25Map.business.core.weather.task;

import com.valnofen.AigoPm25Map.business.net.obj.GetForecastWeatherHourly;
import com.valnofen.AigoPm25Map.business.net.obj.NetArea;
import com.google.gson.Gson;
import com.velnozo.base_task.SafeAsyncTask;
import com.velnozo.ln.Ln;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class GetHourlyTask extends SafeAsyncTask<GetForecastWeatherHourly> {
    private NetArea mArea;
    public GetHourlyTask(NetArea area) {
        mArea = area;
    }

    @Override
    public GetForecastWeatherHourly call() throws Exception {
        StringBuffer url = new StringBuffer("http://api.airdata.example/pm25/GetForecastWeatherHourlyList.html");

        // Gson turns the whole NetArea into JSON text, which goes into the URL unencoded.
        url.append("?").append("areaObject")
                .append(new Gson().toJson(mArea));

        Ln.d("GetHourlyTask Url:" + url.toString());
        Future<String> future = AsyncHttpClient.getDefaultInstance().executeString(new AsyncHttpPost(url.toString()),
                null);

        // get throws TimeoutException after 10000 ms, and any request failure escapes call as an
        // exception; a null body gives a null result.
        String value = future.get(10000L, TimeUnit.MILLISECONDS);

        return new Gson().fromJson(value, GetForecastWeatherHourly.class);
    }
}
