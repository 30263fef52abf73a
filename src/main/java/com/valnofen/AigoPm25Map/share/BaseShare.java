/*
 * Declares the share targets a platform helper can serve. ShareUtil prepares a watermarked local
 * image and calls the matching method, and a helper leaves the targets it does not support empty.
 */
package com.valnofen.AigoPm25Map.share;

public interface BaseShare {
    void shareImgLocal(String path);
    void shareToWeiXin(String filepath,String url,String title,String content,String imageUrl,String appname,int thumb_size);
    void shareToPenyouquan(String filepath,String url,String content,int thumb_size);
    void shareToQQ(String filepath,String url,String title, String imageUrl, String content, String appname, String image);
    void shareToWeiBo(String filepath,String content);
    void shareString(String url,String title,int target);
}
