package com.valnofen.AigoPm25Map.air.business.obj.pull;

/**
 * 收件箱里的一条消息：messageContent 是一个 ContentObject 的 JSON
 */
public class MessageObject {

    /**
     * A JSON string, not an object, so it has to be parsed a second time to get the ContentObject.
     */
    private String messageContent;

    public String getMessageContent() {
        return messageContent;
    }
}
