/*
 * Fetches living-index data for an area id given as a plain string, posting it as the areaId query
 * parameter and parsing the reply with Gson.
 */
package com.valnofen.AigoPm25Map.business.core.weather.task;

import com.valnofen.AigoPm25Map.business.net.obj.GetLivingIndex;
import com.google.gson.Gson;
import com.velnozo.base_task.SafeAsyncTask;
import com.velnozo.ln.Ln;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class GetLivingIndexTask extends SafeAsyncTask<GetLivingIndex> {

    private String mAreaId;

    public GetLivingIndexTask(String areaId) {
        mAreaId = areaId;
    }

    @Override
    public GetLivingIndex call() throws Exception {
        // call only delegates, so getLivingIndex can also be run directly on any thread that is
        // allowed to block.
        return getLivingIndex();
    }

    public GetLivingIndex getLivingIndex() throws Exception {

        StringBuffer url = new StringBuffer("http://api.airdata.example/pm25/GetLivingIndex.html");
        url.append("?").append("areaId=").append(mAreaId);

        Ln.d("getLivingIndex Url:" + url.toString());

        Future<String>  future = AsyncHttpClient.getDefaultInstance().executeString(new AsyncHttpPost(url.toString()), null);

        // Waits at most 10 seconds; a timeout throws, and a null body yields a null result.
        String value = future.get(10000L, TimeUnit.MILLISECONDS);
        GetLivingIndex result = new Gson().fromJson(value, GetLivingIndex.class);
        return result;
    }
}
