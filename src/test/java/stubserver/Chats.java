package stubserver;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Test-side view of the chat traffic the server stand-in keeps: channels made by others, room messages, pending messages, files. */
public final class Chats {
    private Chats() {
    }

    static State state(StubServer s) {
        try {
            Field f = StubServer.class.getDeclaredField("state");
            f.setAccessible(true);
            return (State) f.get(s);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Another user (the first id) opens a plain channel with these members; returns its sid. */
    public static long channel(StubServer s, String roomNo, String title, String... ids) {
        State st = state(s);
        synchronized (st) {
            State.Room r = st.newRoom(3, st.byId(ids[0]).iuid, roomNo);
            r.text = title;
            r.channelType = 1;
            for (String id : ids) st.addMember(r, st.byId(id).iuid, 0);
            return r.sid;
        }
    }

    /** The messages the stand-in relayed in room sid, oldest first (as sent, with "from" and "datetime"). */
    public static List<JsonObject> messages(StubServer s, long sid) {
        State st = state(s);
        synchronized (st) {
            State.Room r = st.rooms.get(sid);
            List<JsonObject> out = new ArrayList<>();
            if (r != null) for (JsonObject m : r.messages) out.add(m.deepCopy());
            return out;
        }
    }

    /** How many messages wait for iuid to fetch them (it was offline when they were sent). */
    public static int pending(StubServer s, long iuid) {
        State st = state(s);
        synchronized (st) {
            return st.pending.getOrDefault(iuid, new ArrayList<>()).size();
        }
    }

    /** "name type size" of every file uploaded to the content server. */
    public static List<String> files(StubServer s) {
        State st = state(s);
        synchronized (st) {
            List<String> out = new ArrayList<>();
            for (State.FileEntry f : st.files.values()) out.add(f.name + " " + f.type + " " + f.data.length);
            return out;
        }
    }

    /** Puts a file on the content server as another user would have uploaded it; returns its URL path (/cs/files/...). */
    public static String putFile(StubServer s, String ownerId, String name, String type, byte[] data) {
        State st = state(s);
        synchronized (st) {
            return st.urlOf(st.putFile(st.byId(ownerId).iuid, name, type, data), "");
        }
    }

    public static long iuid(StubServer s, String id) {
        State st = state(s);
        synchronized (st) {
            return st.byId(id).iuid;
        }
    }

    /** The user's SCF session breaks off at the server (a dropped connection); the phone reconnects by itself. */
    public static void dropSession(StubServer s, long iuid) {
        try {
            Field f = StubServer.class.getDeclaredField("scf");
            f.setAccessible(true);
            Object scf = f.get(s);
            Field m = scf.getClass().getDeclaredField("sessions");
            m.setAccessible(true);
            Object session = ((java.util.Map<?, ?>) m.get(scf)).get(iuid);
            java.lang.reflect.Method close = session.getClass().getDeclaredMethod("close");
            close.setAccessible(true);
            close.invoke(session);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the user has a bound SCF session at the server. */
    public static boolean online(StubServer s, long iuid) {
        try {
            Field f = StubServer.class.getDeclaredField("scf");
            f.setAccessible(true);
            return ((Scf) f.get(s)).online(iuid);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
