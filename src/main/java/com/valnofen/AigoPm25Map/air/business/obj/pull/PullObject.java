/*
 * The inbox reply is parsed at two levels: each data entry's content string is parsed again into a
 * MessageObject, whose messageContent in turn parses into a ContentObject.
 */
package com.valnofen.AigoPm25Map.air.business.obj.pull;

import java.util.List;

/**
 * 收件箱（GetInbox）的返回：每条的 content 是一个 MessageObject 的 JSON
 */
public class PullObject {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
