/*
 * Fetches the AQI history of a single station and parses the JSON reply into a GetStationInfo. It
 * POSTs the station id to the station-history endpoint. call blocks for up to ten seconds waiting
 * for the reply.
 */
package com.valnofen.AigoPm25Map.business.core.map.task;

import com.valnofen.AigoPm25Map.business.net.obj.GetStationInfo;
import com.google.gson.Gson;
import com.velnozo.base_task.SafeAsyncTask;
import com.velnozo.ln.Ln;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpRequest;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class GetStationHistoryTask extends SafeAsyncTask<GetStationInfo> {

    /**
     * Appended to the query as given. A null id is sent as the text null.
     */
    private String mStationId ;

    public GetStationHistoryTask (String stationId) {
        super() ;
        mStationId = stationId ;
    }

    @Override
    public GetStationInfo call() throws Exception {
        StringBuffer stringBuffer = new StringBuffer() ;
        stringBuffer.append("http://api.airquality.example/pm25/GetStationHistoryInfo.json") ;
        stringBuffer.append("?stationId=").append(mStationId) ;
        Ln.d("GetStationHistoryTask Url:" + stringBuffer.toString());
        AsyncHttpRequest request = new AsyncHttpPost(stringBuffer.toString()) ;
        Future<String> future = AsyncHttpClient.getDefaultInstance().executeString(request, null);
        // A reply slower than 10000 ms makes get throw a TimeoutException, so call returns no
        // result.
        String result = future.get(10000, TimeUnit.MILLISECONDS);
        Gson gson = new Gson() ;
        // The reply is decoded into the same GetStationInfo type used by the other station
        // requests.
        return gson.fromJson(result, GetStationInfo.class) ;
    }
}
