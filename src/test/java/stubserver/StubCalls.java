package stubserver;

/** Test-side view of the server stand-in's call rooms (TEL types 11/12 voice, 21/22 video) and their media. */
public final class StubCalls {
    private StubCalls() {
    }

    /**
     * The newest call room as "type status" followed by " iuid=status/accept" for each member
     * (room status 3 closed; member status 1 in the call, 2 left, 0 none; accept 2 denied); null when there is none.
     */
    public static String lastCall(StubServer s) {
        State st = s.state();
        synchronized (st) {
            State.Room last = null;
            for (State.Room r : st.rooms.values()) if (r.isTel()) last = r;
            if (last == null) return null;
            StringBuilder b = new StringBuilder(last.type + " " + last.status);
            for (State.Member m : last.members.values()) b.append(' ').append(m.iuid).append('=').append(m.status).append('/').append(m.accept);
            return b.toString();
        }
    }

    /** Sid of the newest call room, or 0. */
    public static long lastCallSid(StubServer s) {
        State st = s.state();
        synchronized (st) {
            long sid = 0;
            for (State.Room r : st.rooms.values()) if (r.isTel()) sid = r.sid;
            return sid;
        }
    }

    /** Whether the member declared a video port and video on in the room's media (audio/video switch). */
    public static boolean videoOn(StubServer s, long sid, long iuid) {
        State st = s.state();
        synchronized (st) {
            State.Room r = st.rooms.get(sid);
            State.Member m = r == null ? null : r.members.get(iuid);
            return m != null && m.videoOn;
        }
    }

    /** The administrator sets the company's talk-time limit of one PTT talk (seconds), sent in the login's config. */
    public static void setTalkTime(StubServer s, int seconds) {
        State st = s.state();
        synchronized (st) {
            st.talkTime = seconds;
        }
    }
}
