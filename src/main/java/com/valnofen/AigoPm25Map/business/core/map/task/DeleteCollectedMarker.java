/*
 * Asks the server to delete some of a user's collected markers and parses the JSON reply into a
 * NetCollectedMarker. The constructor only stores the username, token and marker ids. All network
 * work happens in call, which builds a GET URL and then blocks for up to ten seconds on the reply,
 * so it is meant to run off the caller's thread through the SafeAsyncTask base.
 */
package com.valnofen.AigoPm25Map.business.core.map.task;

import com.valnofen.AigoPm25Map.business.net.obj.NetCollectedMarker;
import com.google.gson.Gson;
import com.velnozo.base_task.SafeAsyncTask;
import com.velnozo.ln.Ln;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;
import com.koushikdutta.async.http.AsyncHttpRequest;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class DeleteCollectedMarker extends SafeAsyncTask<NetCollectedMarker> {

    private String mToken ;
    private String mUsername ;
    /**
     * Ids of the markers to remove. They are sent together as one JSON array string in the query.
     */
    private String[] mMarkerList ;

    public DeleteCollectedMarker (String username, String token, String[] markerList) {
        super() ;
        mToken = token ;
        mUsername = username ;
        mMarkerList = markerList ;
    }

    @Override
    public NetCollectedMarker call() throws Exception {
        StringBuffer stringBuffer = new StringBuffer() ;
        stringBuffer.append("http://api.airquality.example/pm25/DeleteCollectedMarkers.json") ;
        stringBuffer.append("?username=").append(mUsername) ;
        stringBuffer.append("&token=").append(mToken) ;
        Gson gson = new Gson() ;
        // Gson turns the id array into JSON array text such as ["a","b"]. A null array becomes the
        // text null.
        String markerToJson = gson.toJson(mMarkerList) ;
        // Only the marker list is percent-encoded here, because its brackets, quotes and commas
        // cannot appear raw in a query string.
        stringBuffer.append("&markerList=").append(URLEncoder.encode(markerToJson, "UTF-8")) ;
        Ln.d("DeleteCollectedMarker username:" + mUsername + " markerList:" + markerToJson);
        // Encoding the whole URL and then decoding it with the same charset gives back the same
        // text. The request therefore targets the URL exactly as assembled above.
        AsyncHttpRequest request = new AsyncHttpGet(URLDecoder.decode(URLEncoder.encode(stringBuffer.toString(),
                "UTF-8"), "UTF-8"));
        Future<String> future = AsyncHttpClient.getDefaultInstance().executeString(request, null);
        // Waits at most 10000 ms. A slower reply makes get throw a TimeoutException out of call,
        // and nothing is parsed.
        String result = future.get(10000, TimeUnit.MILLISECONDS);
        NetCollectedMarker netCollectedMarker = gson.fromJson(result, NetCollectedMarker.class);
        return netCollectedMarker;
    }
}
