/*
 * Stand-in for the app's servers (test stub, not app code): the in-memory state every handler
 * answers from (company, departments, accounts and profiles, channels/rooms with members and
 * messages, uploaded files, locations, pending chat messages) and the JSON shapes built from it.
 * Key names follow the app's Gson classes (JSProfileValue, JSBssEmpInfo, JSRmsRoomDetailValue ...).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class State {

    static final class Account {
        long iuid;
        String id, pwdHash, name, mdn, email = "", position = "", nickname, status = "", image, thumb, authKey, pushToken;
        /** The device-id of the phone the account is logged in on (authinfo query), null before any login. */
        String deviceId;
        int dpCode, grade, callNumber, presence, picType, defaultImg;
        final List<Long> favSids = new ArrayList<>();
        final List<Long> favMembers = new ArrayList<>();
    }

    static final class Dept {
        int code, parent, order;
        String name;
    }

    /** A room member. status: 0 none, 1 in media (joined), 2 left media, 9 released (RMS.USER_STATUS_*). */
    static final class Member {
        long iuid;
        boolean owner;
        int invited, accept = 1, status, denied;
        String joinTime, callId, srcIp;
        int srcPort, srcVideoPort, srcTbcpPort;
        boolean videoOn, connectSent;
        Integer speaker, mute, location, alarm;
        final Set<Long> blocked = new HashSet<>();
    }

    static final class Room {
        long sid, owner, parentSid, conferenceId, forcePttMaker;
        String roomNo, text = "", desc, notice, tags, thumb, image, resId, password;
        int type, expose = 1, limit = 100, status = 1, channelType, speakableTime, forcePttStatus;
        String createTime, changeTime, startTime, stopTime, lastFloorTime;
        final LinkedHashMap<Long, Member> members = new LinkedHashMap<>();
        final List<JsonObject> notices = new ArrayList<>();
        final List<JsonObject> messages = new ArrayList<>();
        final List<JsonObject> records = new ArrayList<>();
        final List<JsonObject> locations = new ArrayList<>();
        Media media;

        boolean isTel() {
            return type == 11 || type == 12 || type == 21 || type == 22;
        }

        boolean isMsg() {
            return type == 31 || type == 32;
        }

        boolean is1To1() {
            return type == 6 || type == 7 || type == 11 || type == 21 || type == 31;
        }

        boolean isChannel() {
            return type >= 1 && type <= 8;
        }

        int count(int status) {
            int n = 0;
            for (Member m : members.values()) if (m.status == status) n++;
            return n;
        }
    }

    static final class FileEntry {
        String id, name, type;
        long owner;
        byte[] data;
    }

    // company
    String cpCode = "C0001", cpName = "Company", cpEngName = "Company", cpTel = "", dpTag;
    Integer powerPttSid;
    /** The company's location policy (bss-emp-info lc-use-yn, lc-collect-cycle and lc-report-cycle, in seconds). */
    int lcUseYn, lcCollectCycle = 60, lcReportCycle = 300;
    final List<Dept> depts = new ArrayList<>();
    final LinkedHashMap<Long, Account> accounts = new LinkedHashMap<>();
    final LinkedHashMap<Long, Room> rooms = new LinkedHashMap<>();
    final Map<String, FileEntry> files = new HashMap<>();
    final Map<Long, List<JsonObject>> locations = new HashMap<>();
    final Map<Long, List<JsonObject>> pending = new HashMap<>();
    final Map<String, List<JsonObject>> pendingTaken = new HashMap<>();
    final LinkedHashMap<Integer, JsonObject> groups = new LinkedHashMap<>();
    final List<JsonObject> notices = new ArrayList<>();
    final List<JsonObject> helps = new ArrayList<>();
    final List<JsonObject> crashes = new ArrayList<>();
    /** The app release the operator published ("app-update" of auth replies); none: the caller's own version. */
    String appVersion;
    boolean appForce;
    FileEntry appFile;
    /** The last SMS sent to each number (normMdn), e.g. a temporary password. */
    final Map<String, String> smsSent = new HashMap<>();
    final Set<String> reservedNos = new HashSet<>();
    long nextSid = 5001, nextIuid = 20001, nextConference = 1;
    int nextGroup = 1;
    final Random random = new Random();
    private final SecureRandom secure = new SecureRandom();

    // ------------------------------------------------------------------ seed

    void load(File seed) throws Exception {
        if (seed == null) return;
        JsonObject s = Js.parse(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
        if (s == null) throw new IllegalArgumentException("seed is not a JSON object: " + seed);
        JsonObject c = Js.obj(s, "company");
        if (c != null) {
            cpCode = def(Js.str(c, "cpCode"), cpCode);
            cpName = def(Js.str(c, "cpName"), cpName);
            cpEngName = def(Js.str(c, "cpEngName"), cpName);
            cpTel = def(Js.str(c, "cpTel"), "");
        }
        for (JsonElement e : Js.arr(s, "departments")) {
            JsonObject d = e.getAsJsonObject();
            Dept dp = new Dept();
            dp.code = (int) Js.num(d, "dpCode", depts.size() + 1);
            dp.parent = (int) Js.num(d, "parentCode", 0);
            dp.order = (int) Js.num(d, "dpOrder", depts.size() + 1);
            dp.name = def(Js.str(d, "dpName"), "Department " + dp.code);
            depts.add(dp);
        }
        for (JsonElement e : Js.arr(s, "accounts")) {
            JsonObject a = e.getAsJsonObject();
            Account acc = new Account();
            acc.iuid = Js.num(a, "iuid", nextIuid++);
            nextIuid = Math.max(nextIuid, acc.iuid + 1);
            acc.id = Js.str(a, "id");
            String pwd = Js.str(a, "password");
            acc.pwdHash = pwd == null ? null : sha256(pwd);
            acc.name = def(Js.str(a, "name"), acc.id);
            acc.nickname = def(Js.str(a, "nickname"), acc.name);
            acc.mdn = def(Js.str(a, "mdn"), "");
            acc.email = def(Js.str(a, "email"), "");
            acc.position = def(Js.str(a, "position"), "");
            acc.status = def(Js.str(a, "statusMessage"), "");
            acc.dpCode = (int) Js.num(a, "dpCode", depts.isEmpty() ? 0 : depts.get(0).code);
            acc.grade = (int) Js.num(a, "grade", 0);
            acc.callNumber = (int) Js.num(a, "callNumber", (int) (acc.iuid % 10000));
            acc.authKey = newKey();
            accounts.put(acc.iuid, acc);
        }
        for (JsonElement e : Js.arr(s, "channels")) {
            JsonObject ch = e.getAsJsonObject();
            Account owner = accounts.get(Js.num(ch, "owner", 0));
            Room r = newRoom((int) Js.num(ch, "type", 3), owner == null ? 0 : owner.iuid, Js.str(ch, "roomNo"));
            r.text = def(Js.str(ch, "title"), r.roomNo);
            r.channelType = (int) Js.num(ch, "channelType", 1);
            JsonArray ms = Js.arr(ch, "members");
            if (ms.size() == 0) for (Account a : accounts.values()) addMember(r, a.iuid, 0);
            for (JsonElement m : ms) addMember(r, Js.iuidOf(m), 0);
            if (Js.has(ch, "powerPtt") && ch.get("powerPtt").getAsBoolean()) powerPttSid = (int) r.sid;
        }
        for (JsonElement e : Js.arr(s, "notices")) notices.add(item(e.getAsJsonObject(), "sid", notices.size() + 1));
        for (JsonElement e : Js.arr(s, "help")) helps.add(item(e.getAsJsonObject(), "hid", helps.size() + 1));
        dpTag = Js.ts();
    }

    /** A notice or help entry with its id ("sid"/"hid") and date filled in. */
    private static JsonObject item(JsonObject in, String idKey, int id) {
        JsonObject o = in.deepCopy();
        if (!Js.has(o, idKey)) o.addProperty(idKey, id);
        if (!Js.has(o, "date")) o.addProperty("date", Js.time("yyyy.MM.dd", System.currentTimeMillis()));
        return o;
    }

    static String def(String v, String d) {
        return v == null ? d : v;
    }

    static String sha256(String plain) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(plain.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 16 hex characters: the SCF bind carries the key in a 16-byte field. */
    String newKey() {
        return String.format("%016x", secure.nextLong());
    }

    // ------------------------------------------------------------------ lookups

    Account byId(String id) {
        if (id == null) return null;
        for (Account a : accounts.values()) if (id.equals(a.id)) return a;
        return null;
    }

    /** Matches E.164 and national forms of the same number (+821012345678 = 01012345678). */
    Account byMdn(String mdn) {
        String n = normMdn(mdn);
        if (n.isEmpty()) return null;
        for (Account a : accounts.values()) if (n.equals(normMdn(a.mdn))) return a;
        return null;
    }

    static String normMdn(String mdn) {
        if (mdn == null) return "";
        String d = mdn.replaceAll("[^0-9]", "");
        if (mdn.trim().startsWith("+82") || d.startsWith("82") && d.length() > 10) d = "0" + d.substring(2);
        return d;
    }

    Room roomByNo(String no) {
        if (no == null) return null;
        for (Room r : rooms.values()) if (no.equals(r.roomNo) && r.status != 3) return r;
        return null;
    }

    /** A room addressed by "sid" or "room_no"; closed rooms are not found. */
    Room room(JsonObject body) {
        Room r = rooms.get(Js.num(body, "sid", -1));
        if (r == null) r = roomByNo(Js.str(body, "room_no"));
        return r == null || r.status == 3 ? null : r;
    }

    String freeRoomNo() {
        for (int i = 0; i < 1000; i++) {
            String no = String.valueOf(100000 + random.nextInt(800000));
            if (roomByNo(no) == null && !reservedNos.contains(no)) return no;
        }
        return null;
    }

    Room newRoom(int type, long owner, String roomNo) {
        Room r = new Room();
        r.sid = nextSid++;
        r.type = type;
        r.owner = owner;
        r.roomNo = roomNo != null && !roomNo.isEmpty() ? roomNo : freeRoomNo();
        reservedNos.remove(r.roomNo);
        r.conferenceId = nextConference++;
        r.createTime = r.changeTime = r.startTime = Js.ts();
        r.stopTime = "";
        rooms.put(r.sid, r);
        if (owner != 0) addMember(r, owner, 0).owner = true;
        return r;
    }

    Member addMember(Room r, long iuid, int invited) {
        Member m = r.members.get(iuid);
        if (m == null && accounts.containsKey(iuid)) {
            m = new Member();
            m.iuid = iuid;
            m.invited = invited;
            m.accept = invited == 1 ? 0 : 1;
            m.joinTime = Js.ts();
            r.members.put(iuid, m);
        }
        return m;
    }

    String urlOf(FileEntry f, String base) {
        return base + "/cs/files/" + f.id + "/" + f.name;
    }

    FileEntry putFile(long owner, String name, String type, byte[] data) {
        FileEntry f = new FileEntry();
        f.id = Long.toHexString(secure.nextLong() & Long.MAX_VALUE);
        f.name = name == null || name.isEmpty() ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_");
        f.type = type == null ? "application/octet-stream" : type;
        f.owner = owner;
        f.data = data;
        files.put(f.id, f);
        return f;
    }

    // ------------------------------------------------------------------ shapes

    /** com.ti2.mvp.proto.model.json.JSUser / JSRmsMember / JSScfFrom: iuid, mdn, name. */
    JsonObject user(Account a) {
        return Js.o("iuid", a.iuid, "mdn", a.mdn, "name", a.nickname);
    }

    JsonObject user(long iuid) {
        Account a = accounts.get(iuid);
        return a != null ? user(a) : Js.o("iuid", iuid, "mdn", "", "name", "");
    }

    /** JSProfileValue. */
    JsonObject profile(Account a) {
        return Js.o("type", 1, "active", 1, "call-number", a.callNumber, "iuid", a.iuid, "phone-number", a.mdn,
                "e-mail", a.email, "e164", a.mdn, "nickname", a.nickname, "status-message", a.status,
                "default-img-num", a.defaultImg, "default-color-num", 0, "image", a.image, "thumbnail", a.thumb,
                "pic-type", a.picType);
    }

    /** JSScsProfileRes: the profile plus the employee fields. */
    JsonObject scsProfile(Account a) {
        JsonObject p = profile(a);
        p.addProperty("tuid", a.id);
        p.addProperty("tuName", a.name);
        p.addProperty("empId", a.id);
        p.addProperty("position-name", a.position);
        p.addProperty("bssLang", "ko");
        Dept d = dept(a.dpCode);
        p.addProperty("bssPart", d == null ? "" : d.name);
        return p;
    }

    Dept dept(int code) {
        for (Dept d : depts) if (d.code == code) return d;
        return null;
    }

    /** JSBssEmpInfo ("bss-emp-info" of /acs/authinfo). Its auth-key replaces the stored key in the app. */
    JsonObject empInfo(Account a) {
        return Js.o("interrupt", 0, "cp-code", cpCode, "cp-name", cpName, "cp-eng-name", cpEngName, "name-type", 0,
                "bss-id", a.id, "auth-key", a.authKey, "cp-tel", cpTel, "dp-tag", dpTag, "agent-code", "",
                "is-default-invite", 0, "first-login", "N", "cp-org-manage-flag", 0, "active-admin", 0,
                "lc-use-yn", lcUseYn, "lc-collect-cycle", lcCollectCycle, "lc-report-cycle", lcReportCycle, "emp-mdn", a.mdn,
                "emp-grade", a.grade);
    }

    /** The company's talk-time limit of one PTT talk, in seconds ("p-talk-time"). */
    int talkTime = 60;

    /** JSConfigInfo: every permission granted. */
    JsonObject configInfo() {
        return Js.o("holding-time", 60, "p-message-auth", 1, "p-urgentptt-auth", 1, "p-location-auth", 1,
                "p-location-share-auth", 1, "p-ch-one-ptt-auth", 1, "ch-auth", 1, "p-video-ptt-auth", 1,
                "p-one-voice-call-auth", 1, "p-one-video-call-auth", 1, "p-group-voice-call-auth", 1,
                "p-group-video-call-auth", 1, "p-talk-time", talkTime);
    }

    /** JSBssOganizationCpInfoValue. */
    JsonObject cpInfo() {
        long now = System.currentTimeMillis();
        return Js.o("cpCode", cpCode, "cpName", cpName, "cpStatus", 1, "cpActive", 1, "maxEmpCnt", 1000,
                "maxChannelCnt", 1000, "licenseStart", now - 86400000L, "licenseEnd", 2524575600000L,
                "dpTag", dpTag, "updateDate", now, "createDate", now, "cpTel", cpTel, "cpRegNumber", "",
                "cpOrgManageFlag", 0, "activeAdmin", 0);
    }

    /** JSBssOganizationMemberInfoValue. */
    JsonObject orgMember(Account a) {
        JsonObject prof = Js.o("iuid", a.iuid, "nickname", a.nickname, "statusMessage", a.status,
                "defaultImgNum", a.defaultImg, "picType", a.picType, "callNumber", String.valueOf(a.callNumber),
                "image", a.image, "thumbnail", a.thumb);
        return Js.o("cpCode", cpCode, "empId", a.id, "empMdn", a.mdn, "empEmail", a.email, "empName", a.name,
                "iuid", a.iuid, "cauthKey", "", "empType", 0, "positionCode", 0, "positionName", a.position,
                "imageType", a.picType, "isLogin", a.presence > 0 ? 1 : 0, "presence", a.presence,
                "profile", prof, "empGrade", a.grade, "empPart", "", "empLang", "ko");
    }

    /** JSBssOganizationDpInfoValue with its sub-departments ("dpInfo") and members ("memberInfo"). */
    JsonObject orgDept(Dept d, int level) {
        List<JsonObject> subs = new ArrayList<>();
        for (Dept c : depts) if (c.parent == d.code && c != d) subs.add(orgDept(c, level + 1));
        List<JsonObject> ms = new ArrayList<>();
        for (Account a : accounts.values()) if (a.dpCode == d.code) ms.add(orgMember(a));
        return Js.o("dpCode", d.code, "cpCode", cpCode, "parentCode", d.parent, "dpName", d.name, "dpTel", "",
                "leaderId", "", "dpOrder", d.order, "dpLevel", level, "dpStatus", 1, "dpInfo", Js.a(subs),
                "memberInfo", Js.a(ms));
    }

    /** The department tree as one root (the app flattens it from a single JSBssOganizationDpInfoValue). */
    JsonObject orgRoot() {
        List<Dept> roots = new ArrayList<>();
        for (Dept d : depts) if (dept(d.parent) == null) roots.add(d);
        if (roots.size() == 1) return orgDept(roots.get(0), 1);
        List<JsonObject> subs = new ArrayList<>();
        for (Dept d : roots) subs.add(orgDept(d, 1));
        return Js.o("dpCode", 0, "cpCode", cpCode, "parentCode", 0, "dpName", cpName, "dpTel", "", "leaderId", "",
                "dpOrder", 0, "dpLevel", 0, "dpStatus", 1, "dpInfo", Js.a(subs), "memberInfo", new JsonArray());
    }

    /** JSRmsMemberDetail. */
    JsonObject memberDetail(Room r, Member m) {
        Account a = accounts.get(m.iuid);
        if (a == null) return null;
        return Js.o("mdn", a.mdn, "iuid", a.iuid, "name", a.nickname, "dialing", 0,
                "owner_flag", m.owner ? "owner" : "member", "join_time", m.joinTime, "blocked", 0,
                "banned", 0, "status", m.status, "accept_step", m.accept, "profile_tag", "",
                "default_img_num", a.defaultImg, "default_color_num", 0, "status_message", a.status,
                "image", a.image, "thumbnail", a.thumb, "invited", m.invited, "beep_id", 0, "subs_type", 3,
                "presence", a.presence, "joined", m.status == 1 ? 1 : 0, "position_name", a.position,
                "speaker", m.speaker, "mute", m.mute);
    }

    /** JSRmsRoomDetailValue (room/show, the "room" of SCF join responses and events). */
    JsonObject roomDetail(Room r) {
        List<JsonObject> ms = new ArrayList<>();
        for (Member m : r.members.values()) {
            JsonObject d = memberDetail(r, m);
            if (d != null) ms.add(d);
        }
        return Js.o("sid", r.sid, "room_no", r.roomNo, "text", r.text, "room_type", r.type, "status", r.status,
                "expose", r.expose, "member_limit", r.limit, "nr_member", r.members.size(),
                "connect_member", r.count(1), "active_member", r.count(1), "password_required",
                r.password == null || r.password.isEmpty() ? 0 : 1, "notice", r.notice, "tags", r.tags,
                "thumbnail_url", r.thumb, "image_url", r.image, "resource_id", r.resId, "description", r.desc,
                "invite_auth", 1, "create_time", r.createTime, "change_time", r.changeTime,
                "start_time", r.startTime, "stop_time", r.stopTime, "last_floor_time", r.lastFloorTime,
                "member", Js.a(ms), "channel_type", r.channelType, "color_type", 0, "hook_type", 0,
                "force_ptt_status", r.forcePttStatus, "force_ptt_maker", r.forcePttMaker, "trans_flag", 0,
                "restrict_delete", 0, "released", 0, "coupon_list", new JsonArray(), "roip", new JsonArray());
    }

    /** JSRmsRoomListValue as seen by the viewer (invited flag and inviter are per viewer). */
    JsonObject roomList(Room r, long viewer) {
        Member m = r.members.get(viewer);
        return Js.o("sid", r.sid, "room_no", r.roomNo, "text", r.text, "create_time", r.createTime,
                "change_time", r.changeTime, "start_time", r.startTime, "stop_time", r.stopTime,
                "nr_member", r.members.size(), "status", r.status, "member_limit", r.limit, "room_type", r.type,
                "expose", r.expose, "password_required", r.password == null || r.password.isEmpty() ? 0 : 1,
                "notice", r.notice, "owner", user(r.owner), "invited", m != null ? m.invited : 0,
                "invited_time", m != null ? m.joinTime : null, "inviter", m != null && m.invited == 1 ? user(r.owner) : null,
                "connect_member", r.count(1), "active_member", r.count(1), "last_floor_time", r.lastFloorTime,
                "banned", 0, "thumbnail_url", r.thumb, "image_url", r.image, "description", r.desc,
                "color_type", 0, "tags", r.tags, "restrict_delete", 0, "released", 0,
                "channel_type", r.channelType, "force_ptt_status", r.forcePttStatus,
                "force_ptt_maker", r.forcePttMaker);
    }

    /** JSRmsRoomScanValue. */
    JsonObject scanValue(Room r) {
        return Js.o("sid", r.sid, "room_no", r.roomNo, "text", r.text, "expose", r.expose, "notice", r.notice,
                "nr_member", r.members.size(), "room_type", r.type, "owner", user(r.owner));
    }
}
