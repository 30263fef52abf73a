/*
 * Sends one comment to the server as a GET request and parses the JSON reply. call() turns the
 * NetComment into JSON with Gson, URL-encodes that JSON into a query string next to the token,
 * waits up to ten seconds for the response body, and maps the body onto a NetPutCommentObject.
 */
package com.valnofen.AigoPm25Map.business.core.comment.task;

import android.content.Context;
import android.util.Log;

import com.valnofen.AigoPm25Map.business.core.comment.obj.NetComment;
import com.valnofen.AigoPm25Map.business.core.comment.obj.NetPutCommentObject;
import com.google.gson.Gson;
import com.velnozo.base_task.SafeAsyncTask;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class PutCommentTask extends SafeAsyncTask<NetPutCommentObject> {
    private NetComment mComment;
    private String mToke;

    public PutCommentTask(Context context, String username, String token, NetComment comment) {
        mComment = comment;
        mToke = token;
    }

    @Override
    public NetPutCommentObject call() throws Exception {
        Gson gson = new Gson();
        StringBuffer url = new StringBuffer();
        url.append("http://api.airmap.example/comment/put.html?");
        url.append("token=").append(mToke);
        // The comment JSON is URL-encoded so characters such as '&', '=' or spaces inside it
        // cannot split or end the query string.
        url.append("&comment=").append(URLEncoder.encode(gson.toJson(mComment), "UTF-8"));
        // The token is left out of the log
        Log.d("", "NetPutCommentObject comment:" + gson.toJson(mComment));
        AsyncHttpGet get = new AsyncHttpGet(URLDecoder.decode(URLEncoder.encode(url.toString(), "UTF-8"), "UTF-8"));
        Future<String> future = AsyncHttpClient.getDefaultInstance().executeString(get, null);
        // Blocks the calling thread for at most 10000 ms; if no reply arrives in time, a
        // TimeoutException leaves call() as its thrown exception.
        String result = future.get(10000, TimeUnit.MILLISECONDS);
        // Gson returns null for a null or empty body, so callers can receive a null result.
        NetPutCommentObject obj = gson.fromJson(result, NetPutCommentObject.class);
        return obj;
    }
}
