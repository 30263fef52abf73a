/*
 * Runs one background request that sends a city's area id as a form field to the
 * GET_AQI_FOR_30DAYS_RUL endpoint, reads the whole response body as text and turns it into a
 * NetGetCityAQIReport with Gson. The area id is set once by the constructor and is the only state,
 * and each call() builds its own HttpClient. Any IOException thrown while sending, encoding or
 * reading does not leave call(); it becomes a report whose result flag is false.
 */
package com.valnofen.aigopm25map.task;

import com.valnofen.aigopm25map.net_obj.NetGetCityAQIReport;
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
 * 获取城市AQI数据的网络请求类
 */

public class GetCityAQIReportTask extends SafeAsyncTask<NetGetCityAQIReport> {
    //待请求的城市的id
    private int areaId;

    /**
     * 构造方法
     *
     * @param areaId 待请求的城市的id
     */
    public GetCityAQIReportTask(int areaId) {
        this.areaId = areaId;
    }

    /**
     * 网络请求
     *
     * @return 返回城市AQI数据的包装类，出错时其结果为false
     * @throws Exception
     */
    @Override
    public NetGetCityAQIReport call() throws Exception {
        // Left unassigned here because each path either returns inside the try or assigns a
        // failure report in one of the catches before the final return.
        NetGetCityAQIReport netGetCityAQIReport;
        try {
            //Http请求设置
            HttpParams httpParameters = new BasicHttpParams();
            // 设置连接超时时间
            int REQUEST_TIMEOUT = 10 * 1000; // 设置请求超时10秒钟
            // The same 10,000 ms limit covers connecting and waiting for data. A read that stalls
            // longer fails with an IOException, which the last catch turns into a false result.
            HttpConnectionParams.setConnectionTimeout(httpParameters, REQUEST_TIMEOUT);
            // 设置数据传输时间
            HttpConnectionParams.setSoTimeout(httpParameters, REQUEST_TIMEOUT);
            HttpClient client = new DefaultHttpClient(httpParameters);
            //设置接口地址
            HttpPost httpPost = new HttpPost(Constant.GET_AQI_FOR_30DAYS_RUL);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            //设置请求参数
            params.add(new BasicNameValuePair("area_id", String.valueOf(areaId)));
            // Encodes the pairs as an application/x-www-form-urlencoded body, so areaId 101 is
            // sent as area_id=101. This constructor can throw UnsupportedEncodingException, which
            // the first catch handles.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);
            httpPost.setEntity(entity);
            //获得回传信息
            HttpResponse response = client.execute(httpPost);
            //Reader读回信息
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            //存入字符创
            StringBuffer string = new StringBuffer("");
            String str;
            // readLine strips line endings and the loop adds back a newline after every line,
            // including the last. The InputStreamReader above has no charset, so it decodes with
            // the platform default.
            while ((str = reader.readLine()) != null) {
                string.append(str + "\n");
            }
            //json转实体类
            reader.close();
            Gson gson = new Gson();
            Ln.d("netGetCityAQIReport : string.toString() : " + string.toString());
            // Gson fills NetGetCityAQIReport from the JSON fields. A malformed body raises a Gson
            // exception, which is not an IOException, so none of the catches below handle it and
            // it leaves call().
            netGetCityAQIReport = gson.fromJson(string.toString(), NetGetCityAQIReport.class);
            Ln.d("netGetCityAQIReport : " + netGetCityAQIReport.getResult().isResult());
            return netGetCityAQIReport;
            //如果不是异常了，就先返回了，所以就不会走到下面的了，所以下面是配置异常捕获
        } catch (UnsupportedEncodingException e) {
            netGetCityAQIReport = new NetGetCityAQIReport();
            NetResultObject netResultObject = new NetResultObject();
            netResultObject.setResult(false);
            netGetCityAQIReport.setResult(netResultObject);
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            netGetCityAQIReport = new NetGetCityAQIReport();
            NetResultObject netResultObject = new NetResultObject();
            netResultObject.setResult(false);
            netGetCityAQIReport.setResult(netResultObject);
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            // Unlike the other three branches, a connect timeout prints no stack trace.
            netGetCityAQIReport = new NetGetCityAQIReport();
            NetResultObject netResultObject = new NetResultObject();
            netResultObject.setResult(false);
            netGetCityAQIReport.setResult(netResultObject);
        } catch (IOException e) {
            netGetCityAQIReport = new NetGetCityAQIReport();
            NetResultObject netResultObject = new NetResultObject();
            netResultObject.setResult(false);
            netGetCityAQIReport.setResult(netResultObject);
            e.printStackTrace();
        }
        // Reached only after one of the catches has built the failure report.
        return netGetCityAQIReport;
    }
}
