/*
 * Runs one HTTP GET or POST per call on a SafeAsyncTask. The body is passed as UTF-8 text to the
 * listener's onGet, or the status code and exception go to onFail. The request work is done in
 * call(), and its outcome reaches onSuccess or onException. The task's code field carries the HTTP
 * status from call to onException.
 */
package com.valnofen.AigoPm25Map.business.net.helper;

import com.google.gson.Gson;
import com.velnozo.base_task.SafeAsyncTask;
import com.velnozo.ln.Ln;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络对象的基类：在后台请求 url，把回复的正文交给 onGet，失败时交给 onFail(状态码, 异常)
 */
public class ObjHelper {
    /**
     * Protected so that subclasses can parse response bodies with it.
     */
    protected Gson gson = new Gson();

    public void post(String url, OnPostListener<String> listener) {
        request("POST", url, listener);
    }

    public void get(String url, OnPostListener<String> listener) {
        request("GET", url, listener);
    }

    private void request(final String method, final String url, final OnPostListener<String> listener) {
        new SafeAsyncTask<String>() {
            // Stays 0 when no status arrives, such as after a connect timeout, so onFail gets 0 in
            // that case.
            private int code;

            @Override
            public String call() throws Exception {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(method);
                // Connect and read timeouts of 10000 ms each. They surface as
                // SocketTimeoutException, which Pm25Util.getExceptionMsg reports as a timeout.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                try {
                    code = connection.getResponseCode();
                    // Any status but 200 fails, including 201 or 204; a 404 reaches onFail as code
                    // 404 with the message "GET <url>: 404".
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new IOException(method + " " + url + ": " + code);
                    }
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // Copies 4096-byte chunks until read returns -1 at end of stream.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    return out.toString("UTF-8");
                } finally {
                    // Runs on both the success and the error path.
                    connection.disconnect();
                }
            }

            @Override
            protected void onSuccess(String body) throws Exception {
                listener.onGet(body);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                Ln.e(e);
                // Uses the status saved in call, not anything taken from the exception.
                listener.onFail(code, e);
            }
        }.execute();
    }
}
