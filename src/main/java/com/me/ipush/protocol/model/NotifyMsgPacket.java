/*
 * Frame of message type 0 from the server, with the type set by the constructor. ProcessThread
 * saves its msgId as the last seen id before passing it on, and MsgModel turns notifyType into its
 * string type.
 */
package com.me.ipush.protocol.model;

/**
 * Server to client: a message for one app.
 */
public class NotifyMsgPacket extends MsgPacket {

    private long msgId;

    private byte notifyType;

    private String appId;

    public NotifyMsgPacket() {
        setMsgType((byte) 0);
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public byte getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(byte notifyType) {
        this.notifyType = notifyType;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
