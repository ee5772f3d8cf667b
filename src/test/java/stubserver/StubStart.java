package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Test-side view of the server stand-in for start-up and account jobs: what the operator does (publish an app
 * release) and what tests read back (presence, device, SMS sent, crash reports, whether an account exists).
 */
public final class StubStart {
    private StubStart() {
    }

    /** The operator publishes app version (an APK of these bytes); force makes older apps get 406. */
    public static void publishApp(StubServer s, String version, boolean force, byte[] apk) {
        State st = s.state();
        synchronized (st) {
            st.appFile = st.putFile(0, "realtalk-" + version + ".apk", "application/vnd.android.package-archive", apk);
            st.appVersion = version;
            st.appForce = force;
        }
    }

    /** 0 offline, 1 online ... as the server last saw the account; -1 when there is no such account. */
    public static int presence(StubServer s, String id) {
        State st = s.state();
        synchronized (st) {
            State.Account a = st.byId(id);
            return a == null ? -1 : a.presence;
        }
    }

    /** The device-id the account last logged in from. */
    public static String device(StubServer s, String id) {
        State st = s.state();
        synchronized (st) {
            return st.byId(id).deviceId;
        }
    }

    public static boolean exists(StubServer s, String id) {
        State st = s.state();
        synchronized (st) {
            return st.byId(id) != null;
        }
    }

    /** The text of the last SMS the server sent to this number (any form of it), or null. */
    public static String lastSms(StubServer s, String mdn) {
        State st = s.state();
        synchronized (st) {
            return st.smsSent.get(State.normMdn(mdn));
        }
    }

    /** The crash reports received (JSMcsCrashReport bodies with the sender's iuid). */
    public static List<JsonObject> crashes(StubServer s) {
        State st = s.state();
        synchronized (st) {
            return new ArrayList<>(st.crashes);
        }
    }
}
