package com.me.ipush.protocol.model;

/**
 * A frame of the push protocol. Message types: 0 notify, 1 report, 2 feedback, 3 heartbeat.
 */
public class MsgPacket {

    /**
     * Fixed by each subclass constructor. A bare MsgPacket stays 0, the notify type.
     */
    private byte msgType;

    private String msg;

    public byte getMsgType() {
        return msgType;
    }

    public void setMsgType(byte msgType) {
        this.msgType = msgType;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
