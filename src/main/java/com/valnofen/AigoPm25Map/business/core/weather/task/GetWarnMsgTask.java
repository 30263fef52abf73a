/*
 * Fetches weather warnings for one area id. It posts the id as a query parameter, waits up to 10
 * seconds, URL-decodes the body as UTF-8 and parses it with Gson.
 */
package com.valnofen.AigoPm25Map.business.core.weather.task;

import com.valnofen.AigoPm25Map.business.net.obj.GetWarnMsg;
import com.google.gson.Gson;
import com.velnozo.base_task.SafeAsyncTask;
import com.velnozo.ln.Ln;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;

import java.net.URLDecoder;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class GetWarnMsgTask extends SafeAsyncTask<GetWarnMsg> {

    private String mAreaId;

    public GetWarnMsgTask(String areaId) {
        mAreaId = areaId;
    }

    @Override
    public GetWarnMsg call() throws Exception {
        StringBuffer url = new StringBuffer("http://api.airdata.example/pm25/GetWeatherWarning.html");
        url.append("?")
                .append("areaId=").append(mAreaId);

        Ln.d("GetWarnMsg Url:" + url.toString());
        Future<String> future = AsyncHttpClient.getDefaultInstance().executeString(new AsyncHttpPost(url.toString()), null);

        String value = future.get(10000L, TimeUnit.MILLISECONDS);

        // Decoding before parsing turns each '+' into a space and %XX runs into UTF-8 text; a null
        // body makes decode throw, which fails the task.
        GetWarnMsg result = new Gson().fromJson(URLDecoder.decode(value, "UTF-8"), GetWarnMsg.class);
        return result;
    }

}
