/*
 * Fetches the monitoring-station report for one area as a background task. call() posts the area
 * id as a form, reads the reply into a string, and parses it with Gson into
 * NetGetAQIStationReport. Encoding, protocol, connection and other I/O failures are caught and
 * replaced by a report whose result flag is false and whose data is null, so such errors never
 * reach the caller as exceptions.
 */
package com.valnofen.aigopm25map.task;

import com.valnofen.aigopm25map.net_obj.NetGetAQIStationReport;
import com.valnofen.usermodule.business.net.obj.NetResultObject;
import com.google.gson.Gson;
import com.velnozo.base_task.SafeAsyncTask;
import com.velnozo.ln.Ln;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class GetAQIStationTask extends SafeAsyncTask<NetGetAQIStationReport> {
    /**
     * Sent as the only form field; set once in the constructor.
     */
    private int areaId;

    public GetAQIStationTask(int areaId) {
        this.areaId = areaId;
    }

    @Override
    public NetGetAQIStationReport call() throws Exception {
        HttpParams httpParameters = new BasicHttpParams();
        // Connect and read timeouts are each 10000 ms; exceeding either raises an IOException
        // subtype handled below.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
        HttpConnectionParams.setSoTimeout(httpParameters, 10000);
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        HttpPost post = new HttpPost("http://api.airquality.example/pm25/GetStationcondition.json?");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The key here is area_id, so areaId 7 encodes as area_id=7.
        params.add(new BasicNameValuePair("area_id", String.valueOf(areaId)));
        // Left unassigned; each catch branch sets it, allowing the final return to compile.
        NetGetAQIStationReport netGetAQIStationReport;
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);
            post.setEntity(entity);
            HttpResponse response = httpClient.execute(post);
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            StringBuffer stringBuffer = new StringBuffer("");
            String line = "";
            // Reads until end of stream, appending a newline per line; Gson ignores this
            // whitespace.
            while ((line = reader.readLine()) != null) {
                stringBuffer.append(line + "\n");
            }
            reader.close();
            Gson gson = new Gson();
            Ln.d("netGetAQIStationReport : string.toString() : " + stringBuffer.toString());
            // Invalid JSON throws a runtime exception from Gson that the branches below do not
            // catch.
            netGetAQIStationReport = gson.fromJson(stringBuffer.toString(), NetGetAQIStationReport.class);
            Ln.d("netGetAQIStationReport : " + netGetAQIStationReport.getResult().isResult());
            return netGetAQIStationReport;
        } catch (UnsupportedEncodingException e) {
            netGetAQIStationReport = new NetGetAQIStationReport();
            NetResultObject netResultObject = new NetResultObject();
            netResultObject.setResult(false);
            netGetAQIStationReport.setResult(netResultObject);
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            netGetAQIStationReport = new NetGetAQIStationReport();
            NetResultObject netResultObject = new NetResultObject();
            netResultObject.setResult(false);
            netGetAQIStationReport.setResult(netResultObject);
            e.printStackTrace();
        } catch (ConnectException e) {
            netGetAQIStationReport = new NetGetAQIStationReport();
            NetResultObject netResultObject = new NetResultObject();
            netResultObject.setResult(false);
            netGetAQIStationReport.setResult(netResultObject);
        } catch (IOException e) {
            netGetAQIStationReport = new NetGetAQIStationReport();
            NetResultObject netResultObject = new NetResultObject();
            netResultObject.setResult(false);
            netGetAQIStationReport.setResult(netResultObject);
            e.printStackTrace();
        }
        // Only reached from a catch branch, so data is null and the result reports false.
        return netGetAQIStationReport;
    }
}
