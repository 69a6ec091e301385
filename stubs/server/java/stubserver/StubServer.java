// Stand-in for the publisher's two servers (catalogue API on :8091 and the account API "api/"),
// for local runs and tests only. JDK only. It answers by path, whatever host a request names, so
// it also serves as the JVM's http proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>).
// Data: stubs/server/data (or -Dstubserver.data=<dir>). Binary files are made in Content.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HttpServer on loopback dispatches each request by path: catalogue replies carry a
 * CODE/MESSAGE RESULT, while the account API answers with result_code. Login tokens live only in
 * memory and are lost when the server stops.
 */
public class StubServer {
    /** Account API result_code values (JSON strings). */
    public static final String OK = "0", BAD_LOGIN = "101", LINK_SOCIAL = "102", BAD_TOKEN = "201", BAD_REQUEST = "900";
    /**
     * GROUP_CD that catalogue requests must carry; it is also echoed in replies.
     */
    static final String G = "MAXIM";

    private final HttpServer http;
    private final ExecutorService pool;
    final Data data;
    /**
     * Tokens issued by login, mapped to their user; entries are never removed, and the map is
     * written and read from pool threads.
     */
    private final Map<String, Data.User> tokens = new ConcurrentHashMap<>();
    /**
     * volatile because a request thread writes it while a test reads it from another thread.
     */
    private volatile Map<String, String> lastDevice;
    private final SecureRandom random = new SecureRandom();

    /**
     * The stubserver.data property wins; otherwise the first stubs/server/data found walking up
     * from the working directory, stopping at the filesystem root.
     */
    public static StubServer start(int port) {
        String dir = System.getProperty("stubserver.data");
        Path p = dir != null ? Paths.get(dir) : null;
        for (Path d = Paths.get("").toAbsolutePath(); p == null && d != null; d = d.getParent())
            if (Files.isDirectory(d.resolve("stubs/server/data"))) p = d.resolve("stubs/server/data");
        if (p == null) throw new IllegalStateException("stubs/server/data not found");
        return start(port, p);
    }

