/*
 * Frame of message type 2 that the client sends about one notify message, keyed by app id and
 * message id. msgStatus is one byte, and the text, such as "opened", goes in the inherited msg
 * field.
 */
package com.me.ipush.protocol.model;

/**
 * Client to server: what became of a notify message.
 */
public class FeedbackMsgPacket extends MsgPacket {

    private long msgId;

    private String appId;

    private byte msgStatus;

    public FeedbackMsgPacket() {
        setMsgType((byte) 2);
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public byte getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(byte msgStatus) {
        this.msgStatus = msgStatus;
    }
}
