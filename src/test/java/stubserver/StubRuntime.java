package stubserver;

/**
 * Test-side view of the server stand-in for the runtime jobs: SCF sessions (bound or not, dropped by the server),
 * an administrator's company channel, presence, push tokens and a room's members and force-PTT state.
 */
public final class StubRuntime {
    private StubRuntime() {
    }

    /** Whether the account has a bound SCF session. */
    public static boolean online(StubServer s, long iuid) {
        return s.scf().online(iuid);
    }

    /** PING requests the server got on the account's bound SCF session, -1 when it has none. */
    public static int pings(StubServer s, long iuid) {
        return s.scf().pings(iuid);
    }

    /** The server ends the account's SCF session; false when it had none. */
    public static boolean drop(StubServer s, long iuid) {
        return s.scf().drop(iuid);
    }

    /** The administrator opens a running company channel (type 3) with every account as a member; returns its sid. */
    public static long openChannel(StubServer s, String roomNo, String title) {
        State st = s.state();
        synchronized (st) {
            State.Room r = st.newRoom(3, 0, roomNo);
            r.text = title;
            r.channelType = 1;
            r.status = 2;
            for (State.Account a : st.accounts.values()) st.addMember(r, a.iuid, 0);
            return r.sid;
        }
    }

    public static int presence(StubServer s, long iuid) {
        State st = s.state();
        synchronized (st) {
            return st.accounts.get(iuid).presence;
        }
    }

    public static String pushToken(StubServer s, long iuid) {
        State st = s.state();
        synchronized (st) {
            return st.accounts.get(iuid).pushToken;
        }
    }

    /** Member status of iuid in the room of that number (1 in its media, 2 left, 0 none), -1 when not a member. */
    public static int memberStatus(StubServer s, String roomNo, long iuid) {
        State st = s.state();
        synchronized (st) {
            State.Room r = st.roomByNo(roomNo);
            State.Member m = r == null ? null : r.members.get(iuid);
            return m == null ? -1 : m.status;
        }
    }

    public static long sid(StubServer s, String roomNo) {
        State st = s.state();
        synchronized (st) {
            return st.roomByNo(roomNo).sid;
        }
    }

    /** The room's force-PTT status and maker as "status maker". */
    public static String forcePtt(StubServer s, String roomNo) {
        State st = s.state();
        synchronized (st) {
            State.Room r = st.roomByNo(roomNo);
            return r.forcePttStatus + " " + r.forcePttMaker;
        }
    }

    /** Room numbers of the open 1:1 PTT rooms (types 6/7) that have both accounts as members. */
    public static java.util.List<String> oneToOne(StubServer s, long a, long b) {
        java.util.List<String> out = new java.util.ArrayList<>();
        State st = s.state();
        synchronized (st) {
            for (State.Room r : st.rooms.values()) {
                if ((r.type == 6 || r.type == 7) && r.status != 3 && r.members.containsKey(a) && r.members.containsKey(b)) {
                    out.add(r.roomNo);
                }
            }
        }
        return out;
    }
}
