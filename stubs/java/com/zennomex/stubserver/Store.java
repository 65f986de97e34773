// Back-end stand-in: the data store of the app's server (which can't be had). It holds the seed
// (stubs/server/seed.json) in memory, and every write goes into it for the run.
package com.zennomex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {
    final JsonObject db;
    final String base;
    final Map<String, String> tokens = new HashMap<>();        // access token -> userId
    final Map<String, String[]> codes = new HashMap<>();       // mobile -> {code, type, millis}
    final Map<String, String> validations = new HashMap<>();   // mobile -> validation value
    final Map<String, byte[]> files = new HashMap<>();         // path under files/ -> bytes
    private final SecureRandom random = new SecureRandom();
    private int seq = 1000;

    Store(String base, String host) throws Exception {
        this.base = base;
        String text = readSeed().replace("{base}", base).replace("{host}", host);
        db = new JsonParser().parse(text).getAsJsonObject();
    }

    private static String readSeed() throws Exception {
        String path = System.getProperty("hrms.stub.seed", "stubs/server/seed.json");
        File f = new File(path);
        if (f.isFile()) {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        }
        InputStream in = Store.class.getResourceAsStream("/stubserver/seed.json");
        if (in == null) {
            throw new IllegalStateException("seed not found: " + f.getAbsolutePath());
        }
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    // ---- generic JSON helpers ----

    JsonArray arr(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    static List<JsonObject> list(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null) for (JsonElement e : a) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        return out;
    }

    List<JsonObject> all(String name) {
        return list(arr(name));
    }

    JsonObject find(String name, String key, String value) {
        if (value == null) return null;
        for (JsonObject o : all(name)) if (value.equals(s(o, key))) return o;
        return null;
    }

    static String s(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return "";
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonArray a(JsonObject o, String key) {
        if (o == null) return new JsonArray();
        if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    static JsonObject obj(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonObject()) o.add(key, new JsonObject());
        return o.getAsJsonObject(key);
    }

    static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonPrimitive()) {
            String t = e.getAsString().trim();
            if (t.startsWith("[")) return strings(new JsonParser().parse(t));
            if (!t.isEmpty()) out.add(t);
            return out;
        }
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) if (!x.isJsonNull()) out.add(x.getAsString());
        return out;
    }

    static boolean contains(JsonArray a, String v) {
        for (JsonElement e : a) if (e.isJsonPrimitive() && e.getAsString().equals(v)) return true;
        return false;
    }

    static void remove(JsonArray a, String v) {
        for (int i = a.size() - 1; i >= 0; i--) if (a.get(i).isJsonPrimitive() && a.get(i).getAsString().equals(v)) a.remove(i);
    }

    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (src.has(k)) o.add(k, src.get(k).deepCopy());
        return o;
    }

    /** True when key is empty or any listed field contains it (case-insensitive). */
    static boolean matches(JsonObject o, String key, String... fields) {
        if (key == null || key.trim().isEmpty()) return true;
        String k = key.trim().toLowerCase(Locale.ROOT);
        for (String f : fields) if (s(o, f).toLowerCase(Locale.ROOT).contains(k)) return true;
        return false;
    }

    /** One page of the list; firstPage is the number the caller gives to its first page (0 or 1). */
    static JsonArray page(List<JsonObject> items, int page, int size, int firstPage) {
        JsonArray out = new JsonArray();
        if (size <= 0) {  // no page size: the whole list
            size = Math.max(1, items.size());
            page = firstPage;
        }
        int from = Math.max(0, page - firstPage) * size;
        for (int i = from; i < items.size() && i < from + size; i++) out.add(items.get(i));
        return out;
    }

    static void sortDesc(List<JsonObject> items, final String key) {
        Collections.sort(items, new Comparator<JsonObject>() {
            public int compare(JsonObject x, JsonObject y) {
                return s(y, key).compareTo(s(x, key));
            }
        });
    }

    static JsonArray toArray(List<JsonObject> items) {
        JsonArray out = new JsonArray();
        for (JsonObject o : items) out.add(o);
        return out;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    /** A new id: one the seed or an earlier write already uses (e.g. the seed's u1001) is skipped. */
    synchronized String nextId(String prefix) {
        String id;
        do {
            id = prefix + (++seq);
        } while (db.toString().contains("\"" + id + "\""));
        return id;
    }

    String newToken() {
        return UUID.randomUUID().toString();
    }

    String newCode() {
        return String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
    }

    // ---- verification codes ----

    /** The national number: spaces dropped and a leading +86 removed. */
    static String norm(String mobile) {
        String m = mobile == null ? "" : mobile.replaceAll("[\\s-]", "");
        return m.startsWith("+86") ? m.substring(3) : m;
    }

    String sendCode(String mobile, String type) {
        String code = newCode();
        codes.put(norm(mobile), new String[]{code, type, String.valueOf(System.currentTimeMillis())});
        return code;
    }

    /** Compares and, on a match, uses up the code sent to this mobile for one of the types. */
    boolean checkCode(String mobile, String code, String... types) {
        String[] c = codes.get(norm(mobile));
        if (c == null || code == null || !c[0].equals(code.trim())) return false;
        if (System.currentTimeMillis() - Long.parseLong(c[2]) > 10 * 60 * 1000L) return false;
        boolean typeOk = types.length == 0;
        for (String t : types) typeOk |= t.equals(c[1]);
        if (!typeOk) return false;
        codes.remove(norm(mobile));
        return true;
    }

    // ---- staff, organisations, departments ----

    JsonObject staff(String userId) {
        return find("staff", "userId", userId);
    }

    /** A staff record by user id, account number, mobile or any of its employee codes. */
    JsonObject staffByAny(String key) {
        if (key == null || key.isEmpty()) return null;
        for (JsonObject p : all("staff")) {
            if (key.equals(s(p, "userId")) || key.equalsIgnoreCase(s(p, "accountNumber"))
                    || (!s(p, "mobile").isEmpty() && norm(key).equals(norm(s(p, "mobile"))))) return p;
            for (JsonObject m : list(a(p, "memberships"))) if (key.equals(s(m, "empCode"))) return p;
        }
        return null;
    }

    JsonObject staffByMobile(String mobile) {
        for (JsonObject p : all("staff")) if (!s(p, "mobile").isEmpty() && norm(mobile).equals(norm(s(p, "mobile")))) return p;
        return null;
    }

    JsonObject org(String orgId) {
        return find("organizations", "organizationId", orgId);
    }

    JsonObject membership(JsonObject staff, String orgId) {
        for (JsonObject m : list(a(staff, "memberships"))) if (s(m, "organizationId").equals(orgId)) return m;
        return null;
    }

    /** The staff's memberships, the master organisation first. */
    List<JsonObject> memberships(JsonObject staff) {
        List<JsonObject> out = new ArrayList<>();
        String master = masterOrgId(staff);
        for (JsonObject m : list(a(staff, "memberships"))) {
            if (s(m, "organizationId").equals(master)) out.add(0, m); else out.add(m);
        }
        return out;
    }

    String masterOrgId(JsonObject staff) {
        String master = s(staff, "masterOrganizationId");
        if (!master.isEmpty() && membership(staff, master) != null) return master;
        List<JsonObject> ms = list(a(staff, "memberships"));
        return ms.isEmpty() ? "" : s(ms.get(0), "organizationId");
    }

    Set<String> orgIds(JsonObject staff) {
        Set<String> out = new LinkedHashSet<>();
        for (JsonObject m : memberships(staff)) out.add(s(m, "organizationId"));
        return out;
    }

    JsonObject dept(String id) {
        return find("departments", "departmentId", id);
    }

    /** Root-first path of a department, as [{id, name}]. */
    JsonArray deptPath(String deptId) {
        List<JsonObject> chain = new ArrayList<>();
        JsonObject d = dept(deptId);
        while (d != null && chain.size() < 20) {
            JsonObject e = new JsonObject();
            e.add("id", d.get("departmentId"));
            e.addProperty("name", s(d, "departmentName"));
            chain.add(0, e);
            d = s(d, "parentId").isEmpty() ? null : dept(s(d, "parentId"));
        }
        return toArray(chain);
    }

    List<JsonObject> childDepts(String deptId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : all("departments")) if (s(d, "parentId").equals(deptId)) out.add(d);
        return out;
    }

    /** Staff directly in the department. */
    List<JsonObject> deptStaff(String deptId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : all("staff"))
            for (JsonObject m : list(a(p, "memberships")))
                if (contains(a(m, "departmentIds"), deptId)) { out.add(p); break; }
        return out;
    }

    /** Staff in the department and all its sub-departments, each once. */
    void staffBelow(String deptId, Map<String, JsonObject> into) {
        for (JsonObject p : deptStaff(deptId)) into.put(s(p, "userId"), p);
        for (JsonObject c : childDepts(deptId)) staffBelow(s(c, "departmentId"), into);
    }

    /** "公司-部门" text of the staff's first department in the organisation (or master one). */
    String deptText(JsonObject staff, String orgId) {
        JsonObject m = orgId == null ? null : membership(staff, orgId);
        if (m == null) m = membership(staff, masterOrgId(staff));
        if (m == null || a(m, "departmentIds").size() == 0) return "";
        StringBuilder b = new StringBuilder();
        for (JsonObject e : list(deptPath(a(m, "departmentIds").get(0).getAsString()))) {
            if (b.length() > 0) b.append('-');
            b.append(s(e, "name"));
        }
        return b.toString();
    }

    /** The short staff card the contact lists read, under both naming schemes the app uses. */
    JsonObject card(JsonObject p, String orgId) {
        JsonObject m = orgId == null ? null : membership(p, orgId);
        if (m == null) m = membership(p, masterOrgId(p));
        JsonObject c = new JsonObject();
        c.addProperty("userId", s(p, "userId"));
        c.addProperty("userName", s(p, "empName"));
        c.addProperty("empName", s(p, "empName"));
        c.addProperty("accountNumber", s(p, "accountNumber"));
        c.addProperty("empCode", s(m, "empCode"));
        c.addProperty("genderId", s(p, "gender"));
        c.addProperty("gender", s(p, "gender"));
        c.addProperty("avatar", s(p, "avatar"));
        c.addProperty("mobile", s(p, "mobile"));
        c.addProperty("email", s(p, "email"));
        c.addProperty("positionName", s(m, "positionName"));
        c.addProperty("deptInfo", deptText(p, orgId));
        c.addProperty("organizationId", s(m, "organizationId"));
        c.addProperty("cropName", s(org(s(m, "organizationId")), "corpName"));
        return c;
    }

    /** A ColleagueDetailBean of the staff, as staff/detail and device/getInfo give it. */
    JsonObject detail(JsonObject p) {
        String orgId = masterOrgId(p);
        JsonObject m = membership(p, orgId);
        JsonObject o = org(orgId);
        JsonObject d = pick(p, "userId", "empName", "gender", "mobile", "email", "avatar", "wxNumber", "englishName", "telephone");
        d.addProperty("empCode", s(m, "empCode"));
        d.addProperty("positionName", s(m, "positionName"));
        d.addProperty("empStatus", s(m, "empStatus"));
        d.addProperty("departmentId", m == null || a(m, "departmentIds").size() == 0 ? "" : a(m, "departmentIds").get(0).getAsString());
        d.addProperty("unitName", deptText(p, orgId));
        d.addProperty("rootUnitName", s(o, "corpName"));
        d.addProperty("deptInfoPath", deptText(p, orgId));
        d.addProperty("enableFlag", "Y");
        d.addProperty("chatAvailable", "Y");
        d.addProperty("thumbnail", s(p, "avatar"));
        return d;
    }

    static JsonPrimitive str(String v) {
        return new JsonPrimitive(v == null ? "" : v);
    }
}
