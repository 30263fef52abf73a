/*
 * Wraps a list of ContentObject messages for caching. The getter and setter share one list
 * reference, with no copy.
 */
package com.valnofen.AigoPm25Map.air.business.obj.pull;

import java.util.List;

/**
 * 缓存的消息列表
 */
public class ContentList {

    private List<ContentObject> contentList;

    public List<ContentObject> getContentList() {
        return contentList;
    }

    public void setContentList(List<ContentObject> contentList) {
        this.contentList = contentList;
    }
}
