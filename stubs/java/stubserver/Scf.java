/*
 * Stand-in for the app's servers (test stub, not app code): the SCF signalling server on raw TCP.
 * Frames as SCF_HEADER/SCF_MESSAGE encode them: a 24-byte big-endian header (start 15, version 6,
 * command, body length, payload id, iuid, crypt 0, padding 0, access type, result) and a body.
 * BIND 0x0001 (iuid, mdn[16], appType[16], authKey[16], region[2], market, pad, key[16]) is
 * answered with BIND_RES result 0 when iuid and auth key match; PING 0x0002 and LEAVE 0x0006 get
 * their responses (command | 0x4000). DATA 0x000a (from, to, sid, fid, action, comm/group/store/
 * pending flags, incomTime, pid[8], cid[8], reserved[4] = 64 bytes, then JSON) is answered with DATA_RES
 * (actionAck, displayed, reserved[3], incomTime, JSON ack) on the same payload id, and events for
 * other members go out as DATA 0x000a frames on their sessions.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class Scf {
    static final int BIND = 0x0001, PING = 0x0002, LEAVE = 0x0006, DATA = 0x000a, RES = 0x4000;
    static final int FID_CHAT = 100000, FID_PTT = 300000, FID_TEL = 400000, FID_VAD = 600000;

    private final State st;
    private final ServerSocket server;
    private final Map<Long, Session> sessions = new ConcurrentHashMap<>();
    private final List<Session> all = new ArrayList<>();
    private final AtomicInteger payloadIds = new AtomicInteger(1);
    private final AtomicInteger messageIds = new AtomicInteger(1);
    private volatile boolean closed;

    Scf(State st, int port) throws IOException {
        this.st = st;
        server = new ServerSocket(port);
        Thread t = new Thread(this::acceptLoop, "stub-scf-accept");
        t.setDaemon(true);
        t.start();
    }

    int port() {
        return server.getLocalPort();
    }

    boolean online(long iuid) {
        return sessions.containsKey(iuid);
    }

    /** PING requests received on the member's bound session, -1 when not bound. */
    int pings(long iuid) {
        Session s = sessions.get(iuid);
        return s == null ? -1 : s.pings;
    }

    /** The server ends a member's TCP session (a restart or a cut on its side); false when not bound. */
    boolean drop(long iuid) {
        Session s = sessions.get(iuid);
        if (s != null) s.close();
        return s != null;
    }

    void close() {
        closed = true;
        try {
            server.close();
        } catch (IOException ignored) {
        }
        synchronized (all) {
            for (Session s : all) s.close();
        }
    }

    private void acceptLoop() {
        while (!closed) {
            try {
                Session s = new Session(server.accept());
                synchronized (all) {
                    all.add(s);
                }
                Thread t = new Thread(s, "stub-scf-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (closed) return;
            }
        }
    }

    // ------------------------------------------------------------------ framing

    static byte[] frame(int cmd, int payloadId, long iuid, int result, byte[] body) {
        ByteBuffer b = ByteBuffer.allocate(24 + body.length);
        b.put((byte) 15).put((byte) 6).putShort((short) cmd).putInt(body.length).putInt(payloadId).putLong(iuid);
        b.put((byte) 0).put((byte) 0).put((byte) 0).put((byte) result).put(body);
        return b.array();
    }

    /** SCF_DATA_REQ body. */
    static byte[] dataBody(long from, long to, long sid, int fid, int action, int group, byte[] json) {
        ByteBuffer b = ByteBuffer.allocate(64 + json.length);
        b.putLong(from).putLong(to).putLong(sid).putInt(fid).putInt(action);
        b.put((byte) 0).put((byte) group).put((byte) 0).put((byte) 0).putLong(System.currentTimeMillis());
        b.put(new byte[8]).put(new byte[8]).put(new byte[4]).put(json);
        return b.array();
    }

    /** Sends a DATA request (an event) to a member's session; false when the member is offline. */
    boolean send(long to, long from, long sid, int fid, int action, int group, JsonObject json) {
        Session s = sessions.get(to);
        if (s == null) return false;
        byte[] body = dataBody(from, to, sid, fid, action, group, json.toString().getBytes(StandardCharsets.UTF_8));
        return s.write(frame(DATA, payloadIds.getAndIncrement(), to, 0, body));
    }

    /** Event JSON in the JSScfDataRcv shape. */
    JsonObject event(String ctype, State.Room r, long from) {
        JsonObject j = Js.o("content_type", ctype, "message_id", "stub-" + messageIds.getAndIncrement(),
                "sid", r == null ? 0 : r.sid, "from", st.user(from), "datetime", Js.iso());
        if (r != null) {
            j.addProperty("room_no", r.roomNo);
            j.addProperty("room_text", r.text);
        }
        return j;
    }

    /** Sends an event to every member of the room that passes the filter (caller holds st). */
    void toMembers(State.Room r, long except, java.util.function.Predicate<State.Member> filter, int fid,
                   int action, JsonObject json) {
        for (State.Member m : new ArrayList<>(r.members.values())) {
            if (m.iuid != except && (filter == null || filter.test(m))) {
                send(m.iuid, json.get("from") == null ? 0 : Js.iuidOf(json.get("from")), r.sid, fid, action,
                        r.is1To1() ? 0 : 1, json);
            }
        }
    }

    // ------------------------------------------------------------------ session

    final class Session implements Runnable {
        private final Socket sock;
        private final OutputStream out;
        private long iuid;
        private volatile int pings;

        Session(Socket sock) throws IOException {
            this.sock = sock;
            this.out = sock.getOutputStream();
        }

        synchronized boolean write(byte[] frame) {
            try {
                out.write(frame);
                out.flush();
                return true;
            } catch (IOException e) {
                close();
                return false;
            }
        }

        void close() {
            try {
                sock.close();
            } catch (IOException ignored) {
            }
            if (iuid != 0 && sessions.remove(iuid, this)) {
                synchronized (st) {
                    State.Account a = st.accounts.get(iuid);
                    if (a != null) a.presence = 0;
                }
            }
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(sock.getInputStream());
                byte[] head = new byte[24];
                while (!closed) {
                    in.readFully(head);
                    ByteBuffer h = ByteBuffer.wrap(head);
                    h.position(2);
                    int cmd = h.getShort() & 0xffff;
                    int len = h.getInt();
                    int payloadId = h.getInt();
                    if (len < 0 || len > 1 << 20) throw new IOException("bad body length " + len);
                    byte[] body = new byte[len];
                    in.readFully(body);
                    handle(cmd, payloadId, ByteBuffer.wrap(body));
                }
            } catch (Exception e) {
                // peer closed or sent garbage: the session ends
            } finally {
                close();
            }
        }

        private void handle(int cmd, int payloadId, ByteBuffer b) {
            switch (cmd) {
                case BIND:
                    bind(payloadId, b);
                    break;
                case PING:
                    pings++;
                    write(frame(PING | RES, payloadId, iuid, 0, new byte[0]));
                    break;
                case LEAVE:
                    write(frame(LEAVE | RES, payloadId, iuid, 0, new byte[0]));
                    close();
                    break;
                case DATA:
                    if (iuid == 0) {
                        write(frame(DATA | RES, payloadId, 0, 15, ack(0, new byte[0])));
                    } else {
                        data(payloadId, b);
                    }
                    break;
                default:
                    // DATA_RES / PING_RES acknowledgements from the app need no answer
            }
        }

        private void bind(int payloadId, ByteBuffer b) {
            long from = b.getLong();
            b.position(b.position() + 32);
            byte[] key = new byte[16];
            b.get(key);
            String authKey = new String(key, StandardCharsets.UTF_8).replace("\0", "").trim();
            boolean ok;
            synchronized (st) {
                State.Account a = st.accounts.get(from);
                ok = a != null && a.authKey.equals(authKey);
                if (ok) a.presence = 1;
            }
            if (!ok) {
                write(frame(BIND | RES, payloadId, from, 1, new byte[0]));
                close();
                return;
            }
            iuid = from;
            Session old = sessions.put(from, this);
            if (old != null && old != this) old.close();
            write(frame(BIND | RES, payloadId, from, 0, new byte[0]));
        }

        private byte[] ack(int action, byte[] json) {
            ByteBuffer a = ByteBuffer.allocate(16 + json.length);
            a.putInt(action).put((byte) 0).put(new byte[3]).putLong(System.currentTimeMillis()).put(json);
            return a.array();
        }

        private void data(int payloadId, ByteBuffer b) {
            b.getLong(); // from: the bound iuid is used instead
            long to = b.getLong();
            long sid = b.getLong();
            int fid = b.getInt();
            int action = b.getInt();
            b.position(b.position() + 4 + 8 + 8 + 8 + 4);
            byte[] raw = new byte[b.remaining()];
            b.get(raw);
            JsonObject req = Js.parse(new String(raw, StandardCharsets.UTF_8));
            JsonObject res;
            try {
                synchronized (st) {
                    res = dispatch(iuid, to, sid, fid, action, req == null ? new JsonObject() : req);
                }
            } catch (RuntimeException e) {
                res = result(req, 500, String.valueOf(e));
            }
            write(frame(DATA | RES, payloadId, iuid, 0, ack(action, res.toString().getBytes(StandardCharsets.UTF_8))));
        }
    }

    // ------------------------------------------------------------------ DATA content types

    static JsonObject result(JsonObject req, int code, String desc) {
        return Js.o("content_type", Js.str(req, "content_type"), "message_id", Js.str(req, "message_id"),
                "result", Js.o("code", code, "desc", desc));
    }

    private JsonObject dispatch(long me, long to, long hdrSid, int fid, int action, JsonObject req) {
        String ctype = State.def(Js.str(req, "content_type"), "");
        long sid = Js.num(req, "sid", hdrSid);
        State.Room r = st.rooms.get(sid);
        if (r != null && r.status == 3) r = null;
        switch (ctype) {
            case "room/channel/join":
            case "call/join/caller":
            case "call/join/callee":
                return join(me, r, req, ctype);
            case "room/method/change/request":
            case "room/method/change":
            case "call/method/change/request":
            case "call/method/change":
                return mediaChange(me, r, req, ctype);
            case "room/channel/leave":
            case "room/channel/release":
            case "call/release":
            case "call/denial":
                return leave(me, r, req, ctype);
            case "talk/chat":
            case "room/chat":
                return chat(me, r, sid, action, req);
            case "location/control/info/request":
            case "location/control/tracking/request":
            case "location/control/tracking/cancel":
                return locationControl(me, r, sid, req, ctype);
            case "location/event/info":
                return locationEvent(me, r, sid, to, req);
            default:
                return result(req, 400, "UNSUPPORTED_CONTENT_TYPE");
        }
    }

    /** room/channel/join, call/join/caller|callee: answers JSScfChannelJoinRes with this machine's media ports. */
    private JsonObject join(long me, State.Room r, JsonObject req, String ctype) {
        if (r == null) return result(req, 404, "CHANNEL_NOT_FOUND");
        State.Member m = r.members.get(me);
        if (m == null) {
            boolean pwd = r.password != null && !r.password.isEmpty();
            if (!r.isChannel() || r.is1To1()) return result(req, 403, "NOT_MEMBER");
            if (pwd && !r.password.equals(Js.str(req, "password"))) return result(req, 401, "WRONG_PASSWORD");
            if (!pwd && r.expose == 0) return result(req, 403, "CLOSED_CHANNEL");
            if (r.members.size() >= r.limit) return result(req, 413, "MEMBER_LIMIT");
            m = st.addMember(r, me, 0);
        } else if (r.password != null && !r.password.isEmpty() && !m.owner && m.callId == null
                && !r.password.equals(Js.str(req, "password"))) {
            // a password channel asks a member for its password on the first join (the owner excepted)
            return result(req, 401, "WRONG_PASSWORD");
        }
        if (r.media == null) {
            final State.Room room = r;
            try {
                r.media = new Media(String.valueOf(r.sid), iuid -> floorGranted(room, iuid));
            } catch (Exception e) {
                return result(req, 500, "MEDIA_UNAVAILABLE");
            }
        }
        if (m.status == 1) r.media.forget(me, m.srcIp, m.srcPort, m.srcVideoPort, m.srcTbcpPort);
        m.accept = 1;
        m.status = 1;
        m.joinTime = Js.ts();
        m.callId = r.sid + "-" + me + "-" + messageIds.getAndIncrement();
        m.srcIp = Js.str(req, "src_ip");
        m.srcPort = (int) Js.num(req, "src_port", 0);
        m.srcVideoPort = (int) Js.num(req, "src_video_port", 0);
        m.srcTbcpPort = (int) Js.num(req, "src_tbcp_port", 0);
        m.videoOn = Js.has(req, "support_video") && req.get("support_video").getAsBoolean();
        r.media.declare(me, m.srcIp, m.srcPort, m.srcVideoPort, m.srcTbcpPort);
        JsonObject res = joinRes(me, r, m, req);

        if (ctype.startsWith("room/")) {
            JsonObject ev = event("room/status/event/user/enter", r, me);
            ev.addProperty("status", 1);
            ev.addProperty("presence", 1);
            ev.add("beep_id", Js.tree(Js.has(req, "beep_id") ? req.get("beep_id") : null));
            toMembers(r, me, null, FID_PTT, 214, ev);
            if (r.is1To1()) {
                for (State.Member o : r.members.values()) {
                    if (o.iuid != me && o.status != 1 && !o.connectSent) {
                        o.connectSent = send(o.iuid, me, r.sid, FID_PTT, 213, 0, event("room/control/invite", r, me));
                    }
                }
            }
        } else {
            JsonObject ev = event("call/event/join", r, me);
            ev.addProperty("presence", 1);
            toMembers(r, -1, o -> o.status == 1, FID_TEL, 223, ev);
            if (ctype.equals("call/join/caller")) connectCallees(r, me);
        }
        return res;
    }

    /** call/control/connect to every member of a call room who is neither in it nor has declined. */
    void connectCallees(State.Room r, long caller) {
        for (State.Member o : r.members.values()) {
            if (o.iuid == caller || o.status == 1 || o.accept == 2 || o.connectSent) continue;
            JsonObject ev = event("call/control/connect", r, caller);
            ev.add("room", st.roomDetail(r));
            ev.addProperty("support_video", r.type == 21 || r.type == 22);
            if (r.parentSid != 0) ev.addProperty("parent_sid", r.parentSid);
            o.connectSent = send(o.iuid, caller, r.sid, FID_TEL, 223, r.is1To1() ? 0 : 1, ev);
        }
    }

    /** JSScfChannelJoinRes. */
    private JsonObject joinRes(long me, State.Room r, State.Member m, JsonObject req) {
        String codec = firstOf(Js.str(req, "codec"), "opus-wb");
        String vcodec = Js.str(req, "video_codec");
        JsonObject res = result(req, 200, "OK");
        res.addProperty("sid", r.sid);
        res.add("room", st.roomDetail(r));
        res.add("profile", st.profile(st.accounts.get(me)));
        res.addProperty("pay_channel", 0);
        res.addProperty("dst_ip", dstIp(me));
        res.addProperty("dst_port", r.media.audioPort());
        res.addProperty("dst_video_port", r.media.videoPort());
        res.addProperty("dst_tbcp_port", r.media.tbcpPort());
        res.addProperty("codec", codec);
        res.addProperty("payload_type", payloadType(codec));
        if (vcodec != null) {
            res.addProperty("video_codec", firstOf(vcodec, vcodec));
            res.addProperty("video_payload_type", 98);
        }
        res.add("srtp_result", Js.o("enable", false, "encryption", ""));
        res.addProperty("call_id", m.callId);
        res.addProperty("conference_id", r.conferenceId);
        res.addProperty("activated_room", true);
        res.addProperty("still_alive_expire_time", 60);
        return res;
    }

    /** The address this member's SCF session reached us on (that is where the media ports are). */
    private String dstIp(long iuid) {
        Session s = sessions.get(iuid);
        if (s != null) return s.sock.getLocalAddress().getHostAddress();
        return java.net.InetAddress.getLoopbackAddress().getHostAddress();
    }

    static String firstOf(String list, String def) {
        if (list == null || list.trim().isEmpty()) return def;
        return list.split(",")[0].trim();
    }

    static int payloadType(String codec) {
        switch (codec) {
            case "pcmu":
                return 0;
            case "pcma":
                return 8;
            case "amr-nb-oa":
            case "amr-nb-be":
                return 97;
            case "amr-wb-oa":
            case "amr-wb-be":
                return 99;
            default:
                return 96;
        }
    }

    /** Audio <-> video switch: the same JSScfChannelJoinRes, and the others hear of the request. */
    private JsonObject mediaChange(long me, State.Room r, JsonObject req, String ctype) {
        State.Member m = r == null ? null : r.members.get(me);
        if (m == null || m.status != 1 || r.media == null) return result(req, 404, "CALL_NOT_FOUND");
        m.videoOn = Js.has(req, "support_video") && req.get("support_video").getAsBoolean();
        if (Js.num(req, "src_video_port", 0) > 0) {
            m.srcVideoPort = (int) Js.num(req, "src_video_port", 0);
            r.media.declare(me, m.srcIp, 0, m.srcVideoPort, 0);
        }
        if (ctype.endsWith("/request")) {
            boolean call = ctype.startsWith("call/");
            JsonObject ev = event(call ? "call/control/method/change" : "room/control/method/change", r, me);
            ev.addProperty("support_video", m.videoOn);
            toMembers(r, me, o -> o.status == 1, call ? FID_TEL : FID_PTT, 213, ev);
        }
        return joinRes(me, r, m, req);
    }

    /** room/channel/leave|release, call/release|denial: JSScfChannelLeaveRes plus the events to the others. */
    private JsonObject leave(long me, State.Room r, JsonObject req, String ctype) {
        JsonObject res = result(req, 200, "OK");
        res.addProperty("sid", Js.num(req, "sid", 0));
        State.Member m = r == null ? null : r.members.get(me);
        if (m == null) return r == null ? result(req, 404, "CHANNEL_NOT_FOUND") : res;
        if (r.media != null) r.media.forget(me, m.srcIp, m.srcPort, m.srcVideoPort, m.srcTbcpPort);
        if (r.forcePttMaker == me) r.forcePttStatus = 0;
        switch (ctype) {
            case "room/channel/leave": {
                m.status = 2;
                JsonObject ev = event("room/status/event/user/leave", r, me);
                ev.addProperty("status", 2);
                ev.addProperty("presence", 1);
                toMembers(r, me, null, FID_PTT, 214, ev);
                break;
            }
            case "room/channel/release": {
                r.members.remove(me);
                JsonObject ev = event("room/status/event/user/leave", r, me);
                ev.addProperty("status", 9);
                toMembers(r, me, null, FID_PTT, 214, ev);
                toMembers(r, me, null, FID_PTT, 214, event("room/status/event/user/release", r, me));
                if (r.members.isEmpty()) {
                    closeRoom(r, me, false);
                } else if (r.owner == me) {
                    State.Member next = r.members.values().iterator().next();
                    next.owner = true;
                    r.owner = next.iuid;
                }
                break;
            }
            case "call/denial": {
                m.accept = 2;
                m.status = 0;
                toMembers(r, me, null, FID_TEL, 223, event("call/event/connect/denial", r, me));
                endCallIfOver(r, me);
                break;
            }
            default: { // call/release
                m.status = 2;
                toMembers(r, me, o -> o.status == 1, FID_TEL, 223, event("call/event/release", r, me));
                endCallIfOver(r, me);
            }
        }
        return res;
    }

    /** A call ends when at most one member is left in it and nobody else is still being rung. */
    private void endCallIfOver(State.Room r, long me) {
        int inCall = r.count(1);
        int ringing = 0;
        for (State.Member o : r.members.values()) {
            if (o.iuid != me && o.status != 1 && o.status != 2 && o.accept != 2 && o.connectSent) ringing++;
        }
        if (inCall <= 1 && (ringing == 0 || r.is1To1() || inCall == 0)) closeRoom(r, me, true);
    }

    /** Marks the room closed and tells every other member (call/event/close or room/status/event/channel/close). */
    void closeRoom(State.Room r, long by, boolean call) {
        r.status = 3;
        r.stopTime = Js.ts();
        JsonObject ev = event(call ? "call/event/close" : "room/status/event/channel/close", r, by);
        toMembers(r, by, null, call ? FID_TEL : FID_PTT, call ? 223 : 214, ev);
        for (State.Member o : r.members.values()) o.status = 0;
        if (r.media != null) r.media.close();
        r.media = null;
    }

    /** The media stand-in granted the floor: members of the room who are not in its media hear of it. */
    private void floorGranted(State.Room r, long iuid) {
        synchronized (st) {
            r.lastFloorTime = Js.ts();
            JsonObject ev = event("room/floor/event/grant", r, iuid);
            toMembers(r, iuid, o -> o.status != 1 && o.accept == 1, FID_PTT, 206, ev);
        }
    }

    /** talk/chat and room/chat: stored with the room and relayed; offline members get it as pending. */
    private JsonObject chat(long me, State.Room r, long sid, int action, JsonObject req) {
        List<Long> to = new ArrayList<>();
        if (r != null) {
            if (!r.members.containsKey(me)) return result(req, 403, "NOT_MEMBER");
            to.addAll(r.members.keySet());
        } else {
            for (JsonElement e : Js.arr(req, "member")) to.add(Js.iuidOf(e));
            // one-to-one talk (the app's local room -iuid): the sid is the other person's iuid
            if (to.isEmpty() && st.accounts.containsKey(sid)) to.add(sid);
            if (to.isEmpty()) return result(req, 404, "ROOM_NOT_FOUND");
        }
        to.remove(me);
        JsonObject msg = req.deepCopy();
        if (!Js.has(msg, "from")) msg.add("from", st.user(me));
        String now = Js.iso();
        msg.addProperty("datetime", now);
        int group = r != null ? (r.is1To1() ? 0 : 1) : (to.size() > 1 ? 1 : 0);
        if (r != null) r.messages.add(msg);
        for (long t : to) {
            if (!st.accounts.containsKey(t)) continue;
            if (!send(t, me, sid, FID_CHAT, action, group, msg)) {
                JsonObject p = Js.o("sid", sid, "group", group, "incoming_time", System.currentTimeMillis(),
                        "message", msg);
                st.pending.computeIfAbsent(t, k -> new ArrayList<>()).add(p);
            }
        }
        JsonObject res = result(req, 200, "OK");
        res.addProperty("sid", sid);
        res.addProperty("datetime", now);
        return res;
    }

    /** location/control/*: each target gets the matching location/event/* request. */
    private JsonObject locationControl(long me, State.Room r, long sid, JsonObject req, String ctype) {
        String evType = ctype.replace("location/control/", "location/event/");
        com.google.gson.JsonArray targets = Js.arr(req, "target");
        // no target: the whole room is asked (the channel's member map)
        if (targets.size() == 0 && r != null) for (long m : r.members.keySet()) targets.add(m);
        for (JsonElement e : targets) {
            long t = Js.iuidOf(e);
            if (t == me || !st.accounts.containsKey(t)) continue;
            JsonObject ev = event(evType, r, me);
            ev.addProperty("sid", sid);
            send(t, me, sid, FID_VAD, 200, 0, ev);
        }
        JsonObject res = result(req, 200, "OK");
        res.addProperty("sid", sid);
        return res;
    }

    /** location/event/info: stored, then relayed to the requester (header "to"), or to the room. */
    private JsonObject locationEvent(long me, State.Room r, long sid, long to, JsonObject req) {
        JsonObject poi = Js.obj(req, "poi");
        if (poi != null) {
            long time = Js.num(poi, "time", System.currentTimeMillis());
            JsonObject loc = Js.o("iuid", me, "lat", Js.dbl(poi, "lat", 0), "loc", Js.dbl(poi, "loc", 0), "time", time);
            st.locations.computeIfAbsent(me, k -> new ArrayList<>()).add(Js.o("longitude", Js.dbl(poi, "loc", 0),
                    "latitude", Js.dbl(poi, "lat", 0), "measure_time", Js.time("yyyyMMddHHmmss", time)));
            if (r != null) {
                r.locations.removeIf(l -> Js.num(l, "iuid", 0) == me);
                r.locations.add(loc);
            }
        }
        JsonObject ev = event("location/event/info", r, me);
        ev.addProperty("sid", sid);
        if (poi != null) ev.add("poi", poi);
        if (to != me && to != sid && st.accounts.containsKey(to)) {
            send(to, me, sid, FID_VAD, 101, 0, ev);
        } else if (r != null) {
            toMembers(r, me, null, FID_VAD, 101, ev);
        }
        JsonObject res = result(req, 200, "OK");
        res.addProperty("sid", sid);
        return res;
    }
}
