/*
 * Fetches current weather for one area off the calling thread. The constructor stores the area,
 * and call(), run by the SafeAsyncTask base, puts that area as JSON into the request URL. It then
 * posts the request with the shared AsyncHttpClient, waits up to ten seconds for the body and
 * parses it into a GetWeather.
 */
package com.valnofen.AigoPm25Map.business.core.weather.task;

import com.valnofen.AigoPm25Map.business.net.obj.GetWeather;
import com.valnofen.AigoPm25Map.business.net.obj.NetArea;
import com.google.gson.Gson;
import com.velnozo.base_task.SafeAsyncTask;
import com.velnozo.ln.Ln;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 *
 * Get weather info task
 *
 */
public class GetWeatherTask extends SafeAsyncTask<GetWeather> {

    /**
     * Area sent with the request; set at construction and read only in call().
     */
    private NetArea mArea;

    public GetWeatherTask(NetArea area)
    {
        mArea = area;
    }

    @Override
    public GetWeather call() throws Exception {
        StringBuffer url = new StringBuffer("http://api.weather-service.example/pm25/GetPresentWeatherInfo.html");
        // The area's Gson JSON follows the parameter name text in the query string; no body is set
        // on the POST here.
        url.append("?").append("areaObject").append(new Gson().toJson(mArea));
        Ln.d("GetWeatherTask Url:" + url.toString());
        Future<String> future = AsyncHttpClient.getDefaultInstance().executeString(
                new AsyncHttpPost(url.toString()),
                null);

        // Blocks the worker thread up to 10000 ms; a timeout throws TimeoutException out of
        // call(), and a failed request surfaces as ExecutionException.
        String result = future.get(10000, TimeUnit.MILLISECONDS);
        // Gson returns null for an empty body, so the task can yield null.
        GetWeather getWeather = new Gson().fromJson(result,GetWeather.class);
        return getWeather;
    }
}
