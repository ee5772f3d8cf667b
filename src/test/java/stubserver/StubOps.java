package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What the operator's console does on the server side: pushes ope/... events to a member's SCF session and
 * sets the company's location policy; and what tests read back: the location points stored for a member.
 */
public final class StubOps {
    private StubOps() {
    }

    /** The server pushes an event of this content type, with these fields, to the member's session; false when offline. */
    public static boolean push(StubServer s, String toId, String contentType, JsonObject fields) {
        State st = s.state();
        synchronized (st) {
            JsonObject ev = s.scf().event(contentType, null, 0);
            for (Map.Entry<String, com.google.gson.JsonElement> e : fields.entrySet()) ev.add(e.getKey(), e.getValue());
            return s.scf().send(st.byId(toId).iuid, 0, Js.num(ev, "sid", 0), Scf.FID_VAD, 200, 0, ev);
        }
    }

    /** The company's location policy, handed to the app at its next login (bss-emp-info). */
    public static void locationPolicy(StubServer s, int useYn, int collectSec, int reportSec) {
        State st = s.state();
        synchronized (st) {
            st.lcUseYn = useYn;
            st.lcCollectCycle = collectSec;
            st.lcReportCycle = reportSec;
        }
    }

    /** The location points stored for the member (AOS /gis/location/store and SCF location/event/info), as JSON. */
    public static List<String> locations(StubServer s, String id) {
        State st = s.state();
        synchronized (st) {
            List<String> out = new ArrayList<>();
            for (JsonObject l : st.locations.getOrDefault(st.byId(id).iuid, new ArrayList<>())) out.add(l.toString());
            return out;
        }
    }

    /** A point the member's phone reported earlier (JSAosLocations keys). */
    public static void addLocation(StubServer s, String id, double lat, double lng, String measureTime) {
        State st = s.state();
        synchronized (st) {
            st.locations.computeIfAbsent(st.byId(id).iuid, k -> new ArrayList<>())
                    .add(Js.o("longitude", lng, "latitude", lat, "measure_time", measureTime));
        }
    }
}
