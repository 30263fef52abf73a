package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the push server of the push client (com.me.ipush): a TCP server speaking its
 * binary protocol on 127.0.0.2:8888 (the web stand-in holds 127.0.0.1:80; the client tries port 80,
 * then 8888). Frames are [type:1][length:int32][body], strings [n:int32][n bytes UTF-8], big-endian.
 * It keeps each client's device id, apps and tags from its report (type 1), answers heartbeats
 * (type 3) with a heartbeat, records feedback (type 2), and sends a notify packet (type 0) to the
 * clients whose app and tags match when push() is called. The app reaches it through the push
 * client's cached server address (SP "com.me.ipush": "cachedIp2" = 127.0.0.2 and a fresh
 * "lastResolve2"), never through the client's fixed addresses. Run it alone with the README's
 * command; it then reads "push appId tag type msg" lines from stdin ("*" for any tag).
 */
public final class PushServer {

    public static final String HOST = "127.0.0.2";
    public static final int PORT = 8888;

    /** A connected client, as its last report describes it. */
    public static final class Client {
        public volatile String deviceId;
        public volatile String tags;
        public volatile String sysVersion;
        public volatile String msg;
        public final List<String> appIds = new CopyOnWriteArrayList<String>();
        public final AtomicInteger reports = new AtomicInteger();
        public final AtomicInteger heartbeats = new AtomicInteger();
        final Socket socket;

        Client(Socket socket) {
            this.socket = socket;
        }

        public boolean hasTag(String tag) {
            return "*".equals(tag) || (tags != null && tags.contains("," + tag + ","));
        }
    }

    /** A feedback packet as received. */
    public static final class Feedback {
        public final long msgId;
        public final String appId;
        public final int status;
        public final String msg;

        Feedback(long msgId, String appId, int status, String msg) {
            this.msgId = msgId;
            this.appId = appId;
            this.status = status;
            this.msg = msg;
        }
    }

    private static final List<Client> CLIENTS = new CopyOnWriteArrayList<Client>();
    private static final List<Feedback> FEEDBACKS = new CopyOnWriteArrayList<Feedback>();
    private static final AtomicLong MSG_ID = new AtomicLong();
    private static ServerSocket server;

    private PushServer() {
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = new ServerSocket(PORT, 50, InetAddress.getByName(HOST));
        Thread accept = new Thread(new Runnable() {
            public void run() {
                while (true) {
                    try {
                        final Client c = new Client(server.accept());
                        CLIENTS.add(c);
                        Thread t = new Thread(new Runnable() {
                            public void run() {
                                serve(c);
                            }
                        }, "push-client");
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "push-accept");
        accept.setDaemon(true);
        accept.start();
    }

    /** The clients connected now (a client gone is dropped). */
    public static List<Client> clients() {
        return new ArrayList<Client>(CLIENTS);
    }

    public static List<Feedback> feedbacks() {
        return new ArrayList<Feedback>(FEEDBACKS);
    }

    /** Closes every connection, as a server going away would. */
    public static void dropAll() {
        for (Client c : CLIENTS) {
            close(c);
        }
    }

    /**
     * Sends a notify packet (type 1 notification, 2 message, 3 configuration) with the given msg to
     * each connected client of the app whose reported tags hold the tag ("*": every client of the
     * app). Returns the message id, or -1 when no client matched.
     */
    public static long push(String appId, String tag, int notifyType, String msg) {
        long id = MSG_ID.incrementAndGet();
        byte[] app = appId.getBytes(StandardCharsets.UTF_8);
        byte[] text = msg.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(frame);
        try {
            out.writeByte(0);
            out.writeInt(8 + 1 + 4 + app.length + 4 + text.length);
            out.writeLong(id);
            out.writeByte(notifyType);
            out.writeInt(app.length);
            out.write(app);
            out.writeInt(text.length);
            out.write(text);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        int sent = 0;
        for (Client c : CLIENTS) {
            if (c.appIds.contains(appId) && c.hasTag(tag) && send(c, frame.toByteArray())) {
                sent++;
            }
        }
        return sent > 0 ? id : -1;
    }

    private static void serve(Client c) {
        try {
            DataInputStream in = new DataInputStream(c.socket.getInputStream());
            while (true) {
                int type = in.readByte();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                DataInputStream b = new DataInputStream(new java.io.ByteArrayInputStream(body));
                if (type == 1) {
                    c.deviceId = str(b);
                    String apps = str(b);
                    c.tags = str(b);
                    c.sysVersion = str(b);
                    c.msg = str(b);
                    List<String> ids = new ArrayList<String>();
                    for (JsonElement e : new JsonParser().parse(apps).getAsJsonObject().getAsJsonArray("e")) {
                        ids.add(((JsonObject) e).get("a").getAsString());
                    }
                    c.appIds.retainAll(ids);
                    c.appIds.addAll(ids);
                    c.reports.incrementAndGet();
                } else if (type == 2) {
                    long msgId = b.readLong();
                    String appId = str(b);
                    int status = b.readByte();
                    FEEDBACKS.add(new Feedback(msgId, appId, status, str(b)));
                } else if (type == 3) {
                    c.heartbeats.incrementAndGet();
                    send(c, new byte[] {3, 0, 0, 0, 5, 0, 0, 0, 1, '0'});
                }
            }
        } catch (IOException e) {
            close(c);
        }
    }

    private static String str(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    /** One write a frame, so the client reads it whole. */
    private static boolean send(Client c, byte[] frame) {
        synchronized (c) {
            try {
                c.socket.getOutputStream().write(frame);
                c.socket.getOutputStream().flush();
                return true;
            } catch (IOException e) {
                close(c);
                return false;
            }
        }
    }

    private static void close(Client c) {
        CLIENTS.remove(c);
        try {
            c.socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in push server on " + HOST + ":" + PORT);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] p = line.trim().split(" ", 5);
            if (p.length == 5 && "push".equals(p[0])) {
                System.out.println("msgId " + push(p[1], p[2], Integer.parseInt(p[3]), p[4]));
            } else {
                System.out.println("clients " + CLIENTS.size() + "; usage: push <appId> <tag|*> <type> <msg>");
            }
        }
    }
}
