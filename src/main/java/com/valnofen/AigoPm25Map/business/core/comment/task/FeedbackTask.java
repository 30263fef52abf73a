/*
 * Sends feedback text and a contact as URL-encoded query parameters in a GET and parses the reply.
 * Any exception, including a 10-second timeout, is logged and null is returned, so callers must
 * handle a null result. NetResult here is the task package's own wrapper class, because no other
 * NetResult is imported.
 */
package com.valnofen.AigoPm25Map.business.core.comment.task;

import android.util.Log;

import com.google.gson.Gson;
import com.velnozo.base_task.SafeAsyncTask;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;

import java.net.URLEncoder;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class FeedbackTask extends SafeAsyncTask<NetResult> {
    private static final String TAG = FeedbackTask.class.getSimpleName();
    private String mSuggestion;
    private String mConnect;

    public FeedbackTask(String suggestion, String connect) {
        mSuggestion = suggestion;
        mConnect = connect;
    }

    @Override
    public NetResult call() throws Exception {
        NetResult netResult = null;
        try {
            StringBuffer url = new StringBuffer("http://api.airmap.example/pm25/PostSuggestion.json");
            // String.valueOf turns a null field into the text "null" before encoding, so a null is
            // sent as that word.
            url.append("?content=").append(URLEncoder.encode(String.valueOf(mSuggestion), "UTF-8"))
                    .append("&contact=").append(URLEncoder.encode(String.valueOf(mConnect), "UTF-8"));
            Log.d(TAG, url.toString());
            AsyncHttpGet get = new AsyncHttpGet(url.toString());
            Future<String> future = AsyncHttpClient.getDefaultInstance().executeString(get, null);
            // Blocks for at most 10 seconds; a timeout goes to the catch block and leaves the
            // result null.
            String response = future.get(10000L, TimeUnit.MILLISECONDS);
            Gson gson = new Gson();
            netResult = gson.fromJson(response, NetResult.class);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return netResult;
    }
}
