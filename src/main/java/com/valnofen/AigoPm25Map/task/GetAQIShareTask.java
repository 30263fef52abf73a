/*
 * Asks the air-quality service for a share-page URL for one area, as a background task. call()
 * posts areaId and types as a URL-encoded form, reads the whole reply as text, and maps it with
 * Gson onto NetShareObj. Network and protocol errors are caught and turned into a NetShareObj
 * whose result flag is false, so the caller receives an object rather than an exception on those
 * failures.
 */
package com.valnofen.aigopm25map.task;

import com.valnofen.usermodule.business.net.obj.NetResultObject;
import com.valnofen.aigopm25map.net_obj.NetShareObj;
import com.google.gson.Gson;
import com.velnozo.base_task.SafeAsyncTask;
import com.velnozo.ln.Ln;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class GetAQIShareTask extends SafeAsyncTask<NetShareObj> {
    private int areaId;
    private String types;
    /**
     * Intended values for the types parameter; the constructor accepts any string and sends it
     * unchanged.
     */
    public static final String TYPE_CURRENT_CITY = "currentcity";
    public static final String TYPE_CITYLIST = "citylist";

    /**
     * Only stores the arguments; no network work happens until call() runs.
     */
    public GetAQIShareTask(int areaId,String types) {
        this.areaId = areaId;
        this.types = types;
    }

    @Override
    public NetShareObj call() throws Exception {
        HttpParams httpParameters = new BasicHttpParams();
        // Both the connect and the read timeout are 10000 ms, so a server that stalls at either
        // stage ends the request after ten seconds and lands in a catch branch.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
        HttpConnectionParams.setSoTimeout(httpParameters, 10000);
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        HttpPost post = new HttpPost("http://api.airquality.example/pm25/Getsharepage.json?");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // With areaId 12 and TYPE_CITYLIST the encoded body becomes areaId=12&types=citylist.
        params.add(new BasicNameValuePair("areaId", String.valueOf(areaId)));
        params.add(new BasicNameValuePair("types", types));
        // Declared without a value; every catch branch assigns it, which is what lets the final
        // return compile.
        NetShareObj netShareObj;
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);
            post.setEntity(entity);
            HttpResponse response = httpClient.execute(post);
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            StringBuffer stringBuffer = new StringBuffer("");
            String line = "";
            // Each line gets a trailing newline, so a reply of lines a and b becomes "a\nb\n"; the
            // added whitespace does not change Gson parsing.
            while ((line = reader.readLine()) != null) {
                stringBuffer.append(line + "\n");
            }
            reader.close();
            Gson gson = new Gson();
            Ln.d("netShareObj : string.toString() : " + stringBuffer.toString());
            // A malformed body makes Gson throw a runtime exception, which none of the branches
            // below catches, so it leaves call() as thrown.
            netShareObj = gson.fromJson(stringBuffer.toString(), NetShareObj.class);
            Ln.d("netShareObj : " + netShareObj.getResult().isResult());
            return netShareObj;
        } catch (UnsupportedEncodingException e) {
            netShareObj = new NetShareObj();
            NetResultObject netResultObject = new NetResultObject();
            netResultObject.setResult(false);
            netShareObj.setResult(netResultObject);
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            netShareObj = new NetShareObj();
            NetResultObject netResultObject = new NetResultObject();
            netResultObject.setResult(false);
            netShareObj.setResult(netResultObject);
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            netShareObj = new NetShareObj();
            NetResultObject netResultObject = new NetResultObject();
            netResultObject.setResult(false);
            netShareObj.setResult(netResultObject);
            e.printStackTrace();
        } catch (IOException e) {
            netShareObj = new NetShareObj();
            NetResultObject netResultObject = new NetResultObject();
            netResultObject.setResult(false);
            netShareObj.setResult(netResultObject);
            e.printStackTrace();
        }
        // Reached only after a catch branch; url is null and the result reports false.
        return netShareObj;
    }
}
