/*
 * Converts message packets to and from bytes by picking a converter for each message type, built
 * over a new BinaryProtocol from its Factory. encode takes the type from the packet and decode
 * takes it from the first byte of the buffer. An unknown type raises ProtocolException. Callers
 * share one instance obtained through getInstance.
 */
package com.me.ipush.protocol.util;

import com.me.ipush.protocol.BinaryProtocol;
import com.me.ipush.protocol.converter.AbstMsgConverter;
import com.me.ipush.protocol.converter.FeedbackMsgConverter;
import com.me.ipush.protocol.converter.HeartbeatMsgConverter;
import com.me.ipush.protocol.converter.NotifyMsgConverter;
import com.me.ipush.protocol.converter.ReportMsgConverter;
import com.me.ipush.protocol.exception.ProtocolException;
import com.me.ipush.protocol.model.MsgPacket;

public class MsgConvertHelper {
    
    private static MsgConvertHelper instance;
    
    private MsgConvertHelper() {
        
    }
    
    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both saw null from each building an instance.
     */
    public static MsgConvertHelper getInstance() {
        if (instance == null) {
            synchronized (MsgConvertHelper.class) {
                if (instance == null) {
                    instance = new MsgConvertHelper();
                }
            }
        }
        return instance;
    }
    
    // Message types: 0 notify, 1 report, 2 feedback, 3 heartbeat
    public byte[] encode(MsgPacket msgPacket) throws ProtocolException {
        // Builds a fresh protocol and converter on every call, so no converter state carries over
        // between calls.
        BinaryProtocol protocol = (BinaryProtocol) new BinaryProtocol.Factory().getProtocol();
        AbstMsgConverter converter;
        if (msgPacket.getMsgType() == 0) {
            converter = new NotifyMsgConverter(protocol);
        } else if (msgPacket.getMsgType() == 2) {
            converter = new FeedbackMsgConverter(protocol);
        } else if (msgPacket.getMsgType() == 1) {
            converter = new ReportMsgConverter(protocol);
        } else if (msgPacket.getMsgType() == 3) {
            converter = new HeartbeatMsgConverter(protocol);
        } else {
            // Any type outside 0 to 3 is rejected before conversion is tried.
            throw new ProtocolException("Can't identify packet type");
        }
        return converter.msgPacket2ByteArray(msgPacket);
    }
    
    public MsgPacket decode(byte[] buf) throws ProtocolException {
        BinaryProtocol protocol = (BinaryProtocol) new BinaryProtocol.Factory().getProtocol();
        AbstMsgConverter converter;
        // The first byte uses the same type codes as encode; an empty array throws
        // ArrayIndexOutOfBoundsException here, before any converter is chosen.
        if (buf[0] == 0) {
            converter = new NotifyMsgConverter(protocol);
        } else if (buf[0] == 2) {
            converter = new FeedbackMsgConverter(protocol);
        } else if (buf[0] == 1) {
            converter = new ReportMsgConverter(protocol);
        } else if (buf[0] == 3) {
            converter = new HeartbeatMsgConverter(protocol);
        } else {
            throw new ProtocolException("Can't identify msg type");
        }
        // The converter receives the whole buffer, type byte included.
        return converter.byteArray2MsgPacket(buf);
    }
    
}
