/*
 * Reply to a single-file upload: the result status and the url of the uploaded file.
 */
package com.valnofen.AigoPm25Map.business.net.obj;

/**
 * 上传一个文件 返回的json
 */
public class NetUploadFile {
    private NetResult result;
    private String url;

    public NetResult getResult() {
        return result;
    }

    public void setResult(NetResult result) {
        this.result = result;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
