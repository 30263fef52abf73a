/* Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi), which no registry serves: only the members the app calls. */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
