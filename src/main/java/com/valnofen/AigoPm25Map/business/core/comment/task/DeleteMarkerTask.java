/*
 * Deletes a marker by POSTing token, username and guid as a form body, then parses the first line
 * of the reply as JSON. Connection errors, any status other than 200, and an empty first line all
 * become a result object with result false and a fixed reason, so in these cases the task returns
 * normally and the caller's onSuccess sees false. Exceptions from reading or parsing the body are
 * not caught here and reach onException.
 */
package com.valnofen.AigoPm25Map.business.core.comment.task;

import android.util.Log;

import com.valnofen.AigoPm25Map.business.net.obj.NetGetResult;
import com.valnofen.AigoPm25Map.business.net.obj.NetResult;
import com.google.gson.Gson;
import com.velnozo.base_task.SafeAsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 删除气泡
 */
public class DeleteMarkerTask extends SafeAsyncTask<NetGetResult> {

    private String guid;
    private String token;
    private String username;

    public DeleteMarkerTask(String guid,String token,String username) {
        this.guid = guid;
        this.token = token;
        this.username = username;
    }

    @Override
    public NetGetResult call() throws Exception {
        Gson gson = new Gson();
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("http://api.airmap.example/pm25/DeleteMarker.json?");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("token",token));
        params.add(new BasicNameValuePair("username",username));
        params.add(new BasicNameValuePair("guid",guid));
        // The URL's query string is empty; all three parameters travel in the encoded POST body.
        httpPost.setEntity(new UrlEncodedFormEntity(params));
        // Only the guid is logged, never the token or username.
        Log.d("DeleteMarkerTask_url : ", "http://api.airmap.example/pm25/DeleteMarker.json?" + "guid=" + guid);
        HttpResponse response;
        try {
            // Any exception from sending is caught just below and turned into a false result
            // instead of propagating.
            response = httpClient.execute(httpPost);
        } catch (Exception e) {
            NetGetResult netGetResult = new NetGetResult();
            NetResult netResult = new NetResult();
            netResult.setResult(false);
            netResult.setReason("获取失败");
            netGetResult.setResult(netResult);
            return netGetResult;
        }
        // Only status 200 counts as a reply worth parsing.
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            HttpEntity entity = response.getEntity();
            BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()));
            // Only the first line is read, so the server must send the whole JSON on one line.
            String result = reader.readLine();
            // An empty first line yields the same failure object as a bad status.
            if (!result.isEmpty()) {
                Log.d("DeleteMarkerTask_result : ", result);
                return gson.fromJson(result, NetGetResult.class);
            } else {
                NetGetResult netGetResult = new NetGetResult();
                NetResult netResult = new NetResult();
                netResult.setResult(false);
                netResult.setReason("获取失败");
                netGetResult.setResult(netResult);
                return netGetResult;
            }
        } else {
            NetGetResult netGetResult = new NetGetResult();
            NetResult netResult = new NetResult();
            netResult.setResult(false);
            netResult.setReason("获取失败");
            netGetResult.setResult(netResult);
            return netGetResult;
        }
    }
}
