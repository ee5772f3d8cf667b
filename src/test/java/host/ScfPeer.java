package host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

/**
 * A second logged-in party, as another phone would be: logs in with /acs/authinfo on the server stand-in,
 * binds an SCF session (24-byte header, BIND iuid/mdn/appType/authKey), sends DATA requests and keeps the
 * events (DATA frames) the server pushes to it.
 */
public class ScfPeer implements AutoCloseable {
    static final int BIND = 0x0001, DATA = 0x000a, RES = 0x4000;
    public static final int FID_TEL = 400000, FID_PTT = 300000;

    public final long iuid;
    private String base, authKey;
    private final Socket sock;
    private final OutputStream out;
    private final AtomicInteger payloadIds = new AtomicInteger(1);
    private final BlockingQueue<JsonObject> events = new LinkedBlockingQueue<>();
    private final BlockingQueue<JsonObject> acks = new LinkedBlockingQueue<>();
    private final BlockingQueue<Integer> bindResults = new LinkedBlockingQueue<>();

    /** Logs id/password in over HTTP, then binds its SCF session. */
    public static ScfPeer login(StubServer server, String id, String password) throws Exception {
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + host + ":" + server.httpPort() + "/acs/authinfo").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        JsonObject body = new JsonObject();
        body.addProperty("bss-id", id);
        body.addProperty("bss-pwd", password);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject res;
        try (InputStream in = c.getInputStream()) {
            res = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        long iuid = res.getAsJsonObject("profile").get("iuid").getAsLong();
        ScfPeer p = new ScfPeer(iuid, new Socket(host, server.scfPort()));
        p.base = "http://" + host + ":" + server.httpPort();
        p.authKey = res.get("auth-key").getAsString();
        p.bind(p.authKey);
        return p;
    }

    private ScfPeer(long iuid, Socket sock) throws IOException {
        this.iuid = iuid;
        this.sock = sock;
        this.out = sock.getOutputStream();
        Thread t = new Thread(this::readLoop, "scf-peer-" + iuid);
        t.setDaemon(true);
        t.start();
    }

    private void bind(String authKey) throws Exception {
        ByteBuffer b = ByteBuffer.allocate(8 + 16 + 16 + 16 + 2 + 1 + 1 + 16);
        b.putLong(iuid).put(new byte[32]).put(fixed(authKey, 16)).put(new byte[2 + 1 + 1 + 16]);
        write(BIND, b.array());
        Integer result = bindResults.poll(5, TimeUnit.SECONDS);
        if (result == null || result != 0) throw new IOException("SCF bind of " + iuid + " failed: " + result);
    }

    /** RMS room/open of a room of the type with the members (by iuid), as the peer's app does; returns the sid. */
    public long openRoom(int roomType, long... members) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/httpenabler/PRM/2.0/").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("tn-iuid", String.valueOf(iuid));
        c.setRequestProperty("tn-auth-key", authKey);
        JsonObject body = new JsonObject();
        body.addProperty("content_type", "room/open");
        body.addProperty("room_type", roomType);
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (long m : members) {
            JsonObject o = new JsonObject();
            o.addProperty("iuid", m);
            list.add(o);
        }
        body.add("member", list);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("sid").getAsLong();
        }
    }

    /** An SCF request of the content type about the room (call/* on the TEL function, room/* on PTT); returns the result code. */
    public int request(String contentType, long sid) throws Exception {
        JsonObject j = new JsonObject();
        j.addProperty("content_type", contentType);
        j.addProperty("sid", sid);
        return send(sid, contentType.startsWith("call/") ? FID_TEL : FID_PTT, 0, j).getAsJsonObject("result").get("code").getAsInt();
    }

    /** Sends a DATA request (JSON with its content_type) and returns the server's JSON answer. */
    public JsonObject send(long sid, int fid, int action, JsonObject json) throws Exception {
        byte[] j = json.toString().getBytes(StandardCharsets.UTF_8);
        ByteBuffer b = ByteBuffer.allocate(64 + j.length);
        b.putLong(iuid).putLong(sid).putLong(sid).putInt(fid).putInt(action);
        b.put(new byte[4]).putLong(System.currentTimeMillis()).put(new byte[20]).put(j);
        write(DATA, b.array());
        JsonObject ack = acks.poll(5, TimeUnit.SECONDS);
        if (ack == null) throw new IOException("no answer to " + json);
        return ack;
    }

    /** Waits (without turning the phone's looper) for a pushed event of the content type from another party. */
    public JsonObject await(String contentType, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        for (long left = ms; left > 0; left = end - System.currentTimeMillis()) {
            JsonObject e = events.poll(left, TimeUnit.MILLISECONDS);
            if (e != null && matches(e, contentType)) return e;
        }
        throw new AssertionError("peer " + iuid + " never got " + contentType);
    }

    private boolean matches(JsonObject e, String contentType) {
        return contentType.equals(e.get("content_type").getAsString())
                && (!e.has("from") || !e.get("from").isJsonObject() || e.getAsJsonObject("from").get("iuid").getAsLong() != iuid);
    }

    /** Waits for a pushed event of the content type from another party while the phone runs; other events are dropped. */
    public JsonObject await(Phone phone, String contentType, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            JsonObject e = events.poll();
            if (e == null) {
                phone.run(20);
            } else if (matches(e, contentType)) {
                return e;
            }
        }
        throw new AssertionError("peer " + iuid + " never got " + contentType);
    }

    @Override
    public void close() {
        try {
            sock.close();
        } catch (IOException ignored) {
        }
    }

    private synchronized void write(int cmd, byte[] body) throws IOException {
        ByteBuffer h = ByteBuffer.allocate(24 + body.length);
        h.put((byte) 15).put((byte) 6).putShort((short) cmd).putInt(body.length).putInt(payloadIds.getAndIncrement())
                .putLong(iuid).putInt(0).put(body);
        out.write(h.array());
        out.flush();
    }

    private void readLoop() {
        try {
            DataInputStream in = new DataInputStream(sock.getInputStream());
            byte[] head = new byte[24];
            while (true) {
                in.readFully(head);
                ByteBuffer h = ByteBuffer.wrap(head);
                int cmd = h.getShort(2) & 0xffff;
                byte[] body = new byte[h.getInt(4)];
                in.readFully(body);
                if (cmd == (BIND | RES)) {
                    bindResults.add(head[23] & 0xff);
                } else if (cmd == (DATA | RES)) {
                    acks.add(json(body, 16));
                } else if (cmd == DATA) {
                    events.add(json(body, 64));
                }
            }
        } catch (IOException e) {
            // closed
        }
    }

    private static JsonObject json(byte[] body, int offset) {
        return JsonParser.parseString(new String(body, offset, body.length - offset, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static byte[] fixed(String s, int n) {
        byte[] out = new byte[n];
        byte[] in = s.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(in, 0, out, 0, Math.min(n, in.length));
        return out;
    }
}
