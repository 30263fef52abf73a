/*
 * Checks that the helper's encode and decode give back notify, report, feedback and plain packets
 * with their fields intact. Each test builds a packet, sends it through roundTrip, which also
 * checks the frame header, and compares the decoded fields with the ones it set.
 */
package com.me.ipush.protocol;

import static org.junit.Assert.assertEquals;

import com.me.ipush.protocol.model.AppInfo;
import com.me.ipush.protocol.model.FeedbackMsgPacket;
import com.me.ipush.protocol.model.MsgPacket;
import com.me.ipush.protocol.model.NotifyMsgPacket;
import com.me.ipush.protocol.model.ReportMsgPacket;
import com.me.ipush.protocol.util.MsgConvertHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MsgConvertHelperTest {

    private final MsgConvertHelper helper = MsgConvertHelper.getInstance();

    /**
     * Checks the frame layout before decoding. Byte 0 is the packet's message type, and bytes 1 to
     * 4, read as a big-endian int (ByteBuffer's default order), hold the count of bytes after the
     * 5-byte header. For example, a 40-byte frame must carry 35.
     */
    private MsgPacket roundTrip(MsgPacket packet) throws Exception {
        byte[] frame = helper.encode(packet);
        assertEquals(packet.getMsgType(), frame[0]);
        assertEquals(frame.length - 5, ByteBuffer.wrap(frame, 1, 4).getInt());
        return helper.decode(frame);
    }

    @Test
    public void notifyWithNonAsciiMessageKeepsItsLength() throws Exception {
        NotifyMsgPacket p = new NotifyMsgPacket();
        p.setMsgId(42);
        p.setNotifyType((byte) 2);
        p.setAppId("com.valnofen.AigoPm25Map");
        // The message mixes Chinese characters with ASCII, so in a multi-byte encoding its size in
        // bytes exceeds its character count. A header that counted characters would fail the
        // length check in roundTrip or cut the decoded text short.
        p.setMsg("{\"content\":\"雾霾预警 PM2.5\"}");
        NotifyMsgPacket q = (NotifyMsgPacket) roundTrip(p);
        assertEquals(42, q.getMsgId());
        assertEquals(2, q.getNotifyType());
        assertEquals(p.getAppId(), q.getAppId());
        assertEquals(p.getMsg(), q.getMsg());
    }

    @Test
    public void reportFeedbackAndHeartbeatRoundTrip() throws Exception {
        AppInfo app = new AppInfo();
        app.setAppId("com.valnofen.AigoPm25Map");
        app.setAppVersion("1.0");
        app.setChangeFlag(true);
        ReportMsgPacket r = new ReportMsgPacket();
        r.setDeviceId("device-1");
        r.setAppInfos(Collections.singletonList(app));
        // The assertions below require the leading and trailing commas and the non-ASCII name to
        // come back exactly as set, with no trimming or splitting.
        r.setTags(",101010100,张三,");
        r.setSysVersion("15");
        r.setMsg("7");
        ReportMsgPacket r2 = (ReportMsgPacket) roundTrip(r);
        assertEquals("device-1", r2.getDeviceId());
        assertEquals(",101010100,张三,", r2.getTags());
        assertEquals("15", r2.getSysVersion());
        assertEquals("7", r2.getMsg());
        assertEquals(1, r2.getAppInfos().size());
        assertEquals("1.0", r2.getAppInfos().get(0).getAppVersion());
        assertEquals(true, r2.getAppInfos().get(0).isChangeFlag());

        FeedbackMsgPacket f = new FeedbackMsgPacket();
        f.setMsgId(7);
        f.setAppId("com.valnofen.AigoPm25Map");
        f.setMsgStatus((byte) 1);
        f.setMsg("ok");
        FeedbackMsgPacket f2 = (FeedbackMsgPacket) roundTrip(f);
        assertEquals(7, f2.getMsgId());
        assertEquals(1, f2.getMsgStatus());
        assertEquals("ok", f2.getMsg());

        MsgPacket h = new MsgPacket();
        h.setMsgType((byte) 3);
        h.setMsg("0");
        assertEquals("0", roundTrip(h).getMsg());
    }
}
