/*
 * Posts a comment by serialising a NetCommentObject to JSON and sending it URL-encoded in the
 * query of an HTTP GET, next to the token. The JSON reply is parsed into a NetPutCommentObject.
 * One Gson instance handles both directions inside call(), which blocks for up to ten seconds on
 * the response.
 */
package com.valnofen.AigoPm25Map.business.core.map.task;

import android.content.Context;

import com.valnofen.AigoPm25Map.business.net.obj.NetCommentObject;
import com.valnofen.AigoPm25Map.business.net.obj.NetPutCommentObject;
import com.google.gson.Gson;
import com.velnozo.base_task.SafeAsyncTask;
import com.velnozo.ln.Ln;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class PutCommentTask extends SafeAsyncTask<NetPutCommentObject> {
    private String mToke;
    private NetCommentObject mComment;

    public PutCommentTask(Context context, String username, String token, NetCommentObject comment) {
        mComment = comment;
        mToke = token;
    }

    @Override
    public NetPutCommentObject call() throws Exception {
        Gson gson = new Gson();
        StringBuffer sb = new StringBuffer();
        sb.append("http://api.airmap.example/comment/put.html");
        sb.append("?").append("token=").append(mToke);
        // Only the comment JSON is URL-encoded, because its quotes, braces and spaces would
        // otherwise break the query string.
        sb.append("&").append("comment=").append(URLEncoder.encode(gson.toJson(mComment), "UTF-8"));
        // hide the token in the log
        String logUrl = sb.toString();
        // Masks each occurrence of the token before logging. The guard skips masking for a null
        // token, which would throw, and for an empty token, which would scatter *** through the
        // URL.
        if (mToke != null && !mToke.isEmpty()) {
            logUrl = logUrl.replace(mToke, "***");
        }
        Ln.v("NetPutCommentObject:" + logUrl);

        AsyncHttpGet get = new AsyncHttpGet(URLDecoder.decode(URLEncoder.encode(sb.toString(), "UTF-8"), "UTF-8"));
        Future<String> future = AsyncHttpClient.getDefaultInstance().executeString(get, null);
        // A timeout after 10000 ms throws out of call(). An empty body makes Gson return null
        // instead of a parsed object.
        return gson.fromJson(future.get(10 * 1000, TimeUnit.MILLISECONDS), NetPutCommentObject.class);
    }
}
