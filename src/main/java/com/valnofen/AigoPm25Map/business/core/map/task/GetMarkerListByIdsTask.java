/*
 * Fetches several markers by sending one marker-info request per id, one after another, and
 * gathers the markers the server reports as found. Each request has the same shape as a
 * single-marker lookup. Each reply is parsed into a NetGetMarker, and its result flag decides
 * whether that marker is kept. Ids whose lookup fails are skipped, so the returned list can be
 * shorter than the id list.
 */
package com.valnofen.AigoPm25Map.business.core.map.task;

import com.valnofen.AigoPm25Map.business.net.obj.NetGetMarker;
import com.valnofen.AigoPm25Map.business.net.obj.NetMarker;
import com.google.gson.Gson;
import com.velnozo.base_task.SafeAsyncTask;
import com.velnozo.ln.Ln;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class GetMarkerListByIdsTask extends SafeAsyncTask<List<NetMarker>> {

    private String mUsername;
    private List<String> mMarkerIds;

    public GetMarkerListByIdsTask(String username, List<String> markerIds) {
        super();
        mUsername = username;
        mMarkerIds = markerIds;
    }

    @Override
    public List<NetMarker> call() throws Exception {
        // Stays null when the id list is null or empty, so callers get null rather than an empty
        // list in that case.
        List<NetMarker> resultList = null;
        if (mMarkerIds != null && !mMarkerIds.isEmpty()) {
            resultList = new ArrayList<NetMarker>();
            // Requests run one at a time, and each may wait up to ten seconds, so n ids can take
            // about n times ten seconds. A single timeout throws out of call and loses the markers
            // gathered so far.
            for (String markerId : mMarkerIds) {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("http://api.airquality.example/pm25/GetMarkerInfo.json");
                stringBuffer.append("?");
                stringBuffer.append("markerId=").append(markerId);
                if (mUsername != null && !mUsername.trim().isEmpty()) {
                    stringBuffer.append("&username=").append(mUsername);
                }
                Ln.d("GetMarkerByIdTask Url:" + stringBuffer.toString());
                AsyncHttpRequest request = new AsyncHttpPost(stringBuffer.toString());
                Future<String> future = AsyncHttpClient.getDefaultInstance().executeString(request, null);
                String result = future.get(10000, TimeUnit.MILLISECONDS);
                Gson gson = new Gson();
                NetGetMarker netMarkerResult = gson.fromJson(result, NetGetMarker.class);
                // Kept markers follow the order of mMarkerIds. For example, ids [a, b, c] where b
                // is not found give [marker a, marker c].
                if (netMarkerResult.getResult().isResult()) {
                    resultList.add(netMarkerResult.getMarker());
                }
            }
        }
        return resultList;
    }
}
