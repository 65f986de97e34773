// Back-end stand-in for the app's server (which can't be had): a small HTTP server on 127.0.0.1
// serving the paths the app calls under <base> = http://127.0.0.1:<port>/hmap/ (and the group
// apps' /portal/ pages), answering from and writing to the Store loaded from stubs/server/seed.json.
// Point the app at it with -Dhrms.baseurl=<the URL start() returns>.
package com.zennomex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer {

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** One request: the path under the base, query, parsed body and the signed-in staff. */
    static final class Req {
        String method, path, rawQuery = "", text = "";
        byte[] raw = new byte[0];
        final Map<String, String> query = new HashMap<>();
        JsonElement json;
        JsonObject user;
        HttpExchange ex;

        JsonObject body() {
            return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        }

        /** A body field, else a query parameter, else "". */
        String s(String key) {
            String v = Store.s(body(), key);
            return !v.isEmpty() ? v : (query.containsKey(key) ? query.get(key) : "");
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(s(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String uid() {
            return Store.s(user, "userId");
        }
    }

    static final class Resp {
        int status = 200;
        String type;
        byte[] body;
        final Map<String, String> headers = new HashMap<>();

        Resp(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static StubServer running;

    final Store store;
    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();

    private StubServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        int p = http.getAddress().getPort();
        store = new Store("http://127.0.0.1:" + p + "/hmap/", "http://127.0.0.1:" + p);
        buildPackages();
        AccountApi.register(this, store);
        AppApi.register(this, store);
        MessageApi.register(this, store);
        ContactApi.register(this, store);
        GroupApi.register(this, store);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.start();
    }

    /** Starts the server on 127.0.0.1 (port 0 = any free port); returns the base URL ending in "/". */
    public static synchronized String start(int port) throws Exception {
        if (running != null) stop();
        running = new StubServer(port);
        log("started at " + running.store.base);
        return running.store.base;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            log("stopped");
            running = null;
        }
    }

    public static void main(String[] args) throws Exception {
        String base = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Run the app with -Dhrms.baseurl=" + base);
    }

    // ---- the operators' side: the SMS gateway's log, the device console, the maintenance switch ----

    /** The code last texted to the mobile and not yet used, as the SMS log shows it; null if none. */
    public static String smsCode(String mobile) {
        Store st = running.store;
        synchronized (st) {
            String[] c = st.codes.get(Store.norm(mobile));
            return c == null ? null : c[0];
        }
    }

    /** Sets a device's flag as the device console does: Y allowed, O logged off, N disabled, E to be wiped. */
    public static void setDeviceFlag(String ime, String flag) {
        Store st = running.store;
        synchronized (st) {
            JsonObject d = st.find("devices", "ime", ime);
            if (d == null) {
                d = new JsonObject();
                d.addProperty("ime", ime);
                st.arr("devices").add(d);
            }
            d.addProperty("deviceFlag", flag);
        }
    }

    /**
     * "start" begins the maintenance (the API then answers 503 with its notice), "end" ends it;
     * a describe other than null replaces the notice's text.
     */
    public static void setMaintenance(String status, String describe) {
        Store st = running.store;
        synchronized (st) {
            JsonObject maintenance = Store.obj(st.db, "maintenance");
            maintenance.addProperty("maintenanceStatus", status);
            if (describe != null) maintenance.addProperty("maintenanceDescribe", describe);
        }
    }

    /**
     * Sends the user a command message (RC:CmdMsg) through the IM cloud's hand, as the app's server
     * does, when the IM stand-in runs in this process; started alone, the server has no IM to reach.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void command(String userId, String name, String data) {
        JsonObject content = new JsonObject();
        content.addProperty("name", name);
        content.addProperty("data", data);
        try {
            Class<?> im = Class.forName("io.rong.imlib.IMStore");
            Class type = Class.forName("io.rong.imlib.model.Conversation$ConversationType");
            im.getMethod("deliver", String.class, type, String.class, String.class, String.class, byte[].class)
                    .invoke(im.getMethod("get").invoke(null), userId, Enum.valueOf(type, "PRIVATE"), "system", "system",
                            "RC:CmdMsg", content.toString().getBytes(StandardCharsets.UTF_8));
        } catch (ClassNotFoundException alone) {
            log("no IM in this process: " + name + " to " + userId + " not sent");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    void route(String path, Handler h) {
        routes.put(path, h);
    }

    private static boolean isPublic(String rel) {
        return rel.equals("oauth/token") || rel.startsWith("api/public/") || rel.startsWith("files/");
    }

    // ---- envelopes ----

    static JsonObject ok(JsonArray rows) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("message", "");
        o.addProperty("code", "200");
        o.addProperty("total", rows.size());
        o.add("rows", rows);
        return o;
    }

    static JsonObject ok() {
        return ok(new JsonArray());
    }

    static JsonObject ok(List<JsonObject> rows) {
        return ok(Store.toArray(rows));
    }

    static JsonObject okOne(JsonObject row) {
        JsonArray a = new JsonArray();
        a.add(row);
        return ok(a);
    }

    static JsonObject fail(String message) {
        JsonObject o = ok();
        o.addProperty("success", false);
        o.addProperty("message", message);
        o.addProperty("code", "500");
        return o;
    }

    static Resp json(int status, JsonObject o) {
        return new Resp(status, "application/json;charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Resp html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
        return new Resp(200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    // ---- request handling ----

    private void serve(HttpExchange ex) throws IOException {
        Resp resp;
        String line = ex.getRequestMethod() + " " + String.valueOf(ex.getRequestURI()).replaceAll("password=[^&]*", "password=***");
        try {
            resp = dispatch(ex);
        } catch (Exception e) {
            e.printStackTrace();
            resp = json(500, fail("服务器错误: " + e));
        }
        log(line + " -> " + resp.status);
        for (Map.Entry<String, String> h : resp.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        if (resp.type != null) ex.getResponseHeaders().set("Content-Type", resp.type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(resp.status, head || resp.body.length == 0 ? -1 : resp.body.length);
        if (!head && resp.body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(resp.body);
            out.close();
        }
        ex.close();
    }

    private Resp dispatch(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
        if (path.startsWith("/portal/")) return portal(path, ex.getRequestURI().getRawQuery());
        if (!path.startsWith("/hmap/")) return new Resp(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        Req r = new Req();
        r.ex = ex;
        r.method = ex.getRequestMethod();
        r.path = path.substring("/hmap/".length());
        if (ex.getRequestURI().getRawQuery() != null) r.rawQuery = ex.getRequestURI().getRawQuery();
        for (String pair : r.rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            String k = decode(eq < 0 ? pair : pair.substring(0, eq)).trim();
            r.query.put(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        r.raw = readAll(ex.getRequestBody());
        r.text = new String(r.raw, StandardCharsets.UTF_8);
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String t = r.text.trim();
        if (!ct.startsWith("multipart/") && (t.startsWith("{") || t.startsWith("["))) {
            try {
                r.json = new JsonParser().parse(t);
            } catch (RuntimeException ignore) {
                r.json = null;
            }
        }
        synchronized (store) {
            if (r.path.startsWith("files/")) return file(r);
            Handler h = routes.get(r.path);
            if (h == null) return json(404, fail("接口不存在: " + r.path));
            JsonObject maintenance = Store.obj(store.db, "maintenance");
            if ("start".equals(Store.s(maintenance, "maintenanceStatus")) && !isPublic(r.path)
                    && !r.path.equals("i/api/queryNewWholeContent")) return json(503, maintenance);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : "";
            r.user = store.staff(store.tokens.get(token));
            if (r.user == null && !isPublic(r.path)) {
                JsonObject err = new JsonObject();
                err.addProperty("error", "invalid_token");
                err.addProperty("error_description", "Invalid access token: " + token);
                return json(401, err);
            }
            Object out = h.handle(r);
            return out instanceof Resp ? (Resp) out : json(200, (JsonObject) out);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The bytes of the first file part of a multipart/form-data body. */
    static byte[] multipartFile(Req r) {
        String ct = String.valueOf(r.ex.getRequestHeaders().getFirst("Content-Type"));
        int b = ct.indexOf("boundary=");
        if (b < 0) return null;
        String boundary = "--" + ct.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String latin = new String(r.raw, StandardCharsets.ISO_8859_1);
        int at = 0;
        while ((at = latin.indexOf(boundary, at)) >= 0) {
            int headEnd = latin.indexOf("\r\n\r\n", at);
            if (headEnd < 0) return null;
            String head = latin.substring(at, headEnd);
            int next = latin.indexOf("\r\n" + boundary, headEnd + 4);
            if (next < 0) return null;
            if (head.contains("filename=")) {
                byte[] out = new byte[next - headEnd - 4];
                System.arraycopy(r.raw, headEnd + 4, out, 0, out.length);
                return out;
            }
            at = next + 2;
        }
        return null;
    }

    /** Keeps uploaded bytes under files/upload/ and returns their URL. */
    String saveUpload(byte[] data, String ext) {
        String name = "upload/" + store.newToken() + ext;
        store.files.put(name, data);
        return store.base + "files/" + name;
    }

    // ---- files: app packages, generated images, uploads ----

    private Resp file(Req r) {
        String name = r.path.substring("files/".length());
        byte[] data = store.files.get(name);
        if (data == null && name.startsWith("img/") && name.endsWith(".png")) {
            data = png(name);
            store.files.put(name, data);
        }
        if (data == null) return new Resp(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        String type = name.endsWith(".zip") ? "application/zip" : name.endsWith(".png") ? "image/png"
                : name.endsWith(".html") ? "text/html;charset=UTF-8" : name.endsWith(".txt") ? "text/plain;charset=UTF-8" : "application/octet-stream";
        String range = r.ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] se = range.substring(6).split("-", 2);
            int from = se[0].isEmpty() ? 0 : Integer.parseInt(se[0].trim());
            int to = se.length < 2 || se[1].trim().isEmpty() ? data.length - 1 : Math.min(data.length - 1, Integer.parseInt(se[1].trim()));
            if (from < data.length && from <= to) {
                byte[] part = new byte[to - from + 1];
                System.arraycopy(data, from, part, 0, part.length);
                Resp resp = new Resp(206, type, part);
                resp.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
                return resp;
            }
        }
        Resp resp = new Resp(200, type, data);
        resp.headers.put("Accept-Ranges", "bytes");
        return resp;
    }

    /** Puts the seed's documents under files/, and builds each menu's package: a zip with index.html for
     * LOCAL apps, the page itself for ONLINE ones. */
    private void buildPackages() throws IOException {
        for (Map.Entry<String, JsonElement> e : Store.obj(store.db, "documents").entrySet())
            store.files.put(e.getKey(), e.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
        for (JsonObject o : store.all("organizations")) {
            for (JsonObject m : Store.list(Store.a(o, "menus"))) {
                String id = Store.s(m, "menuId");
                String title = Store.s(m, "menuName");
                String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                        + title + "</h1><p>" + Store.s(m, "menuDesc") + "</p><p>版本 " + Store.s(m, "menuVersion") + "</p></body></html>";
                byte[] html = page.getBytes(StandardCharsets.UTF_8);
                store.files.put("apps/" + id + "/index.html", html);
                if ("LOCAL".equals(Store.s(m, "menuType"))) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    ZipOutputStream zip = new ZipOutputStream(bytes);
                    zip.putNextEntry(new ZipEntry(Store.s(m, "menuLocalPath").isEmpty() ? "index.html" : Store.s(m, "menuLocalPath")));
                    zip.write(html);
                    zip.closeEntry();
                    zip.close();
                    store.files.put("apps/" + id + ".zip", bytes.toByteArray());
                    m.addProperty("fileSize", Math.max(1, bytes.size() / 1024) + "KB");
                }
            }
        }
    }

    /** The group apps' H5 pages under /portal/<app>/. */
    private Resp portal(String path, String query) {
        String[] parts = path.split("/");
        String app = parts.length > 2 ? parts[2] : "";
        String title = Store.s(Store.obj(store.db, "portalPages"), app);
        if (title.isEmpty()) return new Resp(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        StringBuilder b = new StringBuilder();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv[0].equals("code")) continue;
                b.append("<p>").append(decode(kv[0])).append(": ").append(kv.length > 1 ? decode(kv[1]) : "").append("</p>");
            }
        }
        return html(title, b.toString());
    }

    /** A solid square PNG whose colour comes from the name, so different pictures tell apart. */
    private static byte[] png(String name) {
        int w = 96, h = 96, c = name.hashCode();
        int red = 64 + ((c >> 16) & 0x7f), green = 64 + ((c >> 8) & 0x7f), blue = 64 + (c & 0x7f);
        byte[] rows = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++) {
            int at = y * (1 + w * 3);
            for (int x = 0; x < w; x++) {
                rows[at + 1 + x * 3] = (byte) red;
                rows[at + 2 + x * 3] = (byte) green;
                rows[at + 3 + x * 3] = (byte) blue;
            }
        }
        Deflater d = new Deflater();
        d.setInput(rows);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int n = data.length;
        out.write(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n}, 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, n);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long v = crc.getValue();
        out.write(new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v}, 0, 4);
    }
}
