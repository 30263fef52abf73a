/*
 * Fetches activity entries with a parameterless GET and parses the reply into NetGetActivities.
 * The wait is capped at 10 seconds; a timeout or parse error propagates out of call to the task's
 * exception path.
 */
package com.valnofen.AigoPm25Map.business.core.comment.task;

import com.valnofen.AigoPm25Map.business.net.obj.NetGetActivities;
import com.google.gson.Gson;
import com.velnozo.base_task.SafeAsyncTask;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class GetActivitiesTask extends SafeAsyncTask<NetGetActivities> {
    @Override
    public NetGetActivities call() throws Exception {
        StringBuffer s = new StringBuffer();
        s.append("http://api.airmapportal.example/pm25/activityenter.json?");

        // Encoding and then decoding with the same charset returns the original string, so the URL
        // is used unchanged.
        AsyncHttpGet get = new AsyncHttpGet(URLDecoder.decode(
                URLEncoder.encode(s.toString(), "UTF-8"), "UTF-8"));
        Future<String> future = AsyncHttpClient.getDefaultInstance()
                .executeString(get, null);
        String response = future.get(10000L,
                TimeUnit.MILLISECONDS);
        Gson gson = new Gson();
        NetGetActivities netGetActivities = gson.fromJson(response,
                NetGetActivities.class);
        return netGetActivities;
    }

}
