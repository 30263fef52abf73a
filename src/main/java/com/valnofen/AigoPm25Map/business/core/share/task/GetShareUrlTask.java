/*
 * Task that asks the server for a share-page URL by POSTing a form and turning the reply into a
 * NetGetShareObj. call() only forwards the values captured by the constructor to getShareObj.
 * Network errors leave call() as an IOException. A non-200 status or an empty first body line
 * instead becomes a NetGetShareObj whose result is false with a fixed reason. Callers therefore
 * have to check the result flag as well as handle exceptions.
 */
package com.valnofen.AigoPm25Map.business.core.share.task;

import com.valnofen.AigoPm25Map.business.core.share.obj.NetGetShareObj;
import com.valnofen.AigoPm25Map.business.net.obj.NetResult;
import com.google.gson.Gson;
import com.velnozo.base_task.SafeAsyncTask;
import com.velnozo.ln.Ln;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class GetShareUrlTask  extends SafeAsyncTask<NetGetShareObj> {

    /**
     * Request values fixed at construction; each one becomes one form field.
     */
    private int areaId;
    private String token;
    private String types;
    private String username;

    public GetShareUrlTask(int areaId,String token,String types,String username){
        this.areaId=areaId;
        this.token=token;
        this.types=types;
        this.username=username;
    }

    @Override
    public NetGetShareObj call() throws Exception {
        return getShareObj(username,token,areaId,types);
    }

    private NetGetShareObj getShareObj(String username,String token,int areaId,String types) throws IOException {
        NetGetShareObj  netGetShareObj;
        Gson gson = new Gson();
        HttpClient client = new DefaultHttpClient();
        HttpPost  post = new HttpPost("https://api.pm-map.example/pm25/Getsharepage.json?");
        List<NameValuePair>
        list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("username",username));
        list.add(new BasicNameValuePair("token",token));
        list.add(new BasicNameValuePair("types",types));
        list.add(new BasicNameValuePair("areaId", String.valueOf(areaId)));
        // The four pairs are sent in the POST body, URL-form-encoded; areaId travels as its
        // decimal text, e.g. 110 becomes "110".
        post.setEntity(new UrlEncodedFormEntity(list));

        // The token is left out of the log
        Ln.d("GetShareUrlTask : areaId : " + areaId + " types : " + types);


        HttpResponse response = client.execute(post);
        if (response.getStatusLine().getStatusCode() == 200) {
            HttpEntity entity = response.getEntity();
            BufferedReader reader  = new BufferedReader(new InputStreamReader(entity.getContent()));
            // Only the first line of the body is read, so the reply is expected to be one line of
            // JSON; anything after it is ignored.
            String line = reader.readLine();
            if (!line.isEmpty()) {
                Ln.d("GetShareUrlTask : " + line);
                // Gson fills NetGetShareObj by matching JSON field names; the caller then reads
                // getResult and getUrl from it.
                netGetShareObj = gson.fromJson(line, NetGetShareObj.class);
            } else {
                // An empty line gets a hand-built failure so the caller sees the same shape as a
                // refusal from the server.
                netGetShareObj = new NetGetShareObj();
                NetResult netResult = new NetResult();
                netResult.setResult(false);
                netResult.setReason("获取失败");
                netGetShareObj.setResult(netResult);
            }
        } else {

            // Any status other than 200, e.g. 404 or 500, is reported the same way as an empty
            // body, as a false result rather than an exception.
            netGetShareObj = new NetGetShareObj();
            NetResult netResult = new NetResult();
            netResult.setResult(false);
            netResult.setReason("获取失败");
            netGetShareObj.setResult(netResult);

        }


        return netGetShareObj;
    }
}
