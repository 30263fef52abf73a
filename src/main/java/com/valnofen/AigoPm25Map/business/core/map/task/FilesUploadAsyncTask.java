/*
 * Uploads each given file in turn to the upload endpoint as a multipart POST that carries the file
 * and the token, and collects the URL the server returns for each one. call drives the loop and
 * uploadFile builds each single request. Every reply is parsed as a NetUploadFile, and the first
 * reply whose result flag is false ends the run and is returned as the failure. Only when every
 * upload succeeds does the result carry a true NetResult and the URL array.
 */
package com.valnofen.AigoPm25Map.business.core.map.task;

import android.content.Context;

import com.valnofen.AigoPm25Map.business.net.obj.NetResult;
import com.valnofen.AigoPm25Map.business.net.obj.NetUploadFile;
import com.valnofen.AigoPm25Map.business.net.obj.NetUploadFiles;
import com.google.gson.Gson;
import com.velnozo.base_task.SafeAsyncTask;
import com.velnozo.ln.Ln;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpRequest;
import com.koushikdutta.async.http.body.MultipartFormDataBody;

import java.io.File;
import java.util.concurrent.Future;

public class FilesUploadAsyncTask extends SafeAsyncTask<NetUploadFiles>{

    private String mToken ;
    private File[] mFile ;

    /**
     * The Context argument is not kept. The files are stored as the varargs array, so passing none
     * gives an empty array.
     */
    public FilesUploadAsyncTask(Context context, String token, File... file) {
        super() ;
        mFile = file ;
        this.mToken = token ;
    }

    @Override
    public NetUploadFiles call() throws Exception {
        NetUploadFiles result = new NetUploadFiles();
        // Slot i receives the URL for mFile[i], so the returned URLs stay in the same order as the
        // input files.
        String[] resultArray = new String[mFile.length] ;
        for (int i = 0; i < mFile.length; i++) {
            File file = mFile[i];
            Future<String> future = uploadFile("http://api.airquality.example/upload", mToken, file);
            // get has no timeout here, so the loop waits as long as each upload takes. Uploads run
            // one after another, never in parallel.
            String resultStr = future.get();
            Ln.d("UploadFileResult:" + resultStr);
            Gson gson = new Gson();
            NetUploadFile uploadFileResult = gson.fromJson(resultStr, NetUploadFile.class);
            // The first failed upload stops the loop. URLs already gathered are dropped and the
            // remaining files are never sent. With three files and a failure on the second, only
            // the first two are sent and the server's failure is returned.
            if (!uploadFileResult.getResult().isResult()) {
                result.setResult(uploadFileResult.getResult());
                return result;
            }
            resultArray[i] = uploadFileResult.getUrl() ;
        }
        // With zero files the loop is skipped, and a success with an empty URL array is returned.
        NetResult netResult = new NetResult() ;
        netResult.setResult(true);
        result.setResult(netResult) ;
        result.setUrls(resultArray);
        return result;
    }

    private Future<String> uploadFile(String address, String token, File file) {
        AsyncHttpRequest request = new AsyncHttpPost(address);
        MultipartFormDataBody body = new MultipartFormDataBody();
        // The part names "file" and "token" are the form fields sent to the endpoint.
        body.addFilePart("file", file);
        body.addStringPart("token", token);
        request.setBody(body);
        return AsyncHttpClient.getDefaultInstance().executeString(request, null);
    }
}
