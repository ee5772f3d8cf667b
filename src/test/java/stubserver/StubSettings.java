package stubserver;

import com.google.gson.JsonObject;

/** Test-side view of the server stand-in for the settings jobs: what the operator does (post a notice). */
public final class StubSettings {
    private StubSettings() {
    }

    /** The operator posts a notice; returns its sid (the next one). */
    public static int postNotice(StubServer s, String title, String content) {
        State st = s.state();
        synchronized (st) {
            int sid = 0;
            for (JsonObject n : st.notices) sid = Math.max(sid, (int) Js.num(n, "sid", 0));
            JsonObject n = Js.o("sid", sid + 1, "title", title, "content", content, "date", Js.time("yyyy.MM.dd", System.currentTimeMillis()));
            st.notices.add(n);
            return sid + 1;
        }
    }
}
