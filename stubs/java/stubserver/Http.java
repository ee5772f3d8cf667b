/*
 * Stand-in for the app's servers (test stub, not app code): the single HTTP base ("WS") the app
 * sends every request to: /acs/*, /scs/*, /bss/*, RMS /httpenabler/PRM/2.0/ (see Rms), AOS
 * /gis/location/*, CS /cs/* (upload and download), /scf/conference/pending/* and /web/* pages.
 * Bodies are read for every method (many of the app's GET requests carry JSON); multipart bodies
 * give their JSON part (named "json") and file parts by name.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Http implements HttpHandler {

    static final class Part {
        String name, filename, type;
        byte[] data;
    }

    static final class Req {
        HttpExchange ex;
        String method, path;
        final Map<String, String> query = new HashMap<>();
        byte[] body;
        JsonObject json;
        final Map<String, Part> parts = new LinkedHashMap<>();

        String header(String n) {
            return ex.getRequestHeaders().getFirst(n);
        }

        long headerNum(String n, long def) {
            try {
                return Long.parseLong(header(n).trim());
            } catch (Exception e) {
                return def;
            }
        }

        /** The host the app reached us on (no port), else the loopback address. */
        String host() {
            String h = header("Host");
            if (h == null || h.isEmpty()) return InetAddress.getLoopbackAddress().getHostAddress();
            if (h.startsWith("[")) return h.substring(1, h.indexOf(']'));
            int c = h.lastIndexOf(':');
            return c > 0 ? h.substring(0, c) : h;
        }

        String base() {
            String h = header("Host");
            return "http://" + (h == null ? InetAddress.getLoopbackAddress().getHostAddress() + ":"
                    + ex.getLocalAddress().getPort() : h);
        }
    }

    static final class Resp {
        int code;
        byte[] body;
        String type = "application/json; charset=UTF-8";

        Resp(int code, byte[] body) {
            this.code = code;
            this.body = body;
        }
    }

    static Resp json(int code, JsonElement j) {
        return new Resp(code, j.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Resp ok(JsonElement j) {
        return json(200, j);
    }

    static Resp err(int code, String desc) {
        return json(code, Js.o("code", code, "desc", desc, "result", Js.o("code", code, "desc", desc)));
    }

    final State st;
    final Scf scf;
    final Rms rms;

    Http(State st, Scf scf) {
        this.st = st;
        this.scf = scf;
        this.rms = new Rms(st, scf);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Resp out;
        try {
            Req r = read(ex);
            synchronized (st) {
                out = route(r);
            }
        } catch (Exception e) {
            out = err(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", out.type);
        ex.sendResponseHeaders(out.code, out.body.length == 0 ? -1 : out.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out.body);
        }
        ex.close();
    }

    // ------------------------------------------------------------------ request reading

    static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.ex = ex;
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getRawPath();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String kv : q.split("&")) {
                int e = kv.indexOf('=');
                if (e > 0) r.query.put(kv.substring(0, e), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
            }
        }
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
        }
        r.body = bo.toByteArray();
        String ct = State.def(r.header("Content-Type"), "");
        if (ct.toLowerCase().startsWith("multipart/")) {
            multipart(r, ct);
            for (Part p : r.parts.values()) {
                if (p.filename == null && r.json == null) r.json = Js.parse(new String(p.data, StandardCharsets.UTF_8));
            }
        } else if (r.body.length > 0) {
            r.json = Js.parse(new String(r.body, StandardCharsets.UTF_8));
        }
        if (r.json == null) r.json = new JsonObject();
        return r;
    }

    static void multipart(Req r, String contentType) {
        int bi = contentType.indexOf("boundary=");
        if (bi < 0) return;
        String boundary = contentType.substring(bi + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = r.body;
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(b, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            Part p = new Part();
            for (String line : new String(b, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String l = line.toLowerCase();
                if (l.startsWith("content-disposition:")) {
                    p.name = attr(line, "name");
                    p.filename = attr(line, "filename");
                } else if (l.startsWith("content-type:")) {
                    p.type = line.substring(13).trim();
                }
            }
            int dataEnd = next - 2; // CRLF before the next delimiter
            p.data = java.util.Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, dataEnd));
            r.parts.put(p.name != null ? p.name : "part" + r.parts.size(), p);
            pos = next;
        }
    }

    static String attr(String line, String key) {
        for (String piece : line.split(";")) {
            String t = piece.trim();
            if (t.startsWith(key + "=")) return t.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ identity

    /** The caller: tn-iuid with a matching tn-auth-key, else bssId/bssPwd (or bss-id/bss-pwd) in the body. */
    State.Account me(Req r) {
        State.Account a = st.accounts.get(r.headerNum("tn-iuid", -1));
        if (a != null) return a.authKey.equals(r.header("tn-auth-key")) ? a : null;
        String id = State.def(Js.str(r.json, "bssId"), Js.str(r.json, "bss-id"));
        String pwd = State.def(Js.str(r.json, "bssPwd"), Js.str(r.json, "bss-pwd"));
        a = st.byId(id);
        return a != null && pwdOk(a, pwd) ? a : null;
    }

    /** The password as the app sends it: plain, SHA-256 hex (login screen) or SHA-256 Base64 (hashed start path). */
    static boolean pwdOk(State.Account a, String pwd) {
        return a.pwdHash != null && pwd != null && (a.pwdHash.equalsIgnoreCase(pwd) || a.pwdHash.equals(State.sha256(pwd))
                || pwd.equals(base64(a.pwdHash)));
    }

    static String base64(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return java.util.Base64.getEncoder().encodeToString(b);
    }

    // ------------------------------------------------------------------ routing

    Resp route(Req r) throws IOException {
        String p = r.path;
        if (p.startsWith("/httpenabler/")) {
            State.Account me = me(r);
            if (me == null) me = st.accounts.get(Js.iuidOf(r.json.get("from")));
            return me == null ? err(401, "UNAUTHORIZED") : rms.handle(r, me);
        }
        if (p.startsWith("/acs/")) return acs(r);
        if (p.startsWith("/scs/")) return scs(r);
        if (p.startsWith("/bss/")) return bss(r);
        if (p.startsWith("/gis/location/")) return gis(r);
        if (p.startsWith("/cs/")) return cs(r);
        if (p.startsWith("/scf/conference/pending/")) return pending(r);
        if (p.startsWith("/web/")) return web(r);
        return err(404, "NOT_FOUND " + p);
    }

    // ------------------------------------------------------------------ /acs

    Resp acs(Req r) {
        String p = r.path;
        switch (p) {
            case "/acs/authinfo":
            case "/acs/poweron": {
                State.Account a = st.byId(Js.str(r.json, "bss-id"));
                if (a == null || !pwdOk(a, Js.str(r.json, "bss-pwd"))) return err(401, "INVALID_ID_OR_PASSWORD");
                // a forced release newer than the caller's app: 406 with the update to install
                if (st.appForce && older(r.header("tn-version"), st.appVersion)) {
                    return json(406, Js.o("app-update", appUpdate(r)));
                }
                // logged in and online on another device: 409 until that one logs out
                String device = r.query.get("device-id");
                if (device != null && !device.isEmpty()) {
                    if (a.presence > 0 && a.deviceId != null && !a.deviceId.equals(device)) return err(409, "DUPLICATED_LOGIN");
                    a.deviceId = device;
                }
                return ok(auth(r, a));
            }
            case "/acs/company/auth":
                return State.def(r.header("tn-cp-code"), "").equalsIgnoreCase(st.cpCode) ? ok(company()) : err(404, "NO_SUCH_COMPANY");
            case "/acs/company/find":
                return st.byMdn(r.header("tn-req-user")) != null ? ok(company()) : err(404, "NO_SUCH_USER");
            case "/acs/authuac":
            case "/acs/mvpinfo": {
                State.Account a = me(r);
                return a == null ? err(401, "UNAUTHORIZED") : ok(auth(r, a));
            }
            case "/acs/log/crash": {
                JsonObject c = r.json.deepCopy();
                c.addProperty("iuid", r.headerNum("tn-iuid", 0));
                st.crashes.add(c);
                return ok(Js.o("count", st.crashes.size()));
            }
            case "/acs/notice/bsslist":
                return list(st.notices, "sid", "is-new", r.headerNum("tn-start-sid", 0), r.headerNum("tn-notice-cnt", 20),
                        r.headerNum("tn-last-read-sid", Long.MAX_VALUE));
            case "/acs/help/list":
                return list(st.helps, "hid", "is_new", r.headerNum("tn-start-hid", 0), r.headerNum("tn-help-cnt", 20),
                        r.headerNum("tn-last-read-hid", Long.MAX_VALUE));
            case "/acs/notice/bsssid":
                return item(st.notices, "sid", r.headerNum("tn-sid", -1));
            case "/acs/help/hid":
                return item(st.helps, "hid", r.headerNum("tn-hid", -1));
            default:
        }
        if (p.endsWith("/urlshortener")) {
            String id = p.substring("/acs/".length(), p.length() - "/urlshortener".length());
            return ok(Js.o("redirect-url", r.base() + "/web/u/" + id, "expire-date", Js.time("yyyyMMddHHmmss",
                    System.currentTimeMillis() + 86400000L)));
        }
        State.Account a = me(r);
        if (a == null) return err(401, "UNAUTHORIZED");
        switch (p) {
            case "/acs/presence":
                a.presence = (int) r.headerNum("tn-presence", a.presence);
                return ok(Js.o("iuid", a.iuid, "presence", a.presence));
            case "/acs/logout":
                a.presence = 0;
                return ok(Js.o("iuid", a.iuid, "presence", 0));
            case "/acs/password/change": {
                if (!pwdOk(a, Js.str(r.json, "bss-pwd"))) return err(401, "INVALID_PASSWORD");
                String np = Js.str(r.json, "new-bss-pwd");
                if (np == null || np.isEmpty()) return err(400, "NO_NEW_PASSWORD");
                a.pwdHash = np.matches("[0-9a-fA-F]{64}") ? np.toLowerCase() : State.sha256(np);
                return ok(Js.o("bss-id", a.id));
            }
            default:
                return err(404, "NOT_FOUND " + p);
        }
    }

    /** JSAuthInfoRes (and the JSAuthRes keys of authuac/mvpinfo: "notice"). */
    JsonObject auth(Req r, State.Account a) {
        a.presence = Math.max(a.presence, 1);
        String base = r.base();
        JsonObject conn = Js.o("protocol", "tcp", "ip", r.host(), "port", scf.port());
        JsonArray servers = new JsonArray();
        servers.add(Js.o("id", "SCF", "name", "SCF", "connections", Js.a(java.util.Collections.singletonList(conn))));
        long lastNid = 0, lastHid = 0;
        for (JsonObject n : st.notices) lastNid = Math.max(lastNid, Js.num(n, "sid", 0));
        for (JsonObject h : st.helps) lastHid = Math.max(lastHid, Js.num(h, "hid", 0));
        long nid = parse(r.query.get("nid")), hid = parse(r.query.get("hid")), bsid = parse(r.query.get("sid"));
        JsonObject notice = Js.o("notice-cnt", st.notices.size(), "new_notice-cnt", newer(st.notices, "sid", nid),
                "last-notice-time", Js.ts(), "last-nid", lastNid);
        JsonObject bssNotice = Js.o("notice-cnt", st.notices.size(), "new_notice-cnt", newer(st.notices, "sid", bsid),
                "last-notice-time", Js.ts(), "last-nid", lastNid);
        return Js.o("phone-no", a.mdn, "auth-key", a.authKey, "bss-id", a.id, "cp-code", st.cpCode, "subs-type", 0,
                "is-test", 0, "servers", servers, "profile", st.profile(a),
                "notice-info", Js.o("notice", notice, "bss-notice", bssNotice), "notice", notice,
                "help", Js.o("new-help-cnt", newer(st.helps, "hid", hid), "info", base + "/web/help", "last-hid", lastHid),
                "app-update", appUpdate(r),
                "url-info", Js.o("agreement-info", base + "/web/agreement", "privacy-info", base + "/web/privacy",
                        "third-info", base + "/web/third", "ad-info", base + "/web/ad", "oss-info", base + "/web/oss",
                        "privacy-op-info", base + "/web/privacy-op", "privacy-md-info", base + "/web/privacy-md",
                        "location-info", base + "/web/location"),
                "login-info", Js.o("device-chg-f", 0, "login-status", 1),
                "bss-emp-info", st.empInfo(a), "config-info", st.configInfo(),
                "bss-company-info", Js.o("powerptt-sid", st.powerPttSid), "ch-auth", 1);
    }

    /** JSAppUpdate: the published release, else the caller's own version (nothing to update). */
    JsonObject appUpdate(Req r) {
        String version = st.appVersion != null ? st.appVersion : State.def(r.header("tn-version"), "1.0.0");
        return Js.o("store-type", 0, "os-type", "android", "app-version", version,
                "download-url", st.appFile == null ? "" : st.urlOf(st.appFile, r.base()), "description", "",
                "force-update", st.appForce ? 1 : 0);
    }

    /** Whether dotted version a is lower than b ("1.0.0" < "1.0.1"); a missing version counts as 0. */
    static boolean older(String a, String b) {
        String[] x = State.def(a, "0").split("\\."), y = State.def(b, "0").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) return p < q;
        }
        return false;
    }

    /** JSMcsCompanyAuthRes / JSMcsCompanyFindRes; the company logs in by account (auth_type 1). */
    JsonObject company() {
        return Js.o("company-info", Js.o("cp_code", st.cpCode, "cp_name", st.cpName, "cp_eng_name", st.cpEngName,
                "auth_type", 1));
    }

    static long parse(String s) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return 0;
        }
    }

    static int newer(List<JsonObject> items, String idKey, long seen) {
        int n = 0;
        for (JsonObject i : items) if (Js.num(i, idKey, 0) > seen) n++;
        return n;
    }

    /** JSMcsNoticeAllListRes / JSMcsHelpAllListRes: newest first, after start id when paging; new: after the last read id. */
    static Resp list(List<JsonObject> items, String idKey, String newKey, long start, long count, long lastRead) {
        List<JsonObject> out = new ArrayList<>();
        int remain = 0;
        for (int i = items.size() - 1; i >= 0; i--) {
            JsonObject it = items.get(i);
            if (start > 0 && Js.num(it, idKey, 0) >= start) continue;
            if (out.size() < Math.max(1, count)) {
                out.add(Js.o(idKey, Js.num(it, idKey, 0), "title", Js.str(it, "title"), "date", Js.str(it, "date"), newKey, Js.num(it, idKey, 0) > lastRead ? 1 : 0));
            } else {
                remain++;
            }
        }
        return ok(Js.o("result-code", 0, "remain-cnt", remain, "totcnt", items.size(), "is-end", remain == 0 ? 1 : 0,
                "items", Js.a(out)));
    }

    /** JSMcsNoticeInfoRes / JSMcsHelpInfoRes. */
    static Resp item(List<JsonObject> items, String idKey, long id) {
        for (JsonObject it : items) {
            if (Js.num(it, idKey, 0) == id) {
                return ok(Js.o("result-code", 0, idKey, id, "title", Js.str(it, "title"), "content", Js.str(it, "content"),
                        "date", Js.str(it, "date")));
            }
        }
        return err(404, "NOT_FOUND");
    }

    // ------------------------------------------------------------------ /scs

    Resp scs(Req r) throws IOException {
        String p = r.path;
        if (p.equals("/scs/join")) return join(r);
        if (p.equals("/scs/sms/temporary/password")) {
            State.Account a = st.byMdn(r.header("tn-req-user"));
            if (a == null) return err(404, "NO_SUCH_USER");
            String temp = String.format("%08d", st.random.nextInt(100000000)); // the app takes 8 to 20 characters
            a.pwdHash = State.sha256(temp);
            st.smsSent.put(State.normMdn(a.mdn), temp);
            return ok(Js.o("user_cp_code", st.cpCode, "user_id", a.id, "user_phone_no", a.mdn,
                    "user_temporary_password", temp));
        }
        if (p.startsWith("/scs/nickname/")) return ok(Js.o("status", 200, "code", 0));
        State.Account a = me(r);
        if (a == null) return err(401, "UNAUTHORIZED");
        if (p.startsWith("/scs/pnoti/")) {
            String[] seg = p.split("/");
            a.pushToken = seg.length > 4 ? seg[4] : null;
            return ok(Js.o("status", 200, "code", 0));
        }
        if (p.equals("/scs/withdraw")) {
            st.accounts.remove(a.iuid);
            for (State.Room room : st.rooms.values()) room.members.remove(a.iuid);
            return ok(Js.o("status", 200, "code", 0));
        }
        if (p.equals("/scs/terms")) return ok(Js.o("status", 200, "code", 0));
        if (p.equals("/scs/profile") && r.method.equals("GET")) return ok(st.scsProfile(a));
        if (p.startsWith("/scs/profile/iuid/") || p.startsWith("/scs/profile/phone-no/")) {
            String key = p.substring(p.lastIndexOf('/') + 1);
            State.Account o = p.contains("/iuid/") ? st.accounts.get(parse(key)) : st.byMdn(URLDecoder.decode(key, "UTF-8"));
            return o == null ? err(404, "NO_SUCH_USER") : ok(st.scsProfile(o));
        }
        if (p.equals("/scs/profile/list")) {
            List<JsonObject> out = new ArrayList<>();
            JsonArray want = Js.arr(r.json, "profile-list");
            for (State.Account o : st.accounts.values()) {
                boolean hit = want.size() == 0;
                for (JsonElement w : want) {
                    JsonObject wo = w.getAsJsonObject();
                    hit |= Js.num(wo, "iuid", -1) == o.iuid
                            || State.normMdn(Js.str(wo, "phone-number")).equals(State.normMdn(o.mdn)) && !o.mdn.isEmpty();
                }
                if (hit) out.add(st.profile(o));
            }
            return ok(Js.o("profile-list", Js.a(out)));
        }
        if (p.startsWith("/scs/profile")) {
            editProfile(r, a, r.json);
            return ok(new JsonObject());
        }
        if (p.startsWith("/scs/address-book/")) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : Js.arr(r.json, "sync-list")) {
                State.Account o = st.byMdn(Js.str(e.getAsJsonObject(), "phone-number"));
                if (o == null) continue;
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.addProperty("iuid", o.iuid);
                c.addProperty("presence", o.presence);
                c.add("profile", st.profile(o));
                out.add(c);
            }
            return ok(Js.o("type", Js.num(r.json, "type", 0), "sync-list", Js.a(out)));
        }
        return err(404, "NOT_FOUND " + p);
    }

    /** /scs/join (multipart JSScsJoin): profile and photos of the caller, answered as JSScsAuthInfoRes. */
    Resp join(Req r) {
        State.Account a = me(r);
        if (a == null) a = st.byMdn(r.header("tn-req-user"));
        if (a == null) {
            a = new State.Account();
            a.iuid = st.nextIuid++;
            a.mdn = State.def(r.header("tn-req-user"), "");
            a.id = "u" + a.iuid;
            a.name = a.nickname = a.mdn;
            a.authKey = st.newKey();
            st.accounts.put(a.iuid, a);
        }
        JsonObject prof = Js.obj(r.json, "profile");
        if (prof != null) editProfile(r, a, prof);
        return ok(Js.o("iuid", a.iuid, "auth-key", a.authKey, "subs-type", 0, "is-test", 0, "presence", a.presence,
                "profile-tag", "", "profile", st.profile(a)));
    }

    void editProfile(Req r, State.Account a, JsonObject prof) {
        if (Js.has(prof, "nickname")) a.nickname = Js.str(prof, "nickname");
        if (Js.has(prof, "status-message")) a.status = Js.str(prof, "status-message");
        if (Js.has(prof, "default-img-num")) a.defaultImg = (int) Js.num(prof, "default-img-num", 0);
        if (Js.has(prof, "pic-type")) a.picType = (int) Js.num(prof, "pic-type", 0);
        if (Js.has(prof, "e-mail")) a.email = Js.str(prof, "e-mail");
        Part img = r.parts.get("image"), thumb = r.parts.get("thumbnail");
        if (img != null) a.image = st.urlOf(st.putFile(a.iuid, img.filename, img.type, img.data), r.base());
        if (thumb != null) a.thumb = st.urlOf(st.putFile(a.iuid, thumb.filename, thumb.type, thumb.data), r.base());
        st.dpTag = Js.ts();
    }

    // ------------------------------------------------------------------ /bss

    Resp bss(Req r) {
        String p = r.path;
        State.Account a = me(r);
        if (a == null) return err(401, "UNAUTHORIZED");
        switch (p) {
            case "/bss/organization/all":
                return ok(Js.o("cpInfo", st.cpInfo(), "dpInfo", st.orgRoot(), "commanderInfo", new JsonArray()));
            case "/bss/organization/search": {
                State.Dept d = st.dept((int) Js.num(r.json, "dpCode", -1));
                JsonArray out = new JsonArray();
                if (d != null) out.add(st.orgDept(d, 1));
                return ok(Js.o("dpInfo", out));
            }
            case "/bss/acs/logout":
                a.presence = 0;
                return ok(Js.o("bssId", a.id));
            case "/bss/profile/passwd": {
                if (!pwdOk(a, Js.str(r.json, "bssPwd"))) return err(401, "INVALID_PASSWORD");
                String np = Js.str(r.json, "newBssPwd");
                if (np == null || np.isEmpty()) return err(400, "NO_NEW_PASSWORD");
                a.pwdHash = np.matches("[0-9a-fA-F]{64}") ? np.toLowerCase() : State.sha256(np);
                return ok(Js.o("bssId", a.id));
            }
            case "/bss/profile/picno": {
                JsonObject prof = Js.o("pic-type", Js.num(r.json, "type", a.picType));
                editProfile(r, a, prof);
                return ok(Js.o("thumbnail", a.thumb, "image", a.image, "dpTag", st.dpTag));
            }
            case "/bss/bookmark/info":
                return ok(Js.o("cpCode", st.cpCode, "bssId", a.id, "sidInfo", Js.a(a.favSids)));
            case "/bss/bookmark/sid/add":
                for (JsonElement e : Js.arr(r.json, "sidInfo")) if (!a.favSids.contains(e.getAsLong())) a.favSids.add(e.getAsLong());
                return ok(Js.o("cpCode", st.cpCode, "bssId", a.id, "sidInfo", Js.a(a.favSids)));
            case "/bss/bookmark/delete":
            case "/bss/bookmark/sid/remove":
                for (JsonElement e : Js.arr(r.json, "sidInfo")) a.favSids.remove((Long) e.getAsLong());
                return ok(Js.o("cpCode", st.cpCode, "bssId", a.id, "sidInfo", Js.a(a.favSids)));
            case "/bss/bookmark/member/info":
                return ok(Js.o("cpCode", st.cpCode, "bssId", a.id, "memberInfo", Js.a(a.favMembers)));
            case "/bss/bookmark/member/add":
                for (JsonElement e : Js.arr(r.json, "memberInfo")) if (!a.favMembers.contains(e.getAsLong())) a.favMembers.add(e.getAsLong());
                return ok(Js.o("cpCode", st.cpCode, "bssId", a.id, "memberInfo", Js.a(a.favMembers)));
            case "/bss/bookmark/member/remove":
            case "/bss/bookmark/member/delete":
                for (JsonElement e : Js.arr(r.json, "memberInfo")) a.favMembers.remove((Long) e.getAsLong());
                return ok(Js.o("cpCode", st.cpCode, "bssId", a.id, "memberInfo", Js.a(a.favMembers)));
            default:
        }
        if (p.startsWith("/bss/group/")) return group(r, a, p.substring("/bss/group/".length()));
        return err(404, "NOT_FOUND " + p);
    }

    /** /bss/group/{create,revise,delete,info}: JSBssGroupCreateRes / JSBssGroupInfoRes. */
    Resp group(Req r, State.Account a, String op) {
        int id = (int) Js.num(r.json, "grpId", 0);
        JsonObject g = st.groups.get(id);
        switch (op) {
            case "create":
                id = st.nextGroup++;
                g = Js.o("grpId", String.valueOf(id), "grpName", Js.str(r.json, "grpName"),
                        "grpReaderIuid", String.valueOf(a.iuid), "grpTag", Js.ts(), "memberInfo", Js.arr(r.json, "memberInfo"));
                st.groups.put(id, g);
                break;
            case "revise":
                if (g == null) return err(404, "NO_SUCH_GROUP");
                if (Js.has(r.json, "grpName")) g.addProperty("grpName", Js.str(r.json, "grpName"));
                if (Js.has(r.json, "memberInfo")) g.add("memberInfo", Js.arr(r.json, "memberInfo"));
                g.addProperty("grpTag", Js.ts());
                break;
            case "delete":
                if (st.groups.remove(id) == null) return err(404, "NO_SUCH_GROUP");
                return ok(Js.o("cpCode", st.cpCode, "grpId", id));
            case "info": {
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject o : st.groups.values()) {
                    if (String.valueOf(a.iuid).equals(Js.str(o, "grpReaderIuid")) && (id == 0 || Js.num(o, "grpId", 0) == id)) mine.add(o);
                }
                return ok(Js.o("cpCode", st.cpCode, "bssId", a.id, "grpInfo", Js.a(mine)));
            }
            default:
                return err(404, "NOT_FOUND " + op);
        }
        return ok(Js.o("cpCode", st.cpCode, "grpId", id, "grpName", Js.str(g, "grpName"),
                "grpReaderIuid", Js.str(g, "grpReaderIuid"), "grpTag", Js.str(g, "grpTag")));
    }

    // ------------------------------------------------------------------ AOS, CS, pending, web

    /** /gis/location/store (JSAosLocationStoreReqBody) and /gis/location/search_history. */
    Resp gis(Req r) {
        State.Account a = me(r);
        if (a == null) return err(401, "UNAUTHORIZED");
        if (r.path.endsWith("/store")) {
            List<JsonObject> mine = st.locations.computeIfAbsent(a.iuid, k -> new ArrayList<>());
            for (JsonElement e : Js.arr(r.json, "locations")) mine.add(e.getAsJsonObject());
            return ok(Js.o("content_type", Js.str(r.json, "content_type"), "count", mine.size()));
        }
        long target = Js.num(r.json, "target", a.iuid);
        String from = Js.str(r.json, "start_date"), to = Js.str(r.json, "end_date"), last = Js.str(r.json, "last_measure");
        int max = (int) Js.num(r.json, "search_cnt", 100);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : st.locations.getOrDefault(target, new ArrayList<>())) {
            String t = State.def(Js.str(l, "measure_time"), "");
            String m = t.length() >= 12 ? t.substring(0, 12) : t;
            if (from != null && m.compareTo(from) < 0 || to != null && m.compareTo(to) > 0) continue;
            if (last != null && t.compareTo(last) <= 0) continue;
            if (out.size() < max) out.add(l);
        }
        JsonObject res = r.json.deepCopy();
        res.add("locations", Js.a(out));
        if (!out.isEmpty()) res.addProperty("last_measure", Js.str(out.get(out.size() - 1), "measure_time"));
        return ok(res);
    }

    /** CS upload (JSCsUploadDataReq + file parts) answered as JSCsUploadDataRes; GET /cs/files/{id}/{name}. */
    Resp cs(Req r) {
        if (r.path.startsWith("/cs/files/")) {
            String[] seg = r.path.split("/");
            State.FileEntry f = seg.length > 3 ? st.files.get(seg[3]) : null;
            if (f == null) return err(404, "NO_SUCH_FILE");
            Resp out = new Resp(200, f.data);
            out.type = f.type;
            return out;
        }
        State.Account a = me(r);
        if (a == null) return err(401, "UNAUTHORIZED");
        if (!r.path.contains("/resources/") && !r.path.contains("/renewresource/")) return err(404, "NOT_FOUND " + r.path);
        List<JsonObject> res = new ArrayList<>();
        for (JsonElement e : Js.arr(r.json, "resources")) {
            JsonObject in = e.getAsJsonObject();
            JsonObject out = Js.o("resource-id", Long.toHexString(st.random.nextLong() & Long.MAX_VALUE),
                    "expiry", Js.time("yyyyMMddHHmmss", System.currentTimeMillis() + 30L * 86400000L));
            for (String k : new String[] {"thumbnail", "content"}) {
                JsonObject ent = Js.obj(in, k);
                if (ent == null) continue;
                Part part = r.parts.get(Js.str(ent, "name"));
                if (part == null) return err(400, "MISSING_PART " + Js.str(ent, "name"));
                State.FileEntry f = st.putFile(a.iuid, part.filename, part.type, part.data);
                out.add(k, Js.o("name", Js.str(ent, "name"), "filename", part.filename, "uri", st.urlOf(f, r.base())));
            }
            res.add(out);
        }
        if (res.isEmpty()) return err(400, "NO_RESOURCES");
        return ok(Js.o("resource-type", Js.str(r.json, "resource-type"), "owner", a.iuid,
                "feature-code", State.def(Js.str(r.json, "feature-code"), r.header("x-feature-code")), "resources", Js.a(res)));
    }

    /** /scf/conference/pending/download.json and the remove call: JSScfPendingDownloadRes. */
    Resp pending(Req r) {
        State.Account a = me(r);
        if (a == null) return err(401, "UNAUTHORIZED");
        String pendId = State.def(Js.str(r.json, "pend_id"), "");
        JsonObject res = Js.o("content_type", Js.str(r.json, "content_type"), "result", Js.o("code", 200, "desc", "OK"),
                "pend_id", pendId);
        if (r.path.contains("remove")) {
            List<JsonObject> taken = st.pendingTaken.remove(pendId);
            List<JsonObject> mine = st.pending.get(a.iuid);
            if (taken != null && mine != null) mine.removeAll(taken);
            return ok(res);
        }
        List<JsonObject> mine = new ArrayList<>(st.pending.getOrDefault(a.iuid, new ArrayList<>()));
        st.pendingTaken.put(pendId, mine);
        res.add("pending_messages", Js.a(mine));
        res.addProperty("more", false);
        return ok(res);
    }

    /** Pages the auth response links to (agreement, privacy, help ...). */
    Resp web(Req r) {
        String name = r.path.substring("/web/".length());
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(name)
                .append("</title></head><body><h1>").append(name).append("</h1>");
        if (name.equals("help")) {
            for (JsonObject h : st.helps) sb.append("<h2>").append(Js.str(h, "title")).append("</h2><p>").append(Js.str(h, "content")).append("</p>");
        } else {
            sb.append("<p>").append(st.cpName).append("</p>");
        }
        Resp out = new Resp(200, sb.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        out.type = "text/html; charset=UTF-8";
        return out;
    }
}
