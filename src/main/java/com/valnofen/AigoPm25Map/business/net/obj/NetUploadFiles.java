/*
 * Reply to a multi-file upload: the result status plus one url per uploaded file.
 */
package com.valnofen.AigoPm25Map.business.net.obj;

/**
 * 上传多个文件的结果，urls 与文件一一对应
 */
public class NetUploadFiles {
    private NetResult result;
    /**
     * Index i is the url for the i-th file sent.
     */
    private String[] urls;

    public NetResult getResult() {
        return result;
    }

    public void setResult(NetResult result) {
        this.result = result;
    }

    public String[] getUrls() {
        return urls;
    }

    public void setUrls(String[] urls) {
        this.urls = urls;
    }
}
