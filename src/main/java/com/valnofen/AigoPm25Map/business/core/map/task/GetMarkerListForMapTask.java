/*
 * Requests a page of markers inside a map region and parses the reply into a GetMarkerList. It
 * POSTs the username, an indoor flag, optional paging values and the region as JSON. The
 * constructor only stores these filter values. call assembles the URL, blocks for up to ten
 * seconds on the reply and decodes it.
 */
package com.valnofen.AigoPm25Map.business.core.map.task;

import com.valnofen.AigoPm25Map.business.net.obj.GetMarkerList;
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

public class GetMarkerListForMapTask extends SafeAsyncTask<GetMarkerList> {

    private String mUsername ;
    /**
     * Appended to the query as the text "true" or "false".
     */
    private boolean mIndoor ;
    private int mOffset ;
    private int mCount ;
    /**
     * Serialized with Gson and sent as a single percent-encoded query value.
     */
    private NetRegion mRegion ;

    public GetMarkerListForMapTask (String username, boolean indoor, int offset, int count, NetRegion region) {
        super() ;
        mUsername = username ;
        mIndoor = indoor ;
        mOffset = offset ;
        mCount = count ;
        mRegion = region ;
    }

    @Override
    public GetMarkerList call() throws Exception {
        StringBuffer stringBuffer = new StringBuffer() ;
        stringBuffer.append("http://api.airquality.example/pm25/GetMarkerListForMap.json") ;
        stringBuffer.append("?");
        stringBuffer.append("username=").append(mUsername) ;
        stringBuffer.append("&indoor=").append(mIndoor) ;
        // The offset is sent when it is zero or more, and the count only when it is above zero.
        // For example, offset -1 with count 50 sends only "&count=50".
        if (mOffset >= 0)
            stringBuffer.append("&offset=").append(mOffset) ;
        if (mCount > 0)
            stringBuffer.append("&count=").append(mCount) ;
        // The region JSON contains braces, quotes and colons, so it is URL-encoded. A null region
        // is serialized as the text null.
        stringBuffer.append("&region=").append(URLEncoder.encode(new Gson().toJson(mRegion),"UTF-8")) ;
        Ln.d("GetMarkerListForMap Url:" + stringBuffer.toString());
        AsyncHttpRequest request = new AsyncHttpPost(stringBuffer.toString()) ;
        Future<String> future = AsyncHttpClient.getDefaultInstance().executeString(request, null);
        // A reply slower than 10000 ms makes get throw a TimeoutException out of call.
        String result = future.get(10000, TimeUnit.MILLISECONDS);
        Gson gson = new Gson() ;
        return gson.fromJson(result, GetMarkerList.class) ;
    }
}
