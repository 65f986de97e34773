// Back-end stand-in: the organisation tree, staff searches, external contacts and the contact apps' data.
package com.zennomex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.zennomex.stubserver.StubServer.fail;
import static com.zennomex.stubserver.StubServer.ok;
import static com.zennomex.stubserver.StubServer.okOne;
import static com.zennomex.stubserver.Store.a;
import static com.zennomex.stubserver.Store.list;
import static com.zennomex.stubserver.Store.s;

final class ContactApi {

    static void register(final StubServer srv, final Store st) {
        srv.route("i/api/dept/oneToMany/getStaffDeptInfo", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                JsonArray rows = new JsonArray();
                for (JsonObject m : st.memberships(r.user)) {
                    JsonObject org = st.org(s(m, "organizationId"));
                    JsonObject o = new JsonObject();
                    o.addProperty("organizationId", s(m, "organizationId"));
                    if ("N".equals(s(org, "contactPermission"))) {
                        o.addProperty("code", "NoPermission");
                        rows.add(o);
                        continue;
                    }
                    o.addProperty("corpName", s(org, "corpName"));
                    o.addProperty("corpLogoUrl", s(org, "corpLogoUrl"));
                    o.addProperty("existClient", hasExternal(st, s(org, "organizationId"), "client") ? "Y" : "N");
                    o.addProperty("existSupplier", hasExternal(st, s(org, "organizationId"), "supplier") ? "Y" : "N");
                    JsonArray depts = new JsonArray();
                    for (JsonElement id : a(m, "departmentIds")) {
                        JsonObject d = new JsonObject();
                        d.add("deptInfo", st.deptPath(id.getAsString()));
                        depts.add(d);
                    }
                    o.add("rows", depts);
                    rows.add(o);
                }
                return ok(rows);
            }
        });
        srv.route("i/api/dept/getDetail", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                JsonObject d = st.dept(r.s("id"));
                String orgId = r.query.containsKey("organizationId") ? r.query.get("organizationId") : s(d, "organizationId");
                if (d == null || !s(d, "organizationId").equals(orgId) || st.membership(r.user, orgId) == null
                        || "N".equals(s(st.org(orgId), "contactPermission"))) {
                    JsonObject o = fail("没有权限查看该部门");
                    o.addProperty("code", "NoPermission");
                    return o;
                }
                JsonObject o = new JsonObject();
                o.addProperty("departmentId", s(d, "departmentId"));
                o.addProperty("departmentName", s(d, "departmentName"));
                JsonArray children = new JsonArray();
                for (JsonObject c : st.childDepts(s(d, "departmentId"))) {
                    Map<String, JsonObject> all = new LinkedHashMap<>();
                    st.staffBelow(s(c, "departmentId"), all);
                    JsonObject e = new JsonObject();
                    e.addProperty("departmentId", s(c, "departmentId"));
                    e.addProperty("departmentName", s(c, "departmentName"));
                    e.addProperty("totalStaffNumber", String.valueOf(all.size()));
                    children.add(e);
                }
                o.add("childrenDept", children);
                JsonArray staff = new JsonArray();
                for (JsonObject p : st.deptStaff(s(d, "departmentId"))) staff.add(st.card(p, orgId));
                o.add("deptStaff", staff);
                o.add("deptInfo", st.deptPath(s(d, "departmentId")));
                return okOne(o);
            }
        });
        srv.route("i/api/dept/oneToMany/getDeptStaffIncludeChildren", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                Map<String, JsonObject> found = new LinkedHashMap<>();
                Map<String, String> orgOf = new LinkedHashMap<>();
                if (r.json != null && r.json.isJsonArray()) {
                    for (JsonObject e : list(r.json.getAsJsonArray())) {
                        String orgId = s(e, "organizationId");
                        if (st.membership(r.user, orgId) == null) continue;
                        for (JsonObject d : list(a(e, "depts"))) {
                            JsonObject dept = st.dept(s(d, "deptNumber"));
                            if (dept == null || !s(dept, "organizationId").equals(orgId)) continue;
                            Map<String, JsonObject> below = new LinkedHashMap<>();
                            st.staffBelow(s(dept, "departmentId"), below);
                            for (String id : below.keySet()) if (!orgOf.containsKey(id)) orgOf.put(id, orgId);
                            found.putAll(below);
                        }
                    }
                }
                JsonArray rows = new JsonArray();
                for (JsonObject p : found.values()) rows.add(st.card(p, orgOf.get(s(p, "userId"))));
                return ok(rows);
            }
        });
        srv.route("i/api/staff/queryWithExternalContactByPage", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                String only = r.s("organizationId");
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject p : st.all("staff")) {
                    String shared = null;
                    for (String orgId : st.orgIds(p))
                        if (shared == null && (only.isEmpty() || only.equals(orgId)) && st.membership(r.user, orgId) != null
                                && a(st.membership(p, orgId), "departmentIds").size() > 0) shared = orgId;
                    if (shared == null) continue;
                    JsonObject c = st.card(p, shared);
                    if (Store.matches(c, r.s("key"), "userName", "accountNumber", "empCode", "mobile", "deptInfo")) found.add(c);
                }
                if ("Y".equals(r.s("withExternalContact"))) {
                    for (JsonObject x : st.all("externalContacts")) {
                        if (!(only.isEmpty() ? st.membership(r.user, s(x, "organizationId")) != null : only.equals(s(x, "organizationId")))) continue;
                        if (!Store.matches(x, r.s("key"), "userName", "mobile", "corpName")) continue;
                        JsonObject c = Store.pick(x, "userId", "userName", "avatar", "mobile", "genderId");
                        c.addProperty("accountNumber", s(x, "userId"));
                        c.addProperty("deptInfo", s(x, "corpName"));
                        found.add(c);
                    }
                }
                return ok(Store.page(found, r.i("page", 0), r.i("pagesize", 20), 0));
            }
        });
        srv.route("i/api/staff/batchUserDetail", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                JsonArray rows = new JsonArray();
                for (String key : Store.strings(r.body().get("keys"))) {
                    JsonObject p = st.staffByAny(key);
                    if (p != null) rows.add(st.card(p, null));
                }
                return ok(rows);
            }
        });
        srv.route("i/api/externalContact/searchExternalContactlList", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                String orgId = r.s("organizationId");
                if (st.membership(r.user, orgId) == null) return fail("不是该组织的成员");
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject x : st.all("externalContacts"))
                    if (s(x, "organizationId").equals(orgId) && (r.s("contactType").isEmpty() || s(x, "contactType").equals(r.s("contactType")))
                            && Store.matches(x, r.s("key"), "userName", "corpName", "mobile")) found.add(x);
                return ok(Store.page(found, r.i("pageNum", 0), r.i("pageSize", 20), 0));
            }
        });
        srv.route("r/api", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                JsonObject apis = Store.obj(st.db, "remoteApis");
                String name = r.s("sysName") + "/" + r.s("apiName");
                if (!apis.has(name)) return fail("接口不存在: " + name);
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject o : list(apis.getAsJsonArray(name)))
                    if (Store.matches(o, r.s("key"), "userName", "extattr", "mobile")) found.add(o);
                return ok(Store.page(found, r.i("page", 0), r.i("pagesize", 20), 0));
            }
        });
    }

    private static boolean hasExternal(Store st, String orgId, String type) {
        for (JsonObject x : st.all("externalContacts"))
            if (s(x, "organizationId").equals(orgId) && s(x, "contactType").equals(type)) return true;
        return false;
    }
}
