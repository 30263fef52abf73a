/*
 * Downloads the all-city air-quality report for an area as a background task. call() posts the
 * area id as a form, buffers the reply text, and maps it with Gson onto
 * NetGetAllCityAQIReportObject. It allows twice the wait of the other tasks. Caught I/O errors
 * yield an object carrying only a false result rather than an exception, while JSON parse errors
 * from Gson are not caught and propagate out of call().
 */
package com.valnofen.aigopm25map.task;

import com.valnofen.aigopm25map.net_obj.NetGetAllCityAQIReportObject;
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

public class GetAllCityAQIReportTask extends SafeAsyncTask<NetGetAllCityAQIReportObject> {
    /**
     * Sent as the area_id form field; fixed at construction.
     */
    private int areaId;

    public GetAllCityAQIReportTask(int areaId) {
        this.areaId = areaId;
    }

    @Override
    public NetGetAllCityAQIReportObject call() throws Exception {
        HttpParams httpParameters = new BasicHttpParams();
        // Connect and read timeouts are both 20000 ms, double the 10000 ms the station and share
        // tasks use, giving a larger reply more time.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
        HttpConnectionParams.setSoTimeout(httpParameters, 20000);
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        HttpPost post = new HttpPost("http://api.airquality.example/pm25/GetAllcitycondition.json?");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // With areaId 3 the body encodes as area_id=3.
        params.add(new BasicNameValuePair("area_id", String.valueOf(areaId)));
        // Assigned in the try on success or in every catch branch, which satisfies Java's
        // definite-assignment rule at the final return.
        NetGetAllCityAQIReportObject netGetAllCityAQIReportObject;
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);
            post.setEntity(entity);
            HttpResponse response = httpClient.execute(post);
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            StringBuffer stringBuffer = new StringBuffer("");
            String line = "";
            // Appends a newline after each line read, so the buffer is the full reply with line
            // breaks normalised to \n.
            while ((line = reader.readLine()) != null) {
                stringBuffer.append(line + "\n");
            }
            reader.close();
            Gson gson = new Gson();
            Ln.d("netGetAllCityAQIReportObject : string.toString() : " + stringBuffer.toString());
            // Malformed JSON throws from Gson as a runtime exception, escaping these catch
            // branches.
            netGetAllCityAQIReportObject = gson.fromJson(stringBuffer.toString(), NetGetAllCityAQIReportObject.class);
            Ln.d("netGetAllCityAQIReportObject : " + netGetAllCityAQIReportObject.getResult().isResult());
            return netGetAllCityAQIReportObject;
        } catch (UnsupportedEncodingException e) {
            netGetAllCityAQIReportObject = new NetGetAllCityAQIReportObject();
            NetResultObject netResultObject = new NetResultObject();
            netResultObject.setResult(false);
            netGetAllCityAQIReportObject.setResult(netResultObject);
        } catch (ClientProtocolException e) {
            netGetAllCityAQIReportObject = new NetGetAllCityAQIReportObject();
            NetResultObject netResultObject = new NetResultObject();
            netResultObject.setResult(false);
            netGetAllCityAQIReportObject.setResult(netResultObject);
            e.printStackTrace();
        } catch (ConnectException e) {
            netGetAllCityAQIReportObject = new NetGetAllCityAQIReportObject();
            NetResultObject netResultObject = new NetResultObject();
            netResultObject.setResult(false);
            netGetAllCityAQIReportObject.setResult(netResultObject);
        } catch (IOException e) {
            netGetAllCityAQIReportObject = new NetGetAllCityAQIReportObject();
            NetResultObject netResultObject = new NetResultObject();
            netResultObject.setResult(false);
            netGetAllCityAQIReportObject.setResult(netResultObject);
            e.printStackTrace();
        }
        // Only reached from a catch branch; the returned object holds just a false result.
        return netGetAllCityAQIReportObject;
    }
}
