/*
 * Sends a like for a target of the given type as a GET, with username and token in the query, and
 * parses the reply into NetLike. The encode-then-decode step leaves the URL unchanged. A timeout
 * after 10 seconds or a parse error propagates to onException, which CommentModule reports as a
 * failure.
 */
package com.valnofen.AigoPm25Map.business.core.comment.task;

import android.util.Log;

import com.valnofen.AigoPm25Map.business.core.comment.obj.NetLike;
import com.google.gson.Gson;
import com.velnozo.base_task.SafeAsyncTask;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class LikeTask extends SafeAsyncTask<NetLike> {
    private String mTarget;
    private String mTargetType;
    private String mUsername;
    private String mToken;

    /**
     * Parameters come in the order username, token, target, type, which differs from the order the
     * fields are declared; CommentModule passes them in this order.
     */
    public LikeTask(String username, String token, String target, String targetType) {
        mToken = token;
        mUsername = username;
        mTarget = target;
        mTargetType = targetType;
    }

    @Override
    public NetLike call() throws Exception {
        StringBuffer s = new StringBuffer();
        s.append("http://api.airmap.example/");
        s.append("comment/GiveUpThumble.html");
        s.append("?target=").append(mTarget);
        s.append("&targetType=").append(mTargetType);
        s.append("&username=").append(mUsername);
        s.append("&token=").append(mToken);
        // The log line omits the token that the query carries.
        Log.d("","NetLike target:" + mTarget + ",targetType:" + mTargetType + ",username:" + mUsername);
        AsyncHttpGet get = new AsyncHttpGet(URLDecoder.decode(
                URLEncoder.encode(s.toString(), "UTF-8"), "UTF-8"));
        Future<String> future = AsyncHttpClient.getDefaultInstance().executeString(get, null);
        // Waits up to 10 seconds for the reply.
        String response = future.get(10000L, TimeUnit.MILLISECONDS);
        Gson gson = new Gson();
        NetLike netLike = gson.fromJson(response, NetLike.class);
        return netLike;
    }

}