    /**
     * Load failures become IllegalStateException, so callers handle no checked exception.
     */
    public static StubServer start(int port, Path dataDir) {
        try {
            return new StubServer(port, new Data(dataDir));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private StubServer(int port, Data data) throws IOException {
        this.data = data;
        // Binds to loopback only; port 0 picks a free port, which port() then reports.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Daemon threads, so the pool alone does not keep the JVM running.
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stubserver"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        // Any handler exception is printed and answered with 500 if headers were not yet sent
        // (otherwise that send fails and is ignored); the exchange is closed either way.
        http.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                try { ex.sendResponseHeaders(500, -1); } catch (IOException ignored) { }
            } finally {
                ex.close();
            }
        });
        http.start();
    }

    public int port() { return http.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port(); }
    /** Query of the last /response/device.do, or null. */
    public Map<String, String> lastDevice() { return lastDevice; }
    /**
     * stop(0) does not wait for exchanges in progress; shutdownNow then interrupts the pool
     * threads.
     */
    public void stop() { http.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
        System.out.println("stub server on 127.0.0.1:" + s.port());
    }

    // ---- dispatch ------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();          // also for absolute (proxy-style) URIs
        // Names and values are URL-decoded and trimmed; for a repeated name the last value wins.
        Map<String, String> q = params(ex.getRequestURI().getRawQuery(), new HashMap<>());
        // Any path ending in /api or /api/, whatever precedes it, goes to the account API.
        if (path.endsWith("/api/") || path.endsWith("/api")) { account(ex, q); return; }
        // /files/12/name splits into "", files, 12, name, so seq is s[2]; a shorter path such as
        // /files/name gives an empty seq, and content() then searches all magazines.
        if (path.startsWith("/files/")) { String[] s = path.split("/"); content(ex, s.length > 3 ? s[2] : "", s[s.length - 1]); return; }
        // The Host value, port included, prefixes the URLs in replies, so they point back at
        // whatever address the app used.
        String host = Optional.ofNullable(ex.getRequestHeaders().getFirst("Host")).orElse("127.0.0.1:" + port());
        // Only the last path segment picks the handler, so any directory prefix reaches the same
        // case.
        String name = path.substring(path.lastIndexOf('/') + 1);
        switch (name) {
            case "magazine_list.do": case "magazine_android.do": list(ex, q, host); break;
            case "get_main_info.do": mainInfo(ex, q, host); break;
            case "get_download_url.do": downloadUrl(ex, q, host); break;
            case "download.do": content(ex, q.getOrDefault("MAGAZINE_SEQ", ""), q.get("FILE_NAME")); break;
            case "vip_list.do": vipList(ex, q); break;
            case "device.do": device(ex, q); break;
            case "adultCode.do": adultCode(ex, q); break;
            // An image is served only if the name is one of that magazine's images; an unknown seq
            // or name gives 404.
            case "image.do": case "mainDownload.do": {
                Data.Mag m = data.mag(q.get("MAGAZINE_SEQ"));
                image(ex, m != null && m.images.contains(q.get("FILE_NAME")) ? q.get("FILE_NAME") : null); break; }
            case "board_img.do": {
                String[] b = data.board(q.get("BOARD_SEQ"));
                image(ex, b != null && b[2].equals(q.get("FILE_NAME")) ? b[2] : null); break; }
            case "vip_thumbnail.do": case "vip_download.do": {
                String[] v = data.vip(q.get("VIP_SEQ"));
                // Thumbnail requests fall back to VIP_FILE_DOWNLOAD_NAME; either the row's file
                // (column 3) or thumbnail (column 4) name is accepted.
                String f = name.startsWith("vip_t") ? q.getOrDefault("VIP_THUMB_DOWNLOAD_NAME", q.get("VIP_FILE_DOWNLOAD_NAME")) : q.get("VIP_FILE_DOWNLOAD_NAME");
                image(ex, v != null && (v[4].equals(f) || v[3].equals(f)) ? f : null); break; }
            case "banner.do": html(ex, 200, "배너 " + q.getOrDefault("BANNER_TYPE", ""), "MAXIM 광고 영역 (BANNER_TYPE=" + esc(q.get("BANNER_TYPE")) + ")"); break;
            case "boardList.do": boardList(ex, q); break;
            case "inquiry.do": html(ex, 200, "1:1 문의", "<form method=post><textarea name=q></textarea><button>보내기</button></form>"); break;
            case "appadult": {
                // This page reads the token from the query's access_token, not from an
                // Authorization header as the account API does.
                Data.User u = tokens.get(q.getOrDefault("access_token", ""));
                html(ex, u == null ? 401 : 200, "성인인증", u == null ? "로그인이 필요합니다" : esc(u.name) + " 성인인증: " + (u.adult ? "완료" : "미완료")); break; }
            default:
                if (path.startsWith("/page/")) html(ex, 200, name, "MAXIM " + esc(name) + "<br>" + esc(ex.getRequestURI().getRawQuery()));
                else send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- catalogue API ---------------------------------------------------------------------------

    private static Map<String, Object> result(String code, String msg) { return J.o("CODE", code, "MESSAGE", msg); }

    /**
     * On a wrong or missing GROUP_CD this writes the error reply itself and returns false, so
     * callers just return; withList adds an empty LIST for list-shaped replies.
     */
    private boolean groupOk(HttpExchange ex, Map<String, String> q, boolean withList) throws IOException {
        if (G.equals(q.get("GROUP_CD"))) return true;
        Map<String, Object> r = J.o("RESULT", result("1", "unknown GROUP_CD"));
        if (withList) r.put("LIST", new ArrayList<>());
        json(ex, r);
        return false;
    }

    private void list(HttpExchange ex, Map<String, String> q, String host) throws IOException {
        if (!groupOk(ex, q, true)) return;
        // Copied so the filters below leave data.mags untouched.
        List<Data.Mag> ms = new ArrayList<>(data.mags);
        String seq = q.get("MAGAZINE_SEQ");
        if (seq != null) ms.removeIf(m -> !m.seq.equals(seq));
        if ("Y".equals(q.get("PBLICTE_YN")) || "N".equals(q.get("PBLICTE_YN")))
            ms.removeIf(m -> m.published != "Y".equals(q.get("PBLICTE_YN")));
        // pageUnit defaults to the whole filtered list, pageNo to 1, both at least 1: with 5
        // magazines, unit 2 and page 3, subList(4, 5) gives the last one, and page 4 gives
        // subList(5, 5), empty.
        int unit = Math.max(1, num(q.get("pageUnit"), Math.max(1, ms.size()))), no = Math.max(1, num(q.get("pageNo"), 1));
        // Long arithmetic keeps no * unit from overflowing before min clamps it to the list size.
        List<Data.Mag> page = ms.subList((int) Math.min(ms.size(), (no - 1L) * unit), (int) Math.min(ms.size(), (long) no * unit));
        List<Object> l = new ArrayList<>();
        for (Data.Mag m : page) l.add(m.json(host));
        // Only a MAGAZINE_SEQ lookup that finds nothing reports CODE 1; an empty page without seq
        // still succeeds.
        boolean found = seq == null || !l.isEmpty();
        json(ex, J.o("PARAMETER", J.o("GROUP_CD", G, "pageNo", "" + no, "pageUnit", "" + unit),
                "RESULT", found ? result("0", "") : result("1", "no magazine " + seq), "LIST", l));
    }

    private void mainInfo(HttpExchange ex, Map<String, String> q, String host) throws IOException {
        if (!groupOk(ex, q, false)) return;
        // latest gives null when nothing matches, and num turns null into 0.
        String topic = data.latest("일반"), special = data.latest("특별");
        // Empty vip rows make get(0) throw, and a null board makes boardItem throw; either ends as
        // a 500 reply.
        String[] today = data.firstBoard("01"), event = data.firstBoard("02"), vip = data.vips.get(0);
        List<Object> banners = new ArrayList<>();
        // Four banners, BANNER_TYPE=01 to 04, each a page served by banner.do.
        for (int i = 1; i <= 4; i++) banners.add(J.o("webUrl", host + "/request/banner.do", "webParam", "BANNER_TYPE=0" + i));
        json(ex, J.o("RESULT", result("0", ""), "LIST", J.o(
                "TOPIC_MAGAZINE_SEQ", num(topic, 0), "SPECIAL_MAGAZINE_SEQ", num(special, 0),
                "SHOP", J.o("webUrl", "", "webParam", "BANNER_TYPE=05"),
                "VIPZONE", J.o("param", "VIP_SEQ=" + vip[0] + "&VIP_THUMB_DOWNLOAD_NAME=" + vip[4] + "&GROUP_CD=" + G, "downloadUrl", ""),
                "BANNER", banners,
                "TODAYNEWS", List.of(boardItem(host, "today", today, topic)),
                "EVENT", List.of(boardItem(host, "event", event, "")))));
    }

    private static Map<String, Object> boardItem(String host, String page, String[] b, String seq) {
        return J.o("webUrl", host + "/page/" + page + ".html", "webParam", "BOARD_SEQ=" + b[1],
                "param", "BOARD_CD=" + b[0] + "&FILE_NAME=" + b[2] + "&BOARD_SEQ=" + b[1], "downloadUrl", "", "MAGAZINE_SEQ", seq);
    }

    private void downloadUrl(HttpExchange ex, Map<String, String> q, String host) throws IOException {
        Data.Mag m = data.mag(q.get("MAGAZINE_SEQ"));
        String f = q.get("FILE_NAME");
        if (m == null || !m.contents().contains(f) || !G.equals(q.get("GROUP_CD"))) {
            send(ex, 404, "application/json;charset=UTF-8", "{}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        json(ex, J.o("downloadUrl", "http://" + host + "/files/" + m.seq + "/" + f, "param", "GROUP_CD=" + G));
    }

    /** The content is always a zip holding one PDF named after the file, whatever its extension. */
    private void content(HttpExchange ex, String seq, String file) throws IOException {
        // Without a known seq, the magazine is found by file name; the last listed match wins,
        // which is the lowest seq since mags is newest first.
        Data.Mag m = data.mag(seq);
        if (m == null) for (Data.Mag c : data.mags) if (c.contents().contains(file)) m = c;
        // Even with a known seq, the file must be one of that magazine's three names.
        if (m == null || !m.contents().contains(file)) { send(ex, 404, "text/plain", "no such content".getBytes()); return; }
        send(ex, 200, "application/zip", m.zip(file));
    }

    private void vipList(HttpExchange ex, Map<String, String> q) throws IOException {
        if (!groupOk(ex, q, true)) return;
        List<Object> l = new ArrayList<>();
        // pageUnit defaults to 1000, negative values clamp to 0 (an empty list), and values past
        // the end are cut to the list size.
        for (String[] v : data.vips.subList(0, Math.min(data.vips.size(), Math.max(0, num(q.get("pageUnit"), 1000)))))
            l.add(J.o("VIP_SEQ", Integer.parseInt(v[0]), "VIP_FILE_GUBUN", v[2], "VIP_FILE_NAME", v[3],
                    "VIP_FILE_SIZE", "" + Content.image(v[3]).length, "REG_DATE", v[5], "GROUP_NM", "맥심",
                    "VIP_THUMB_NAME", v[4], "VIP_TITLE", v[1], "GROUP_CD", G, "VIP_THUMB_DOWNLOAD_NAME", v[4],
                    "VIP_FILE_DOWNLOAD_NAME", v[3], "REG_USER", "admin", "UP_USER", "admin", "UP_DATE", v[5], "CODE", v[0]));
        json(ex, J.o("PARAMETER", J.o("GROUP_CD", G, "pageUnit", q.getOrDefault("pageUnit", "1000")), "RESULT", result("0", ""), "LIST", l));
    }

    private void device(HttpExchange ex, Map<String, String> q) throws IOException {
        boolean ok = q.containsKey("DEVICE_OS") && G.equals(q.get("GROUP_CD"));
        // Keeps a sorted, read-only copy of the query for tests; rejected calls leave the previous
        // one.
        if (ok) lastDevice = Collections.unmodifiableMap(new TreeMap<>(q));
        json(ex, J.o("RESULT", ok ? result("0", "") : result("1", "DEVICE_OS and GROUP_CD=MAXIM required")));
    }

    private void adultCode(HttpExchange ex, Map<String, String> q) throws IOException {
        // Case and surrounding spaces are ignored, matching how Data stores codes; the result code
        // is Y or N rather than 0.
        boolean ok = data.adultCodes.contains(q.getOrDefault("CODE", "").trim().toUpperCase(Locale.ROOT));
        json(ex, J.o("RESULT", ok ? result("Y", "") : result("N", "잘못된 인증코드입니다")));
    }

    private void boardList(HttpExchange ex, Map<String, String> q) throws IOException {
        StringBuilder b = new StringBuilder("<ul>");
        // Titles (column 3) of each board row with that code, in file order; an unknown code gives
        // an empty list.
        for (String[] r : data.boards) if (r[0].equals(q.getOrDefault("BOARD_CD", ""))) b.append("<li>").append(esc(r[3])).append("</li>");
        html(ex, 200, "게시판 " + esc(q.get("BOARD_CD")), b.append("</ul>").toString());
    }

    // ---- account API (POST api/, multipart form; mode = login | dps | minfo) --------------------

    private void account(HttpExchange ex, Map<String, String> f) throws IOException {
        // f already holds the query parameters; body fields with the same name overwrite them.
        if (!"POST".equals(ex.getRequestMethod())) { send(ex, 405, "text/plain", new byte[0]); return; }
        form(ex, f);
        Map<String, Object> r;
        // Wrong client credentials give BAD_REQUEST before the mode is looked at.
        if (!data.clientId.equals(f.get("client_id")) || !data.clientSecret.equals(f.get("client_secret"))) r = J.o("result_code", BAD_REQUEST);
        else switch (f.getOrDefault("mode", "")) {
            case "login": r = login(f); break;
            case "dps": case "minfo": {
                String a = Optional.ofNullable(ex.getRequestHeaders().getFirst("Authorization")).orElse("");
                // The token must come as a Bearer Authorization header; 7 is the length of "Bearer
                // ".
                Data.User u = a.startsWith("Bearer ") ? tokens.get(a.substring(7).trim()) : null;
                if (u == null) r = J.o("result_code", BAD_TOKEN);
                else if (f.get("mode").equals("dps")) {
                    List<Object> subs = new ArrayList<>();
                    for (String[] s : u.subs) subs.add(J.o("order_num", s[0], "start", s[1], "end", s[2]));
                    r = J.o("result_code", OK, "subs", subs);
                } else {
                    Map<String, Object> d = new LinkedHashMap<>();
                    // fields is |-separated; unknown names are skipped and each known one appears
                    // under the name asked for, so fields=email|name gives data with email and
                    // name.
                    for (String k : f.getOrDefault("fields", "").split("\\|"))
                        switch (k) {
                            case "email_id": case "email": d.put(k, u.email); break;
                            case "name": d.put(k, u.name); break;
                            case "adult": d.put(k, u.adult ? "Y" : "N"); break;
                            default:
                        }
                    r = J.o("result_code", OK, "data", d);
                }
                break;
            }
            default: r = J.o("result_code", BAD_REQUEST);
        }
        json(ex, r);
    }

    /**
     * Native login matches id case-insensitively against the email and the password exactly;
     * social login needs a user whose linked id for that type equals social_id, else LINK_SOCIAL.
     */
    private Map<String, Object> login(Map<String, String> f) {
        String type = f.getOrDefault("type", ""), sid = f.getOrDefault("social_id", "");
        Data.User u = null;
        if (type.equals("native")) {
            u = data.users.get(f.getOrDefault("id", "").trim().toLowerCase(Locale.ROOT));
            if (u == null || !u.password.equals(f.get("passwd"))) return J.o("result_code", BAD_LOGIN);
        } else if (List.of("kakao", "naver", "facebook").contains(type)) {
            // An empty social_id never matches; if several users share the id, the last in file
            // order is used.
            for (Data.User c : data.users.values()) if (!sid.isEmpty() && sid.equals(c.social.get(type))) u = c;
            if (u == null) return J.o("result_code", LINK_SOCIAL);
        } else return J.o("result_code", BAD_REQUEST);
        // Each login issues a fresh 128-bit random token as 32 hex digits; earlier tokens for the
        // same user remain valid.
        byte[] t = new byte[16];
        random.nextBytes(t);
        String token = HexFormat.of().formatHex(t);
        tokens.put(token, u);
        return J.o("result_code", OK, "access_token", token);
    }

    /** Adds the body's fields (multipart/form-data or urlencoded) to f. */
    private static void form(HttpExchange ex, Map<String, String> f) throws IOException {
        String type = Optional.ofNullable(ex.getRequestHeaders().getFirst("Content-Type")).orElse("");
        // ISO-8859-1 maps each byte to one char, so splitting on the boundary works on the raw
        // bytes; each value is turned back into bytes and decoded as UTF-8.
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        int bi = type.indexOf("boundary=");
        // Without a boundary, the body is parsed like a query string.
        if (bi < 0) { params(new String(body.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), f); return; }
        // The boundary parameter may be quoted or followed by other parameters; parts are
        // delimited by -- plus its value.
        String boundary = "--" + type.substring(bi + 9).replace("\"", "").split(";")[0].trim();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n"), n = part.indexOf("name=\"");
            // Skips the preamble, the closing -- piece and any part whose name=" occurs only after
            // its headers.
            if (h < 0 || n < 0 || n > h) continue;
            String name = part.substring(n + 6, part.indexOf('"', n + 6));
            // The value runs from after the blank line to the part's end, minus the CRLF before
            // the next boundary.
            String v = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            f.put(name, new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    // ---- helpers ---------------------------------------------------------------------------------

    private static Map<String, String> params(String raw, Map<String, String> into) {
        // A piece without = gets an empty value; empty pieces from && are skipped.
        if (raw != null) for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8).trim(), URLDecoder.decode(v, StandardCharsets.UTF_8).trim());
        }
        return into;
    }

    private static int num(String s, int def) {
        // null, blank and non-numeric input all give def, since NullPointerException and
        // NumberFormatException are both RuntimeExceptions.
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return def; }
    }

    static String esc(String s) {
        // & is replaced first, so the entities added afterwards are not escaped again; single
        // quotes are left as they are.
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private void image(HttpExchange ex, String file) throws IOException {
        // The name alone picks the type, .png giving image/png and anything else JPEG, matching
        // the format Content.image writes.
        if (file == null) send(ex, 404, "text/plain", "no such image".getBytes());
        else send(ex, 200, file.toLowerCase(Locale.ROOT).endsWith(".png") ? "image/png" : "image/jpeg", Content.image(file));
    }

    private static void html(HttpExchange ex, int code, String title, String body) throws IOException {
        // The title is escaped here, but body goes in as given, so callers escape any request text
        // they put in it.
        send(ex, code, "text/html;charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static void json(HttpExchange ex, Object o) throws IOException {
        send(ex, 200, "application/json;charset=UTF-8", J.s(o).getBytes(StandardCharsets.UTF_8));
    }

    /** Always an exact Content-Length: no chunking, no gzip (the app's downloader checks it). */
    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        // Drains any unread request body before replying.
        ex.getRequestBody().readAllBytes();
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        // -1 means no body: HEAD gets headers only, and an empty body sends no content.
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head) ex.getResponseBody().write(body);
    }
}
