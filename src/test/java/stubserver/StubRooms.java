package stubserver;

import java.util.ArrayList;
import java.util.List;

/** Test-side access to the server stand-in's rooms: set up what other users and the server did, and read the state back (T-channels tests). */
public final class StubRooms {
    private StubRooms() {
    }

    static State state(StubServer s) {
        return s.state();
    }

    static State.Room room(StubServer s, String roomNo) {
        State st = state(s);
        synchronized (st) {
            for (State.Room r : st.rooms.values()) if (roomNo.equals(r.roomNo)) return r;
        }
        return null;
    }

    /** A company group channel (channel type 1, as in the seed) made earlier: roomNo, title, room type, owner and the other members (all accepted). */
    public static long addChannel(StubServer s, String roomNo, String title, int type, long owner, String password, long... members) {
        return addChannel(s, roomNo, title, type, 1, owner, password, members);
    }

    /** A channel of the given channel type (0: one a user opened, 1: a company group channel). */
    public static long addChannel(StubServer s, String roomNo, String title, int type, int channelType, long owner, String password, long... members) {
        State st = state(s);
        synchronized (st) {
            State.Room r = st.newRoom(type, owner, roomNo);
            r.text = title;
            r.channelType = channelType;
            r.password = password;
            for (long m : members) st.addMember(r, m, 0);
            return r.sid;
        }
    }

    /** A member of the room invites another person (as room/control/invite does): asked first, told over SCF. */
    public static void invite(StubServer s, String roomNo, long from, long to) {
        State st = state(s);
        synchronized (st) {
            State.Room r = room(s, roomNo);
            st.addMember(r, to, 1);
            s.scf().send(to, from, r.sid, Scf.FID_PTT, 213, 1, s.scf().event("room/control/invite", r, from));
        }
    }

    /** That person's phone is online (bound to SCF), as the presence the server reports. */
    public static void online(StubServer s, long iuid) {
        State st = state(s);
        synchronized (st) {
            st.accounts.get(iuid).presence = 1;
        }
    }

    /** The open 1:1 room of these two people as "roomNo type status-of-a status-of-b", or null. */
    public static String oneToOne(StubServer s, long a, long b) {
        State st = state(s);
        synchronized (st) {
            for (State.Room r : st.rooms.values()) {
                if (r.status != 3 && r.is1To1() && r.members.size() == 2 && r.members.containsKey(a) && r.members.containsKey(b)) {
                    return r.roomNo + " " + r.type + " " + r.members.get(a).status + " " + r.members.get(b).status;
                }
            }
        }
        return null;
    }

    /** The owner closes the channel (room/close): it stays in the state with status 3, and the members hear of it. */
    public static void close(StubServer s, String roomNo) {
        State st = state(s);
        synchronized (st) {
            State.Room r = room(s, roomNo);
            s.scf().closeRoom(r, r.owner, false);
        }
    }

    /**
     * The server recorded a talk burst of a member in the room (a radio message): its audio is kept as a CS file and
     * listed by room/record/file-list; its speech-to-text is pending under sttIndex. Returns the download URL.
     */
    public static String record(StubServer s, String roomNo, long talker, byte[] audio, String sttIndex) {
        State st = state(s);
        synchronized (st) {
            State.Room r = room(s, roomNo);
            State.FileEntry f = st.putFile(talker, "talk" + (r.records.size() + 1) + ".amr", "audio/amr", audio);
            String url = st.urlOf(f, "http://" + java.net.InetAddress.getLoopbackAddress().getHostAddress() + ":" + s.httpPort());
            r.records.add(Js.o("conference_id", r.conferenceId, "seq", r.records.size() + 1, "length", 2,
                    "crt_time", System.currentTimeMillis(), "member", st.user(talker), "download", url, "media_type", "A",
                    "stt_index", sttIndex, "stt_result_code", 1, "stt_result_text", ""));
            return url;
        }
    }

    /** Speech-to-text of that recording finished: the text is kept with it and the member is told (stt/event/convert-finish). */
    public static void sttFinished(StubServer s, String roomNo, long to, String sttIndex, String text) {
        State st = state(s);
        synchronized (st) {
            State.Room r = room(s, roomNo);
            for (com.google.gson.JsonObject rec : r.records) {
                if (sttIndex.equals(Js.str(rec, "stt_index"))) {
                    rec.addProperty("stt_result_code", 0);
                    rec.addProperty("stt_result_text", text);
                    rec.addProperty("recognition_text", text);
                }
            }
            com.google.gson.JsonObject ev = s.scf().event("stt/event/convert-finish", r, r.owner);
            ev.addProperty("stt_index", sttIndex);
            s.scf().send(to, r.owner, r.sid, Scf.FID_PTT, 213, 1, ev);
        }
    }

    /** The server ends that member's SCF session (the app reconnects; events sent meanwhile are lost to it). */
    public static void dropSession(StubServer s, long iuid) {
        s.scf().drop(iuid);
    }

    /** The live room of that number (closed ones too), as "sid status type owner text password". */
    public static String describe(StubServer s, String roomNo) {
        State.Room r = room(s, roomNo);
        return r == null ? null : r.sid + " " + r.status + " " + r.type + " " + r.owner + " " + r.text + " " + r.password;
    }

    /** Sid of the open room of that number, or 0. */
    public static long sid(StubServer s, String roomNo) {
        State.Room r = room(s, roomNo);
        return r == null || r.status == 3 ? 0 : r.sid;
    }

    /** Member status of iuid in the room (0 none, 1 joined media, 2 left), -1 when not a member or no room. */
    public static int memberStatus(StubServer s, String roomNo, long iuid) {
        State.Room r = room(s, roomNo);
        if (r == null) return -1;
        synchronized (state(s)) {
            State.Member m = r.members.get(iuid);
            return m == null ? -1 : m.status;
        }
    }

    /** Member accept step of iuid (0 invited, 1 accepted), -1 when not a member. */
    public static int memberAccept(StubServer s, String roomNo, long iuid) {
        State.Room r = room(s, roomNo);
        if (r == null) return -1;
        synchronized (state(s)) {
            State.Member m = r.members.get(iuid);
            return m == null ? -1 : m.accept;
        }
    }

    /** The audio port of the room's media relay (the join response's dst_port), 0 when no one joined. */
    public static int mediaAudioPort(StubServer s, String roomNo) {
        State.Room r = room(s, roomNo);
        synchronized (state(s)) {
            return r == null || r.media == null ? 0 : r.media.audioPort();
        }
    }

    /** Room numbers of the open channels owned by iuid. */
    public static List<String> owned(StubServer s, long iuid) {
        List<String> out = new ArrayList<>();
        State st = state(s);
        synchronized (st) {
            for (State.Room r : st.rooms.values()) if (r.owner == iuid && r.status != 3) out.add(r.roomNo);
        }
        return out;
    }
}
