package stubserver;

import java.util.ArrayList;
import java.util.List;

/**
 * What the company's administrator and the other users do on the server side, and what tests read back from it:
 * organisation members and departments, other users' presence, and an account's favourites, profile and password.
 */
public final class Directory {
    private Directory() {
    }

    /** The administrator adds an employee (with the seed's password test1234); returns the iuid. */
    public static long addMember(StubServer s, String id, String name, String mdn, int dpCode) {
        State st = s.state();
        synchronized (st) {
            State.Account a = new State.Account();
            a.iuid = st.nextIuid++;
            a.id = id;
            a.pwdHash = State.sha256("test1234");
            a.name = a.nickname = name;
            a.mdn = mdn;
            a.dpCode = dpCode;
            a.callNumber = (int) (a.iuid % 10000);
            a.authKey = st.newKey();
            st.accounts.put(a.iuid, a);
            st.dpTag = Js.ts();
            return a.iuid;
        }
    }

    /** The administrator adds a department under parent. */
    public static void addDepartment(StubServer s, int code, int parent, String name) {
        State st = s.state();
        synchronized (st) {
            State.Dept d = new State.Dept();
            d.code = code;
            d.parent = parent;
            d.order = st.depts.size() + 1;
            d.name = name;
            st.depts.add(d);
            st.dpTag = Js.ts();
        }
    }

    /** The server tells every signed-in app that the organisation changed (SCF ope/event/organizationUpdate). */
    public static void announceOrganizationUpdate(StubServer s) {
        State st = s.state();
        synchronized (st) {
            for (State.Account a : st.accounts.values()) {
                s.scf().send(a.iuid, 0, 0, 0, 200, 0, s.scf().event("ope/event/organizationUpdate", null, 0));
            }
        }
    }

    /** Another user's app goes online (1) or offline (0). */
    public static void setPresence(StubServer s, String id, int presence) {
        State st = s.state();
        synchronized (st) {
            st.byId(id).presence = presence;
        }
    }

    public static long iuid(StubServer s, String id) {
        return s.state().byId(id).iuid;
    }

    public static List<Long> favoriteMembers(StubServer s, String id) {
        State st = s.state();
        synchronized (st) {
            return new ArrayList<>(st.byId(id).favMembers);
        }
    }

    public static void addFavoriteMember(StubServer s, String id, long iuid) {
        State st = s.state();
        synchronized (st) {
            st.byId(id).favMembers.add(iuid);
        }
    }

    public static void addFavoriteChannel(StubServer s, String id, long sid) {
        State st = s.state();
        synchronized (st) {
            st.byId(id).favSids.add(sid);
        }
    }

    /** The sid of the channel with this room number. */
    public static long channelSid(StubServer s, String roomNo) {
        return s.state().roomByNo(roomNo).sid;
    }

    /** Whether the server holds a room of this type (6 1:1 PTT, 11 1:1 voice call, ...) with these accounts in it. */
    public static boolean hasRoom(StubServer s, int type, String... ids) {
        State st = s.state();
        synchronized (st) {
            for (State.Room r : st.rooms.values()) {
                if (r.type != type) continue;
                boolean all = true;
                for (String id : ids) all &= r.members.containsKey(st.byId(id).iuid);
                if (all) return true;
            }
            return false;
        }
    }

    public static String nickname(StubServer s, String id) {
        return s.state().byId(id).nickname;
    }

    public static String statusMessage(StubServer s, String id) {
        return s.state().byId(id).status;
    }

    public static int defaultImage(StubServer s, String id) {
        return s.state().byId(id).defaultImg;
    }

    /** The account's picture type (1 uploaded photo, 2 basic image) and the stored photo's bytes, or null. */
    public static int pictureType(StubServer s, String id) {
        return s.state().byId(id).picType;
    }

    public static byte[] photo(StubServer s, String id) {
        State st = s.state();
        synchronized (st) {
            String url = st.byId(id).image;
            if (url == null) return null;
            for (State.FileEntry f : st.files.values()) if (url.contains("/cs/files/" + f.id + "/")) return f.data;
            return null;
        }
    }

    /** Whether the account's password is this plain text (the stand-in keeps its SHA-256). */
    public static boolean passwordIs(StubServer s, String id, String plain) {
        return State.sha256(plain).equalsIgnoreCase(s.state().byId(id).pwdHash);
    }
}
