/*
 * Requests one page of the markers a user has collected and parses the JSON reply into a
 * GetCollectedMarkerList. It POSTs the username plus optional offset and count as query
 * parameters. The constructor stores the paging values, and call builds the URL, waits up to ten
 * seconds and decodes the reply.
 */
package com.valnofen.AigoPm25Map.business.core.map.task;

import com.valnofen.AigoPm25Map.business.net.obj.GetCollectedMarkerList;
import com.google.gson.Gson;
import com.velnozo.base_task.SafeAsyncTask;
import com.velnozo.ln.Ln;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpRequest;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class GetCollectedMarkersTask extends SafeAsyncTask<GetCollectedMarkerList> {

    private String mUsername ;
    /**
     * A negative offset leaves the offset parameter out of the request.
     */
    private int mOffset ;
    /**
     * A count of zero or below leaves the count parameter out.
     */
    private int mCount ;

    public GetCollectedMarkersTask (String username, int offset, int count) {
        super() ;
        mUsername = username ;
        mOffset = offset ;
        mCount = count ;
    }

    @Override
    public GetCollectedMarkerList call() throws Exception {
        StringBuffer stringBuffer = new StringBuffer() ;
        stringBuffer.append("http://api.airquality.example/pm25/GetCollectedMarkers.json") ;
        stringBuffer.append("?");
        stringBuffer.append("username=").append(mUsername) ;
        // Offset zero is still sent, because the test is >= 0. For example, offset 0 with count 20
        // gives "?username=u&offset=0&count=20", while offset -1 with count 0 gives just
        // "?username=u".
        if (mOffset >= 0)
            stringBuffer.append("&offset=").append(mOffset) ;
        if (mCount > 0)
            stringBuffer.append("&count=").append(mCount) ;
        Ln.d("GetCollectedMarkersTask Url:" + stringBuffer.toString());
        AsyncHttpRequest request = new AsyncHttpPost(stringBuffer.toString()) ;
        Future<String> future = AsyncHttpClient.getDefaultInstance().executeString(request, null);
        // If no reply arrives within 10000 ms, get throws a TimeoutException and call returns
        // nothing.
        String result = future.get(10000, TimeUnit.MILLISECONDS);
        Gson gson = new Gson() ;
        return gson.fromJson(result, GetCollectedMarkerList.class) ;
    }
}
