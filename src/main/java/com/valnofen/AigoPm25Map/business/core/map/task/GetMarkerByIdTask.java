/*
 * Looks up one marker by its id and parses the JSON reply into a NetGetMarker. It POSTs the id to
 * the marker-info endpoint, adding the username when one is given. call blocks for up to ten
 * seconds waiting for the reply.
 */
package com.valnofen.AigoPm25Map.business.core.map.task;

import com.valnofen.AigoPm25Map.business.net.obj.NetGetMarker;
import com.google.gson.Gson;
import com.velnozo.base_task.SafeAsyncTask;
import com.velnozo.ln.Ln;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpRequest;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class GetMarkerByIdTask extends SafeAsyncTask<NetGetMarker> {

    private String mUsername ;
    private String mMarkerId ;

    public GetMarkerByIdTask (String username, String markerId) {
        super() ;
        mUsername = username ;
        mMarkerId = markerId;
    }

    @Override
    public NetGetMarker call() throws Exception {
        StringBuffer stringBuffer = new StringBuffer() ;
        stringBuffer.append("http://api.airquality.example/pm25/GetMarkerInfo.json") ;
        stringBuffer.append("?");
        stringBuffer.append("markerId=").append(mMarkerId) ;
        // The username is added only when it has non-blank text. A null, empty or whitespace-only
        // name sends the marker id alone, so "  " with id 42 gives "?markerId=42".
        if (mUsername != null && !mUsername.trim().isEmpty()) {
            stringBuffer.append("&username=").append(mUsername);
        }
        Ln.d("GetMarkerByIdTask Url:" + stringBuffer.toString());
        AsyncHttpRequest request = new AsyncHttpPost(stringBuffer.toString()) ;
        Future<String> future = AsyncHttpClient.getDefaultInstance().executeString(request, null);
        // If no reply arrives within 10000 ms, get throws a TimeoutException and call ends without
        // a result.
        String result = future.get(10000, TimeUnit.MILLISECONDS);
        Gson gson = new Gson() ;
        return gson.fromJson(result, NetGetMarker.class) ;
    }
}
