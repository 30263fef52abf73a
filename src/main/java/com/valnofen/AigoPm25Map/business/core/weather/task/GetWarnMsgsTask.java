/*
 * Fetches weather warnings for several area ids in one request, then URL-decodes the reply before
 * Gson parses it. Every failure is swallowed, so the result is null both on any error and on a
 * missing reply.
 */
package com.valnofen.AigoPm25Map.business.core.weather.task;

import com.valnofen.AigoPm25Map.business.net.obj.GetWarnMsg;
import com.google.gson.Gson;
import com.velnozo.base_task.SafeAsyncTask;
import com.velnozo.ln.Ln;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class GetWarnMsgsTask extends SafeAsyncTask<GetWarnMsg> {

    private String[] mAreaIds;

    public GetWarnMsgsTask(String[]areaIds) {
        mAreaIds = areaIds;
    }

    @Override
    public GetWarnMsg call() throws Exception {
        GetWarnMsg result=null;
        try{
            // For ids {"1","2"}, the parameter becomes %5B%221%22%2C%222%22%5D.
            StringBuffer url = new StringBuffer("http://api.airdata.example/pm25/GetWeatherWarning.html");
            // The ids go as a JSON array, e.g. ["a","b"], in a single areaId parameter, encoded
            // since quotes may not stand in a URL.
            url.append("?").append("areaId=").append(URLEncoder.encode(new Gson().toJson(mAreaIds), "UTF-8"));

            Ln.d("GetWarnMsg Url:" + url.toString());
            Future<String> future = AsyncHttpClient.getDefaultInstance().executeString(new AsyncHttpPost(url.toString()), null);

            String value = future.get(10000L, TimeUnit.MILLISECONDS);

            // URLDecoder turns each '+' in the body into a space before parsing; a null body
            // throws here and is caught, leaving result null.
            result = new Gson().fromJson(URLDecoder.decode(value, "UTF-8"), GetWarnMsg.class);
        }catch (Exception ex){
        }
        return result;
    }

}
