/*
 * Fetches one comment by id with a GET and parses the reply. A null or empty reply is turned into
 * a result object with result false and a fixed reason instead of null, so CommentModule's null
 * branch is reached only when Gson itself yields null. Timeouts and parse errors still propagate
 * out of call.
 */
package com.valnofen.AigoPm25Map.business.core.comment.task;

import android.util.Log;

import com.valnofen.AigoPm25Map.business.core.comment.obj.NetGetCommentByIdObject;
import com.valnofen.AigoPm25Map.business.net.obj.NetResult;
import com.google.gson.Gson;
import com.velnozo.base_task.SafeAsyncTask;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class GetCommentTaskById extends SafeAsyncTask<NetGetCommentByIdObject> {
    private static final String TAG = GetCommentTaskById.class.getSimpleName();
    private String mCommentId;

    public GetCommentTaskById(String commentId) {
        mCommentId = commentId;
    }

    @Override
    public NetGetCommentByIdObject call() throws Exception {
        StringBuffer s = new StringBuffer();
        s.append("http://api.airmap.example/");
        s.append("comment/GetCommentInfo.json");
        // The id is appended as is; a null id becomes the text "null".
        s.append("?commentId=").append(mCommentId);
        Log.d(TAG, "new= NetGetCommentByIdObject url:" + s.toString());
        AsyncHttpGet get = new AsyncHttpGet(URLDecoder.decode(
                URLEncoder.encode(s.toString(), "UTF-8"), "UTF-8"));
        Future<String> future = AsyncHttpClient.getDefaultInstance().executeString(get, null);
        // Blocks at most 10 seconds before throwing.
        String response = future.get(10000L, TimeUnit.MILLISECONDS);
        NetGetCommentByIdObject netGetCommentObject;
        // Checks null before isEmpty, so an empty reply cannot reach Gson.
        if (response != null && !response.isEmpty()) {
            Gson gson = new Gson();
            netGetCommentObject = gson.fromJson(response, NetGetCommentByIdObject.class);
        } else {
            netGetCommentObject = new NetGetCommentByIdObject();
            NetResult result = new NetResult();
            result.setResult(false);
            result.setReason("获取失败");
            netGetCommentObject.setResult(result);
        }

        return netGetCommentObject;
    }

}
