/*
 * Uploads one local file to a server URL as a multipart POST and reports the outcome through a
 * FileUploadListener. The constructor stores the file, URL and listener, and it reports
 * ERROR_FILE_NOT_EXIST at once if the path does not exist; the object is still built either way.
 * upload() first asks UserModule for a token. Only inside that callback does it build the request,
 * with a "file" part and a "token" part, and send it with AsyncHttpClient. The response body is
 * parsed as NetUploadFile JSON, and its result flag decides whether the listener gets a URL or a
 * reason. Token errors and HTTP failures also end in uploadException.
 */
package com.valnofen.usermodule.business;

import com.valnofen.usermodule.business.net.obj.NetUploadFile;
import com.google.gson.Gson;
import com.velnozo.ln.Ln;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;

/**
 * 文件上传类
 */
public class FileUploader {
    //文件不存在
    public static final String ERROR_FILE_NOT_EXIST = "ERROR_FILE_NOT_EXIST";

    private String mUrl;
    private FileUploadListener mListener;
    private File mFile;

    /**
     * 构建一个FileUploader
     *
     * @param listener 回调函数，获取上传的结果
     * @param url      上传的文件url
     * @param path     文件的地址
     */
    public FileUploader(FileUploadListener listener, String url, String path) {
        mFile = new File(path);
        mUrl = url;
        mListener = listener;
        // The listener can be called before the constructor returns, so it must already be able to
        // handle uploadException at that point.
        if (!mFile.exists()) {
            listener.uploadException(ERROR_FILE_NOT_EXIST);
        }
    }

    /**
     * 上传
     */
    public void upload() {
        final Gson gson = new Gson();
        // The request is built only after the token arrives, so each upload uses whatever token
        // UserModule hands out at that moment.
        UserModule.getInstance().getToken(new UserModule.OnReceiveTokenListener() {
            @Override
            public void onReceive(String token, String type) {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                // If the file cannot be opened here, the exception is only printed and the POST
                // below is still sent.
                try {
                    params.put("file", mFile);
                    params.put("token", token);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                client.post(mUrl, params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                        String strResult;
                        // The bytes are decoded with the platform default charset.
                        strResult = new String(responseBody);
                        NetUploadFile netUploadFile = gson.fromJson(strResult, NetUploadFile.class);
                        // When the server reports success, only the URL is passed on; otherwise
                        // the server's reason string becomes the exception message.
                        if (netUploadFile.getResult().isResult()) {
                            mListener.uploadSuccess(netUploadFile.getUrl());
                        } else {
                            mListener.uploadException(netUploadFile.getResult().getReason());
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] responseBody,
                            Throwable error) {
                        Ln.e(error);
                        mListener.uploadException(error.getMessage());
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        // Byte counts are narrowed from long to int, so sizes above 2,147,483,647
                        // bytes do not fit and wrap.
                        mListener.uploadProgress((int) bytesWritten, (int) totalSize);
                    }
                });

            }

            @Override
            public void onError(String message) {
                mListener.uploadException(message);
            }
        });


    }

    /**
     * uploadException receives one of several messages: ERROR_FILE_NOT_EXIST, a server reason, an
     * HTTP error message, or a token error message.
     */
    public interface FileUploadListener {
        void uploadException(String message);

        void uploadProgress(int bytesWritten, int totalSize);

        void uploadSuccess(String url);
    }
}
