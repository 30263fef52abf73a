/*
 * Fetches the IAQI report for one city in the background. It posts the area id given to the
 * constructor as a form field to the GET_AQI_RUL endpoint, collects the response text and maps it
 * onto a NetGetIAQIReport with Gson. Every call() makes a new HttpClient with 10-second limits.
 * IOException failures are not rethrown; the caller gets a report whose NetResultObject result is
 * false, so success and failure come back through the same flag.
 */
package com.valnofen.aigopm25map.task;

import com.valnofen.aigopm25map.net_obj.NetGetIAQIReport;
import com.valnofen.usermodule.business.net.obj.NetResultObject;
import com.valnofen.aigopm25map.utill.Constant;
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

/**
 * 获取As IAQI Report的网络请求类
 * <p>使用SafeAsyncTask实现异步和网络操作</p>
 */

public class GetIAQIReportTask extends SafeAsyncTask<NetGetIAQIReport> {
    //待请求的城市的id
    private int areaId;

    /**
     * 构造方法
     *
     * @param areaId 待请求的城市的id
     */
    public GetIAQIReportTask(int areaId) {
        this.areaId = areaId;
    }


    /**
     * 网络请求
     *
     * @return 返回As IAQI的包装类，出错时其结果为false
     * @throws Exception
     */
    @Override
    public NetGetIAQIReport call() throws Exception {
        // Every route through the method assigns this before it is returned: the try returns the
        // parsed object, and each catch builds a failure object.
        NetGetIAQIReport netGetIAQIReport;
        try {
            //Http请求设置
            HttpParams httpParameters = new BasicHttpParams();
            // 设置连接超时时间
            int REQUEST_TIMEOUT = 10 * 1000; // 设置请求超时10秒钟
            // Sets both the connection timeout and the socket read timeout to 10,000 ms. A read
            // that stalls past this surfaces as an IOException and is caught below.
            HttpConnectionParams.setConnectionTimeout(httpParameters, REQUEST_TIMEOUT);
            // 设置数据传输时间
            HttpConnectionParams.setSoTimeout(httpParameters, REQUEST_TIMEOUT);
            HttpClient client = new DefaultHttpClient(httpParameters);
            //设置接口地址
            HttpPost httpPost = new HttpPost(Constant.GET_AQI_RUL);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            //设置请求参数
            params.add(new BasicNameValuePair("area_id", String.valueOf(areaId)));
            // The body becomes area_id=<id> in form encoding, for example area_id=101. Creating
            // the entity may throw UnsupportedEncodingException, which the first catch handles.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);
            httpPost.setEntity(entity);
            //获得回传信息
            HttpResponse response = client.execute(httpPost);
            //Reader读回信息
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            //存入字符创
            StringBuffer string = new StringBuffer("");
            String str;
            // Each line loses its terminator in readLine and gets a newline appended, so the JSON
            // text keeps its line breaks. The reader decodes bytes with the platform default
            // charset.
            while ((str = reader.readLine()) != null) {
                string.append(str + "\n");
            }
            //json转实体类
            reader.close();
            Gson gson = new Gson();
            Ln.d("netGetIAQICityReport : " + "string.toString() : " + string.toString());
            // Gson maps the JSON onto NetGetIAQIReport. A syntax error in the body throws a Gson
            // exception rather than an IOException, so it passes through these catches and out of
            // call().
            netGetIAQIReport = gson.fromJson(string.toString(), NetGetIAQIReport.class);
            Ln.d("netGetIAQICityReport : " + netGetIAQIReport.getResult().isResult());
            return netGetIAQIReport;
            //如果不是异常了，就先返回了，所以就不会走到下面的了，所以下面是配置异常捕获
        } catch (UnsupportedEncodingException e) {
            netGetIAQIReport = new NetGetIAQIReport();
            NetResultObject tempNetResultAQI = new NetResultObject();
            tempNetResultAQI.setResult(false);
            netGetIAQIReport.setResult(tempNetResultAQI);
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            netGetIAQIReport = new NetGetIAQIReport();
            NetResultObject tempNetResultAQI = new NetResultObject();
            tempNetResultAQI.setResult(false);
            netGetIAQIReport.setResult(tempNetResultAQI);
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            netGetIAQIReport = new NetGetIAQIReport();
            NetResultObject tempNetResultAQI = new NetResultObject();
            tempNetResultAQI.setResult(false);
            netGetIAQIReport.setResult(tempNetResultAQI);
            e.printStackTrace();
        } catch (IOException e) {
            netGetIAQIReport = new NetGetIAQIReport();
            NetResultObject tempNetResultAQI = new NetResultObject();
            tempNetResultAQI.setResult(false);
            netGetIAQIReport.setResult(tempNetResultAQI);
            e.printStackTrace();
        }
        // Only reached after a catch has assigned the failure report.
        return netGetIAQIReport;
    }
}
