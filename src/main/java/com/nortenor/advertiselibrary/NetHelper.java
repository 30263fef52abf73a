/*
 * Turns a GET into an RxJava Observable: nothing is fetched until subscription, and each
 * subscription fetches again. get opens the connection with 10-second connect and read timeouts
 * and fails on any status but 200. It then reads the body in 4 KB chunks and decodes it as UTF-8.
 */
package com.nortenor.advertiselibrary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * GET 请求：订阅时在订阅线程上取回 url 的内容，HTTP 状态不是 200 时发出错误
 */
public class NetHelper {

    public static Observable<String> getData(final String url) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return get(url);
            }
        });
    }

    private static String get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(escaped(url)).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + ": " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copying stops when read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            // disconnect runs on both the error path and the success path.
            conn.disconnect();
        }
    }

    /** 调用方拼接的 url 可能带有 JSON、中文等未编码的字符：编码这些字符，合法的 url 不变 */
    private static String escaped(String url) throws IOException {
        try {
            new URI(url);
            return url;
        } catch (URISyntaxException e) {
            URL u = new URL(url);
            try {
                // The multi-argument URI constructor quotes illegal characters in each part, and
                // toASCIIString percent-encodes non-ASCII ones; a space in the query becomes %20.
                return new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), u.getRef()).toASCIIString();
            } catch (URISyntaxException e2) {
                throw new IOException(e2);
            }
        }
    }
}
