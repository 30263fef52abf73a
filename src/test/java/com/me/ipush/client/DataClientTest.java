/*
 * Checks DataClient's framing against a real loopback socket. A server writes two encoded
 * NotifyMsgPacket frames in three chunks, which cut the first frame after three bytes and the
 * second after two. The test then waits for both packets to arrive whole and in order through the
 * listener's DataReadEvents.
 */
package com.me.ipush.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.me.ipush.client.event.DataReadEvent;
import com.me.ipush.client.event.IEventListener;
import com.me.ipush.protocol.model.MsgPacket;
import com.me.ipush.protocol.model.NotifyMsgPacket;
import com.me.ipush.protocol.util.MsgConvertHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DataClientTest {

    private static byte[] frame(long id, String msg) throws Exception {
        NotifyMsgPacket p = new NotifyMsgPacket();
        p.setMsgId(id);
        // Both frames use notify type 2 and differ only in id and message text.
        p.setNotifyType((byte) 2);
        p.setAppId("com.valnofen.AigoPm25Map");
        p.setMsg(msg);
        return MsgConvertHelper.getInstance().encode(p);
    }

    /** A read of a few header bytes, and a header split between two reads, lose nothing. */
    @Test
    public void framesSplitInsideTheirHeaderAreReadWhole() throws Exception {
        // A copy-on-write list is used because the client's thread adds to it while the test
        // thread reads it.
        final List<MsgPacket> read = new CopyOnWriteArrayList<MsgPacket>();
        IEventListener listener = e -> {
            if (e instanceof DataReadEvent) {
                read.add(((DataReadEvent) e).getPacket());
            }
        };
        // Port 0 asks for any free port, with a backlog of one, bound to loopback only.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            final DataClient client = new DataClient(listener, server.getInetAddress().getHostAddress(), new int[] {server.getLocalPort()});
            // read blocks on the socket, so connect and read run on their own thread.
            new Thread(() -> {
                client.connect();
                client.read();
            }).start();
            Socket s = server.accept();
            byte[] a = frame(1, "first");
            byte[] b = frame(2, "second");
            OutputStream out = s.getOutputStream();
            out.write(a, 0, 3);
            // The pauses make the chunks likely to reach the client as separate reads.
            Thread.sleep(200);
            // With a 20-byte frame a, middle is 19 bytes: bytes 3 to 19 of a (17 bytes) followed
            // by the first 2 bytes of b.
            byte[] middle = Arrays.copyOf(Arrays.copyOfRange(a, 3, a.length), a.length - 3 + 2);
            System.arraycopy(b, 0, middle, a.length - 3, 2);
            out.write(middle);
            Thread.sleep(200);
            out.write(b, 2, b.length - 2);

            // Polls for up to ten seconds for both packets.
            long end = System.currentTimeMillis() + 10000;
            while (read.size() < 2 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            // The client is destroyed before the server side closes, so its read loop stops.
            client.destroy();
            s.close();
        }
        if (read.size() != 2) {
            fail("packets read: " + read.size());
        }
        assertEquals("first", read.get(0).getMsg());
        assertEquals("second", read.get(1).getMsg());
        assertEquals(2, ((NotifyMsgPacket) read.get(1)).getMsgId());
    }
}
