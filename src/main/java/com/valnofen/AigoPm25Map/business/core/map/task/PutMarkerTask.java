/*
 * Uploads one map marker. The NetMarker is serialised to JSON and sent URL-encoded with the
 * username and token as an HTTP GET. The raw reply is logged and then parsed into a PutMarker.
 * Everything runs synchronously inside call(), bounded by a ten-second wait for the response.
 */
package com.valnofen.AigoPm25Map.business.core.map.task;

import com.valnofen.AigoPm25Map.business.net.obj.NetMarker;
import com.valnofen.AigoPm25Map.business.net.obj.PutMarker;
import com.google.gson.Gson;
import com.velnozo.base_task.SafeAsyncTask;
import com.velnozo.ln.Ln;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class PutMarkerTask extends SafeAsyncTask<PutMarker> {
    private NetMarker mMarker;
    private String mUsername;
    private String mToken;

    public PutMarkerTask(String username, String token, NetMarker marker) {
        mUsername = username;
        mToken = token;
        mMarker = marker;
    }

    @Override
    public PutMarker call() throws Exception {
        StringBuffer url = new StringBuffer("http://api.airmap.example/pm25/PutMarker2.json");
        // The chain produces base?username=…&token=…&marker=<encoded JSON>. Only the marker JSON
        // is URL-encoded, so username and token go in exactly as given.
        url.append("?").append("username=").append(mUsername)
                .append("&").append("token=").append(mToken)
                .append("&").append("marker=").append(URLEncoder.encode(new Gson().toJson(mMarker), "UTF-8"));
        // hide the token in the log
        String logUrl = url.toString();
        // The token is masked only when it is non-null and non-empty. A null target would throw,
        // and an empty one would insert *** between every character.
        if (mToken != null && !mToken.isEmpty()) {
            logUrl = logUrl.replace(mToken, "***");
        }
        Ln.d("PutMarker Url:" + logUrl);

        AsyncHttpGet get = new AsyncHttpGet(URLDecoder.decode(URLEncoder.encode(url.toString(), "UTF-8"), "UTF-8"));
        Future<String> future = AsyncHttpClient.getDefaultInstance().executeString(get, null);
        // Blocks for at most 10000 ms. The body is kept in a local so it can be logged before Gson
        // parses it.
        String value = future.get(10 * 1000, TimeUnit.MILLISECONDS);
        Ln.d("PutMarker value:" + value);
        PutMarker putMarker = new Gson().fromJson(value, PutMarker.class);
        return putMarker;
    }
}
