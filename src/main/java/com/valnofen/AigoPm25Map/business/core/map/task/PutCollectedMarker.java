/*
 * Adds shared map markers to the user's collection by sending one HTTP GET and parsing the JSON
 * reply into a NetCollectedMarker. The query carries the username, the token and the marker
 * strings as a JSON array. call() does all the work on its calling thread and blocks for up to ten
 * seconds on the response.
 */
package com.valnofen.AigoPm25Map.business.core.map.task;

import com.valnofen.AigoPm25Map.business.net.obj.NetCollectedMarker;
import com.google.gson.Gson;
import com.velnozo.base_task.SafeAsyncTask;
import com.velnozo.ln.Ln;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 把一个分享过的地图添加到收藏夹里
 */
public class PutCollectedMarker extends SafeAsyncTask<NetCollectedMarker> {
    private String mToken;
    private String mUsername;
    private String[] mMarkerList = null;

    public PutCollectedMarker(String username, String token, String[] markerList) {
        mToken = token;
        mUsername = username;
        mMarkerList = markerList;
    }

    @Override
    public NetCollectedMarker call() throws Exception {
        StringBuffer sb = new StringBuffer();
        sb.append("http://api.airmap.example/pm25/PutCollectedMarkers.json");
        sb.append("?").append("username=").append(mUsername);
        sb.append("&").append("token=").append(mToken);
        // Gson turns the array into a JSON list, e.g. {"a","b"} becomes ["a","b"], and a null
        // array becomes null. The result is URL-encoded so the brackets, quotes and commas survive
        // in the query.
        sb.append("&").append("markerList=").append(URLEncoder.encode(new Gson().toJson(mMarkerList), "UTF-8"));
        // hide the token in the log
        String logUrl = sb.toString();
        // The null check avoids an exception. The empty check matters because replacing an empty
        // target would insert *** between every character of the URL.
        if (mToken != null && !mToken.isEmpty()) {
            logUrl = logUrl.replace(mToken, "***");
        }
        Ln.d("NetCollectedMarker url:" + logUrl);

        AsyncHttpGet get = new AsyncHttpGet(URLDecoder.decode(URLEncoder.encode(sb.toString(), "UTF-8"), "UTF-8"));
        Future<String> future = AsyncHttpClient.getDefaultInstance().executeString(get, null);
        // Waits at most 10 * 1000 = 10000 ms. A timeout or a failed request is thrown out of
        // call() rather than returned as null.
        NetCollectedMarker netMarker = new Gson().fromJson(future.get(10 * 1000, TimeUnit.MILLISECONDS), NetCollectedMarker.class);
        return netMarker;
    }
}
