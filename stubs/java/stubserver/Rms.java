/*
 * Stand-in for the app's servers (test stub, not app code): the RMS room manager behind
 * POST /httpenabler/PRM/2.0/, dispatched on the body's "content_type" (RMS.CTYPE_* of the app).
 * Results are HTTP statuses (200, 404 channel not found, 403, 409 ...) as
 * CallDefine.rmsResult2CMD_RES_CODE reads them; bodies follow the JSRms*Res classes. Room changes
 * that other members must hear of go out as SCF events (room/control/invite, call/control/connect,
 * room/edit/event, room/control/ban ...).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class Rms {
    static final int MAX_OWNED = 5;
    /** The content types below that address one room by "sid" or "room_no". */
    static final Set<String> ROOM_TYPES = new HashSet<>(java.util.Arrays.asList("room/show", "room/show-one",
            "room/member/show", "room/edit", "room/edit/owner", "room/close", "room/join/status", "room/control/invite",
            "room/control/ban", "room/status/event/answer/accept", "room/status/event/answer/deny",
            "speaker/status/set/active", "speaker/status/set/inactive", "room/each/status", "room/record/file-list",
            "sttp/request", "room/record/rest-file-list", "stt/request/text", "room/location/update",
            "room/location/show", "room/notice", "room/force/invite", "room/show/visible", "room/show/invisible"));

    private final State st;
    private final Scf scf;

    Rms(State st, Scf scf) {
        this.st = st;
        this.scf = scf;
    }

    Http.Resp handle(Http.Req req, State.Account me) {
        JsonObject b = req.json;
        String ct = State.def(Js.str(b, "content_type"), "");
        switch (ct) {
            case "room/open":
                return open(me, b);
            case "room/open/channel-byChat":
                return openByChat(me, b);
            case "scan/random-channel": {
                String no = st.freeRoomNo();
                return Http.ok(Js.o("content_type", ct, "channelScan", no == null ? null : Js.o("sid", 0, "room_no", no,
                        "text", "", "expose", 1, "nr_member", 0, "room_type", Js.num(b, "room_type", 4))));
            }
            case "room/channel/check":
            case "room/channel/reserve": {
                String no = Js.str(b, "room_no");
                if (no == null || st.roomByNo(no) != null || st.reservedNos.contains(no)) return Http.err(409, "ALREADY_USED");
                if (ct.endsWith("reserve")) st.reservedNos.add(no);
                return Http.ok(Js.o("content_type", ct, "room_no", no, "room_type", Js.num(b, "room_type", 4)));
            }
            case "room/open/enable/check": {
                int own = owned(me);
                return Http.ok(Js.o("content_type", ct, "open_enabled", own < MAX_OWNED, "max_limit_count", MAX_OWNED,
                        "own_count", own));
            }
            case "room/show-list":
                return showList(me, b, ct);
            case "room/show-my-list":
            case "room/show-my-list-all":
                return myList(me, ct);
            case "room/show-my-list-by-sid": {
                List<JsonObject> out = new ArrayList<>();
                for (JsonElement e : Js.arr(b, "sid_list")) {
                    State.Room r = st.rooms.get(e.getAsLong());
                    if (r != null && r.status != 3) out.add(st.roomList(r, me.iuid));
                }
                return Http.ok(Js.o("content_type", ct, "room_list", Js.a(out)));
            }
            case "room/show-hot-channel":
            case "scan/channel-list":
            case "scan/empty-channel-list":
            case "seek/channel-list":
                return scan(me, b, ct);
            case "room/show-invite":
                return showInvite(me, ct);
            default:
                if (!ROOM_TYPES.contains(ct)) return Http.err(400, "UNSUPPORTED_CONTENT_TYPE " + ct);
        }
        State.Room r = st.room(b);
        if (r == null) return Http.err(404, "CHANNEL_NOT_FOUND");
        State.Member m = r.members.get(me.iuid);
        JsonObject ok = Js.o("content_type", ct, "sid", r.sid);
        switch (ct) {
            case "room/show":
            case "room/show-one":
            case "room/member/show": {
                JsonObject d = st.roomDetail(r);
                d.addProperty("content_type", ct);
                return Http.ok(d);
            }
            case "room/edit":
                return edit(me, r, b, ok);
            case "room/edit/owner": {
                State.Member to = r.members.get(Js.num(b, "iuid", 0));
                if (r.owner != me.iuid) return Http.err(403, "NOT_OWNER");
                if (to == null) return Http.err(404, "NOT_MEMBER");
                if (m != null) m.owner = false;
                to.owner = true;
                r.owner = to.iuid;
                ok.addProperty("iuid", to.iuid);
                return Http.ok(ok);
            }
            case "room/close":
                if (r.owner == me.iuid) {
                    scf.closeRoom(r, me.iuid, r.isTel());
                } else if (m != null) {
                    r.members.remove(me.iuid);
                }
                return Http.ok(ok);
            case "room/join/status":
                return Http.ok(Js.o("content_type", ct, "participated", m != null && m.status == 1 ? 1 : 0,
                        "status", m == null ? 0 : m.status, "invited", m == null ? 0 : m.invited,
                        "owner_flaged", m != null && m.owner ? "owner" : "member", "banned", 0,
                        "accept_step", m == null ? 0 : m.accept));
            case "room/control/invite":
                return invite(me, r, b, ok);
            case "room/control/ban": {
                if (r.owner != me.iuid) return Http.err(403, "NOT_OWNER");
                List<JsonObject> banned = new ArrayList<>();
                for (JsonElement e : Js.arr(b, "member", "members")) {
                    long t = Js.iuidOf(e);
                    if (t == me.iuid || r.members.remove(t) == null) continue;
                    banned.add(st.user(t));
                    scf.send(t, me.iuid, r.sid, Scf.FID_PTT, 213, 1, scf.event("room/control/ban", r, me.iuid));
                }
                JsonObject ev = scf.event("room/control/event/ban", r, me.iuid);
                ev.add("members", Js.a(banned));
                scf.toMembers(r, me.iuid, o -> o.status == 1, Scf.FID_PTT, 213, ev);
                return Http.ok(ok);
            }
            case "room/status/event/answer/accept":
                if (m == null) return Http.err(404, "NOT_INVITED");
                m.accept = 1;
                return Http.ok(ok);
            case "room/status/event/answer/deny":
                if (m == null) return Http.err(404, "NOT_INVITED");
                if (!m.owner) r.members.remove(me.iuid);
                scf.send(r.owner, me.iuid, r.sid, Scf.FID_PTT, 213, 1, scf.event("room/control/event/invite/denial", r, me.iuid));
                return Http.ok(ok);
            case "speaker/status/set/active":
            case "speaker/status/set/inactive":
                if (m == null) return Http.err(403, "NOT_MEMBER");
                for (JsonElement e : Js.arr(b, "member", "members")) {
                    if (ct.endsWith("inactive")) m.blocked.add(Js.iuidOf(e)); else m.blocked.remove(Js.iuidOf(e));
                }
                return Http.ok(ok);
            case "room/each/status":
                if (m == null) return Http.err(403, "NOT_MEMBER");
                if (Js.has(b, "speaker")) m.speaker = (int) Js.num(b, "speaker", 0);
                if (Js.has(b, "mute")) m.mute = (int) Js.num(b, "mute", 0);
                if (Js.has(b, "location")) m.location = (int) Js.num(b, "location", 0);
                if (Js.has(b, "alarm")) m.alarm = (int) Js.num(b, "alarm", 0);
                return Http.ok(Js.o("content_type", ct, "sid", r.sid, "speaker", m.speaker, "mute", m.mute,
                        "location", m.location, "alarm", m.alarm));
            case "room/record/file-list":
            case "sttp/request": {
                // the records made after first_join_time (the app sends the later of its join and its last sync)
                long since = Js.num(b, "first_join_time", 0);
                List<JsonObject> recs = new ArrayList<>();
                for (JsonObject rec : r.records) if (Js.num(rec, "crt_time", 0) > since) recs.add(rec);
                int start = (int) Js.num(b, "start_row", 0), end = (int) Js.num(b, "end_row", recs.size());
                List<JsonObject> page = new ArrayList<>();
                for (int i = Math.max(0, start); i < Math.min(end + 1, recs.size()); i++) page.add(recs.get(i));
                return Http.ok(Js.o("content_type", ct, "total_count", recs.size(), "start_row", start,
                        "end_row", end, "file_list", Js.a(page)));
            }
            case "room/record/rest-file-list": {
                long since = Js.num(b, "last_sync_time", 0);
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject rec : r.records) if (Js.num(rec, "crt_time", 0) > since) out.add(rec);
                return Http.ok(Js.o("content_type", ct, "file_list", Js.a(out)));
            }
            case "stt/request/text": {
                Set<String> want = new HashSet<>();
                for (JsonElement e : Js.arr(b, "stt_index_list")) want.add(e.getAsString());
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject rec : r.records) if (want.contains(Js.str(rec, "stt_index"))) out.add(rec);
                return Http.ok(Js.o("content_type", ct, "stt_list", Js.a(out)));
            }
            case "room/location/update": {
                double lat = Js.dbl(b, "lat", 0), lon = Js.dbl(b, "loc", 0);
                long now = System.currentTimeMillis();
                r.locations.removeIf(l -> Js.num(l, "iuid", 0) == me.iuid);
                r.locations.add(Js.o("iuid", me.iuid, "lat", lat, "loc", lon, "time", now));
                st.locations.computeIfAbsent(me.iuid, k -> new ArrayList<>()).add(Js.o("longitude", lon, "latitude", lat,
                        "measure_time", Js.time("yyyyMMddHHmmss", now)));
                return Http.ok(ok);
            }
            case "room/location/show":
                return Http.ok(Js.o("content_type", ct, "pois", Js.a(r.locations)));
            case "room/notice":
                return Http.ok(Js.o("content_type", ct, "sid", r.sid, "notice_list", Js.a(r.notices)));
            case "room/force/invite":
                return forceInvite(me, r, ok);
            case "room/show/visible":
            case "room/show/invisible":
                if (r.owner != me.iuid) return Http.err(403, "NOT_OWNER");
                r.expose = ct.endsWith("/visible") ? 1 : 0;
                return Http.ok(ok);
            default:
                return Http.err(400, "UNSUPPORTED_CONTENT_TYPE " + ct);
        }
    }

    private int owned(State.Account me) {
        int n = 0;
        for (State.Room r : st.rooms.values()) {
            if (r.owner == me.iuid && r.status != 3 && r.isChannel() && !r.is1To1() && r.channelType == 0) n++;
        }
        return n;
    }

    /** Members named in a request ("member" list of JSRmsMember/JSUser, by iuid or else by mdn). */
    private List<Long> targets(JsonObject b, List<JsonObject> results) {
        List<Long> out = new ArrayList<>();
        for (JsonElement e : Js.arr(b, "member", "members")) {
            long iuid = Js.iuidOf(e);
            State.Account a = st.accounts.get(iuid);
            if (a == null && e.isJsonObject()) a = st.byMdn(Js.str(e.getAsJsonObject(), "mdn"));
            String mdn = e.isJsonObject() ? Js.str(e.getAsJsonObject(), "mdn") : null;
            if (a != null) out.add(a.iuid);
            results.add(Js.o("mdn", a != null ? a.mdn : State.def(mdn, ""), "iuid", a != null ? a.iuid : iuid,
                    "result_code", a != null ? 0 : 1, "result_desc", a != null ? "OK" : "INVALID_TARGET"));
        }
        return out;
    }

    /** room/open (JSRmsRoomOpenReq) -> JSRmsRoomOpenRes. A 1:1 room with the same peer is reused. */
    private Http.Resp open(State.Account me, JsonObject b) {
        int type = (int) Js.num(b, "room_type", 4);
        List<JsonObject> results = new ArrayList<>();
        List<Long> invitees = targets(b, results);
        invitees.remove(me.iuid);
        State.Room r = null;
        if (type == 6 || type == 7 || type == 11 || type == 21 || type == 31) {
            if (invitees.size() != 1) return Http.err(400, "ONE_PEER_REQUIRED");
            for (State.Room o : st.rooms.values()) {
                if (o.type == type && o.status != 3 && o.members.size() == 2 && o.members.containsKey(me.iuid)
                        && o.members.containsKey(invitees.get(0))) r = o;
            }
            if (r != null && r.isTel()) {
                for (State.Member m : r.members.values()) {
                    m.accept = 1;
                    m.connectSent = false;
                }
            }
        }
        if (r == null) {
            String no = Js.str(b, "room_no");
            if (no != null && !no.isEmpty() && st.roomByNo(no) != null) return Http.err(409, "ALREADY_USED");
            boolean userChannel = type >= 1 && type <= 8 && type != 6 && type != 7;
            if (userChannel && owned(me) >= MAX_OWNED) return Http.err(405, "OWNED_CHANNEL_LIMIT");
            r = st.newRoom(type, me.iuid, no);
            r.text = State.def(Js.str(b, "text"), "");
            if (r.text.isEmpty() && invitees.size() == 1) r.text = st.accounts.get(invitees.get(0)).nickname;
            r.desc = Js.str(b, "description");
            r.notice = Js.str(b, "notice");
            r.tags = Js.str(b, "tags");
            r.thumb = Js.str(b, "thumbnail_url");
            r.image = Js.str(b, "image_url");
            r.resId = Js.str(b, "resource_id");
            r.password = Js.str(b, "password");
            r.expose = (int) Js.num(b, "expose", 1);
            r.limit = (int) Js.num(b, "member_limit", 100);
            r.parentSid = Js.num(b, "parent_sid", 0);
            r.speakableTime = (int) Js.num(b, "speakable_time", 0);
            if (r.notice != null) r.notices.add(Js.o("notice", r.notice, "create_time", r.createTime));
            boolean askFirst = r.isChannel() && !r.is1To1();
            for (long t : invitees) st.addMember(r, t, askFirst ? 1 : 0);
            if (askFirst) {
                for (long t : invitees) scf.send(t, me.iuid, r.sid, Scf.FID_PTT, 213, 1, scf.event("room/control/invite", r, me.iuid));
            }
        }
        State.Account peer = invitees.size() == 1 ? st.accounts.get(invitees.get(0)) : null;
        return Http.ok(Js.o("content_type", "room/open", "sid", r.sid, "room_no", r.roomNo,
                "caller_call_no", String.valueOf(me.callNumber), "callee_call_no", peer == null ? null : String.valueOf(peer.callNumber),
                "members", Js.a(results)));
    }

    /** room/open/channel-byChat: a PTT channel for the members of a chat room. */
    private Http.Resp openByChat(State.Account me, JsonObject b) {
        State.Room chat = st.rooms.get(Js.num(b, "sid", -1));
        if (chat == null) return Http.err(404, "CHANNEL_NOT_FOUND");
        if (owned(me) >= MAX_OWNED) return Http.err(405, "OWNED_CHANNEL_LIMIT");
        State.Room r = st.newRoom(4, me.iuid, null);
        r.text = State.def(Js.str(b, "title"), chat.text);
        r.parentSid = chat.sid;
        for (long t : chat.members.keySet()) {
            if (t == me.iuid) continue;
            st.addMember(r, t, 1);
            scf.send(t, me.iuid, r.sid, Scf.FID_PTT, 213, 1, scf.event("room/control/invite", r, me.iuid));
        }
        return Http.ok(Js.o("content_type", "room/open/channel-byChat", "sid", r.sid, "room_no", r.roomNo));
    }

    /** room/show-list (JSRmsRoomShowListReq) -> JSRmsRoomShowListRes. */
    private Http.Resp showList(State.Account me, JsonObject b, String ct) {
        String kw = State.def(Js.str(b, "keyword"), "").toLowerCase();
        boolean joinedOnly = Js.num(b, "joined_only", 0) == 1;
        int start = (int) Js.num(b, "start", 0), records = (int) Js.num(b, "records", 100);
        List<JsonObject> out = new ArrayList<>();
        int i = 0;
        for (State.Room r : st.rooms.values()) {
            if (r.status == 3 || !r.isChannel() || r.is1To1()) continue;
            boolean member = r.members.containsKey(me.iuid);
            if (!member && (joinedOnly || r.expose == 0)) continue;
            if (!kw.isEmpty() && !r.text.toLowerCase().contains(kw) && !r.roomNo.contains(kw)) continue;
            if (i++ >= start && out.size() < records) out.add(st.roomList(r, me.iuid));
        }
        return Http.ok(Js.o("content_type", ct, "room_list", Js.a(out)));
    }

    /** room/show-my-list[-all] -> JSRmsRoomShowMyListAllRes: invited, owned and joined channels (owned and joined ones also once closed, status 3). */
    private Http.Resp myList(State.Account me, String ct) {
        List<JsonObject> invited = new ArrayList<>(), owned = new ArrayList<>(), joined = new ArrayList<>();
        for (State.Room r : st.rooms.values()) {
            State.Member m = r.members.get(me.iuid);
            if (m == null || !r.isChannel() || r.is1To1()) continue;
            if (r.owner == me.iuid) owned.add(st.roomList(r, me.iuid));
            else if (m.accept == 0 && r.status != 3) invited.add(st.roomList(r, me.iuid));
            else if (m.accept == 1) joined.add(st.roomList(r, me.iuid));
        }
        return Http.ok(Js.o("content_type", ct, "invite_room_list", Js.a(invited), "owner_room_list", Js.a(owned),
                "join_room_list", Js.a(joined)));
    }

    /** Channel scans (JSRmsRoomScanValue lists): hot = most members, seek = around a number, empty = free numbers. */
    private Http.Resp scan(State.Account me, JsonObject b, String ct) {
        List<State.Room> rooms = new ArrayList<>();
        for (State.Room r : st.rooms.values()) {
            if (r.status != 3 && r.isChannel() && !r.is1To1() && (r.expose == 1 || r.members.containsKey(me.iuid))) rooms.add(r);
        }
        List<JsonObject> out = new ArrayList<>();
        int records = (int) Js.num(b, "records", 20);
        if (ct.equals("scan/empty-channel-list")) {
            for (int i = 0; i < records; i++) {
                String no = st.freeRoomNo();
                if (no != null) out.add(Js.o("sid", 0, "room_no", no, "text", "", "expose", 1, "nr_member", 0, "room_type", 4));
            }
        } else if (ct.equals("seek/channel-list")) {
            String from = State.def(Js.str(b, "room_no"), "");
            rooms.sort((x, y) -> x.roomNo.compareTo(y.roomNo));
            int page = (int) Js.num(b, "page", 0), i = 0;
            for (State.Room r : rooms) {
                if (r.roomNo.compareTo(from) >= 0 && i++ >= page * records && out.size() < records) out.add(st.scanValue(r));
            }
        } else {
            rooms.sort((x, y) -> y.members.size() - x.members.size());
            for (State.Room r : rooms) if (out.size() < records) out.add(st.scanValue(r));
        }
        return Http.ok(Js.o("content_type", ct, "channel_list", Js.a(out)));
    }

    /** room/show-invite -> JSRmsRoomShowInviteRes: the latest channel I am invited to and have not answered. */
    private Http.Resp showInvite(State.Account me, String ct) {
        State.Room last = null;
        for (State.Room r : st.rooms.values()) {
            State.Member m = r.members.get(me.iuid);
            if (m != null && r.status != 3 && m.invited == 1 && m.accept == 0) last = r;
        }
        if (last == null) return Http.err(404, "NO_INVITE");
        return Http.ok(Js.o("content_type", ct, "sid", last.sid, "room_no", last.roomNo, "text", last.text,
                "from", st.user(last.owner)));
    }

    /** room/edit (JSRmsRoomEditReq): only the owner; members hear room/edit/event. */
    private Http.Resp edit(State.Account me, State.Room r, JsonObject b, JsonObject ok) {
        if (r.owner != me.iuid) return Http.err(403, "NOT_OWNER");
        if (Js.has(b, "text")) r.text = Js.str(b, "text");
        if (Js.has(b, "member_limit")) r.limit = (int) Js.num(b, "member_limit", r.limit);
        if (Js.has(b, "expose")) r.expose = (int) Js.num(b, "expose", r.expose);
        if (Js.has(b, "password")) r.password = Js.str(b, "password");
        if (Js.num(b, "password_required", 1) == 0) r.password = null;
        if (Js.has(b, "notice") && !Js.str(b, "notice").equals(r.notice)) {
            r.notice = Js.str(b, "notice");
            r.notices.add(Js.o("notice", r.notice, "create_time", Js.ts()));
        }
        if (Js.has(b, "speakable_time")) r.speakableTime = (int) Js.num(b, "speakable_time", 0);
        if (Js.has(b, "description")) r.desc = Js.str(b, "description");
        if (Js.has(b, "tags")) r.tags = Js.str(b, "tags");
        if (Js.has(b, "thumbnail_url")) r.thumb = Js.str(b, "thumbnail_url");
        if (Js.has(b, "image_url")) r.image = Js.str(b, "image_url");
        if (Js.has(b, "resource_id")) r.resId = Js.str(b, "resource_id");
        r.changeTime = Js.ts();
        JsonObject ev = scf.event("room/edit/event", r, me.iuid);
        ev.add("room", st.roomDetail(r));
        scf.toMembers(r, me.iuid, null, Scf.FID_PTT, 213, ev);
        return Http.ok(ok);
    }

    /** room/control/invite (channel invite and call invite): JSRmsChannelInviteRes / JSRmsCallInviteRes. */
    private Http.Resp invite(State.Account me, State.Room r, JsonObject b, JsonObject ok) {
        if (!r.members.containsKey(me.iuid)) return Http.err(403, "NOT_MEMBER");
        List<JsonObject> results = new ArrayList<>();
        List<Long> added = new ArrayList<>();
        boolean askFirst = r.isChannel() && !r.is1To1();
        for (long t : targets(b, results)) {
            State.Member m = r.members.get(t);
            if (m != null && m.accept != 2) continue;
            if (m != null) r.members.remove(t);
            if (r.members.size() >= r.limit) continue;
            st.addMember(r, t, askFirst ? 1 : 0);
            added.add(t);
        }
        if (r.isTel()) {
            if (r.count(1) > 0) scf.connectCallees(r, me.iuid);
        } else {
            for (long t : added) scf.send(t, me.iuid, r.sid, Scf.FID_PTT, 213, 1, scf.event("room/control/invite", r, me.iuid));
            if (!added.isEmpty()) {
                JsonObject ev = scf.event("room/control/event/invite", r, me.iuid);
                JsonArray who = new JsonArray();
                for (long t : added) who.add(st.user(t));
                ev.add("members", who);
                scf.toMembers(r, me.iuid, o -> o.status == 1 && !added.contains(o.iuid), Scf.FID_PTT, 213, ev);
            }
        }
        ok.add("members", Js.a(results));
        return Http.ok(ok);
    }

    /** room/force/invite: a commander (emp-grade 1) pulls every member of the company into the channel. */
    private Http.Resp forceInvite(State.Account me, State.Room r, JsonObject ok) {
        if (me.grade != 1) return Http.err(402, "NOT_COMMANDER");
        if (r.forcePttStatus == 1 && r.forcePttMaker != me.iuid) return Http.err(409, "FORCE_PTT_RUNNING");
        r.forcePttStatus = 1;
        r.forcePttMaker = me.iuid;
        // the maker hears of it too: each app joins the force channel on this event
        for (State.Account a : st.accounts.values()) {
            State.Member m = st.addMember(r, a.iuid, 0);
            if (m != null) m.accept = 1;
            scf.send(a.iuid, me.iuid, r.sid, Scf.FID_PTT, 213, 1, scf.event("room/control/force/invite", r, me.iuid));
        }
        ok.add("result", Js.o("code", 200, "desc", "OK"));
        return Http.ok(ok);
    }
}
