/*
 * Fetches station information for a region and parses the reply into a GetStationInfo. It POSTs
 * the region, serialized as JSON and percent-encoded, as the only query parameter. A single Gson
 * instance handles both the request and the reply, and call blocks for up to ten seconds.
 */
package com.valnofen.AigoPm25Map.business.core.map.task;

import com.valnofen.AigoPm25Map.business.net.obj.GetStationInfo;
import com.valnofen.AigoPm25Map.business.net.obj.NetRegion;
import com.google.gson.Gson;
import com.velnozo.base_task.SafeAsyncTask;
import com.velnozo.ln.Ln;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpRequest;

import java.net.URLEncoder;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class GetStationInfoTask extends SafeAsyncTask<GetStationInfo> {

    private NetRegion mRegion ;

    public GetStationInfoTask (NetRegion region) {
        super() ;
        mRegion = region ;
    }

    @Override
    public GetStationInfo call() throws Exception {
        StringBuffer stringBuffer = new StringBuffer() ;
        stringBuffer.append("http://api.airquality.example/pm25/GetStationInfo.json") ;
        Gson gson = new Gson();
        // The JSON is URL-encoded because its braces, quotes and colons are not valid raw in a
        // query. A null region becomes the text null.
        stringBuffer.append("?region=").append(URLEncoder.encode(gson.toJson(mRegion),"UTF-8")) ;
        Ln.d("GetStationInfo Url:" + stringBuffer.toString());
        AsyncHttpRequest request = new AsyncHttpPost(stringBuffer.toString()) ;
        Future<String> future = AsyncHttpClient.getDefaultInstance().executeString(request, null);
        // If no reply arrives within 10000 ms, get throws a TimeoutException out of call.
        String result = future.get(10000, TimeUnit.MILLISECONDS);
        return gson.fromJson(result, GetStationInfo.class) ;
    }
}
