// Back-end stand-in: app menus and packages, banners, hot-patch statistics, schedules, collections.
package com.zennomex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static com.zennomex.stubserver.StubServer.fail;
import static com.zennomex.stubserver.StubServer.ok;
import static com.zennomex.stubserver.Store.a;
import static com.zennomex.stubserver.Store.list;
import static com.zennomex.stubserver.Store.s;

final class AppApi {

    static void register(final StubServer srv, final Store st) {
        srv.route("i/api/appUpdateSceForOneToMany", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                JsonObject o = ok();
                for (String k : new String[]{"appVersion", "minVersion", "appVersionInfo", "appResource"})
                    o.addProperty(k, s(Store.obj(st.db, "appVersion"), k));
                JsonArray info = new JsonArray();
                String master = st.masterOrgId(r.user);
                for (String orgId : st.orgIds(r.user)) {
                    JsonObject org = st.org(orgId);
                    if (org == null) continue;
                    JsonObject e = new JsonObject();
                    e.addProperty("organizationId", orgId);
                    e.addProperty("corpName", s(org, "corpName"));
                    e.addProperty("corpLogoUrl", s(org, "corpLogoUrl"));
                    e.addProperty("isMasterOrganization", orgId.equals(master) ? "Y" : "N");
                    JsonObject cats = new JsonObject();
                    cats.add("mineMenus", menus(org, mine(r.user, org)));
                    cats.add("contactMenus", menus(org, Store.strings(org.get("contactMenuIds"))));
                    JsonObject common = new JsonObject();
                    common.add("menus", menus(org, Store.strings(org.get("commonMenuIds"))));
                    JsonArray commons = new JsonArray();
                    commons.add(common);
                    cats.add("commonsApplication", commons);
                    JsonArray categoryMenus = new JsonArray();
                    for (JsonObject c : list(a(org, "categories"))) {
                        JsonObject g = Store.pick(c, "cateoryName", "categoryIcon");
                        g.add("menus", menus(org, Store.strings(c.get("menuIds"))));
                        categoryMenus.add(g);
                    }
                    cats.add("categoryMenus", categoryMenus);
                    e.add("menuCateories", cats);
                    info.add(e);
                }
                o.add("menuInfo", info);
                return o;
            }
        });
        srv.route("i/api/insertOrDelOrSort", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                String orgId = r.query.containsKey("organizationId") ? r.query.get("organizationId") : st.masterOrgId(r.user);
                JsonObject org = st.org(orgId);
                if (org == null || st.membership(r.user, orgId) == null) return fail("不是该组织的成员");
                JsonArray ids = new JsonArray();
                for (String id : Store.strings(r.body().get("menus"))) {
                    if (menu(org, id) == null) return fail("应用不存在: " + id);
                    if (!Store.contains(ids, id)) ids.add(id);
                }
                Store.obj(r.user, "mineMenus").add(orgId, ids);
                return ok();
            }
        });
        srv.route("i/api/application/usage", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                JsonObject usage = Store.obj(r.user, "menuUsage");
                String id = r.s("menuId");
                usage.addProperty(id, usage.has(id) ? usage.get(id).getAsInt() + 1 : 1);
                return ok();
            }
        });
        srv.route("i/api/app/remind", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                boolean remind = false;
                for (JsonObject m : MessageApi.userMessages(st, r.user, null))
                    remind |= !MessageApi.isRead(m, r.uid()) && r.s("menuId").equals(s(Store.obj(m, "extrasParams"), "menuId"));
                JsonObject o = ok();
                o.addProperty("remind", remind ? "Y" : "N");
                return o;
            }
        });
        srv.route("i/api/getBannerOrSplash", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                Set<String> orgs = r.s("organizationId").isEmpty() ? st.orgIds(r.user) : java.util.Collections.singleton(r.s("organizationId"));
                List<JsonObject> found = new ArrayList<>();
                String now = Store.now();
                for (JsonObject m : st.all("materials")) {
                    if (!s(m, "showType").equals(r.s("showType")) || !orgs.contains(s(m, "organizationId"))) continue;
                    if (!s(m, "validDateTo").isEmpty() && s(m, "validDateTo").compareTo(now) < 0) continue;
                    if (Store.matches(m, r.s("key"), "materialTitle", "abstractContent")) found.add(m);
                }
                Store.sortDesc(found, "date");
                if (!r.s("pageNum").isEmpty()) return ok(Store.page(found, r.i("pageNum", 1), r.i("pageSize", 10), 1));
                return ok(found);
            }
        });
        srv.route("i/api/zdhc/rollMessage", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                List<JsonObject> msgs = MessageApi.userMessages(st, r.user, null);
                Store.sortDesc(msgs, "creationDate");
                JsonArray rows = new JsonArray();
                for (JsonObject m : msgs.subList(0, Math.min(5, msgs.size()))) {
                    JsonObject n = Store.pick(m, "messageLineId", "pushListTitle", "creationDate", "organizationId");
                    n.addProperty("messageId", s(m, "messageLineId"));
                    n.addProperty("isRead", MessageApi.isRead(m, r.uid()) ? "Y" : "N");
                    rows.add(n);
                }
                return ok(rows);
            }
        });
        srv.route("i/api/hotfixStatistics/statistical", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                JsonObject rec = st.find("hotfixStatistics", "id", r.s("id"));
                if (rec == null && !r.s("id").isEmpty()) return fail("统计记录不存在: " + r.s("id"));
                if (rec == null) {
                    rec = new JsonObject();
                    rec.addProperty("id", st.nextId("hf"));
                    rec.addProperty("userId", r.uid());
                    rec.addProperty("organizationId", r.s("organizationId"));
                    st.arr("hotfixStatistics").add(rec);
                }
                for (java.util.Map.Entry<String, JsonElement> e : r.body().entrySet())
                    if (!e.getKey().equals("id")) rec.add(e.getKey(), e.getValue());
                JsonObject o = ok();
                o.addProperty("id", s(rec, "id"));
                return o;
            }
        });
        srv.route("i/api/schedule/query", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject sc : st.all("schedules"))
                    if (s(sc, "userId").equals(r.uid()) && !Store.contains(a(sc, "syncedImes"), r.s("ime")))
                        rows.add(Store.pick(sc, "id", "dataType", "status", "title", "content", "startTime", "endTime", "noticeTime"));
                return ok(rows);
            }
        });
        srv.route("i/api/schedule/feedback", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                for (JsonObject d : list(r.body().has("dataList") ? r.body().getAsJsonArray("dataList") : null)) {
                    JsonObject sc = st.find("schedules", "id", s(d, "id"));
                    if (sc != null && s(sc, "userId").equals(r.uid()) && !Store.contains(a(sc, "syncedImes"), r.s("ime")))
                        a(sc, "syncedImes").add(r.s("ime"));
                }
                return ok();
            }
        });
        srv.route("i/api/collectMsg", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                String type = r.s("collectType"), dataId = r.s("messageId");
                JsonObject have = null;
                for (JsonObject c : st.all("collections"))
                    if (s(c, "userId").equals(r.uid()) && (s(c, "collectId").equals(r.s("messageCollectId"))
                            || (s(c, "collectType").equals(type) && s(c, "dataId").equals(dataId)))) have = c;
                if (!"Y".equals(r.s("isCollect"))) {
                    if (have == null) return fail("未找到该收藏");
                    st.arr("collections").remove(have);
                    return ok();
                }
                if (have != null) return ok();
                JsonObject c = collectionOf(st, r.user, type, dataId);
                if (c == null) return fail("要收藏的消息不存在");
                st.arr("collections").add(c);
                return ok();
            }
        });
        srv.route("i/api/selectMyCollectMsg", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                String type = r.s("collectType");
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject c : st.all("collections")) {
                    if (!s(c, "userId").equals(r.uid())) continue;
                    if (!type.isEmpty() && !"all".equals(type) && !type.equals(s(c, "collectType"))) continue;
                    if (Store.matches(c, r.s("key"), "title", "name", "pushListContent")) mine.add(c);
                }
                Store.sortDesc(mine, "creationDate");
                return ok(Store.page(mine, r.i("page", 1), r.i("pageSize", 10), 1));
            }
        });
        srv.route("i/api/selectCollectMsgType", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                Set<String> types = new LinkedHashSet<>();
                for (JsonObject c : st.all("collections")) if (s(c, "userId").equals(r.uid())) types.add(s(c, "collectType"));
                JsonArray rows = new JsonArray();
                for (String t : types) {
                    JsonObject o = new JsonObject();
                    o.addProperty("COLLECT_TYPE", t);
                    rows.add(o);
                }
                return ok(rows);
            }
        });
        srv.route("i/api/sensitiveWords/checkWords", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                for (String w : Store.strings(st.db.get("sensitiveWords")))
                    if (r.s("words").contains(w)) return fail("名称包含敏感词: " + w);
                return ok();
            }
        });
    }

    static JsonObject menu(JsonObject org, String menuId) {
        for (JsonObject m : list(a(org, "menus"))) if (s(m, "menuId").equals(menuId)) return m;
        return null;
    }

    private static JsonArray menus(JsonObject org, List<String> ids) {
        JsonArray out = new JsonArray();
        for (String id : ids) {
            JsonObject m = menu(org, id);
            if (m != null) out.add(m.deepCopy());
        }
        return out;
    }

    /** The user's own app list in the organisation, as saved by insertOrDelOrSort, else the default. */
    private static List<String> mine(JsonObject user, JsonObject org) {
        JsonObject saved = Store.obj(user, "mineMenus");
        String orgId = s(org, "organizationId");
        return Store.strings(saved.has(orgId) ? saved.get(orgId) : org.get("defaultMineMenuIds"));
    }

    /** A new collection entry copied from the collected news (user message) or channel message. */
    private static JsonObject collectionOf(Store st, JsonObject user, String type, String dataId) {
        JsonObject c = new JsonObject();
        JsonObject src;
        if ("news".equals(type) && st.find("messages", "messageLineId", dataId) == null && st.find("materials", "id", dataId) != null) {
            // A banner's article, collected from its page (the app sends the banner id as the message id).
            JsonObject m = st.find("materials", "id", dataId);
            if (!st.orgIds(user).contains(s(m, "organizationId"))) return null;
            src = new JsonObject();
            src.addProperty("pushListTitle", s(m, "materialTitle"));
            src.addProperty("pushListContent", s(m, "abstractContent"));
            src.addProperty("pushImg", s(m, "picUrl"));
            src.addProperty("redirectUrl", s(m, "contentRedirectUrl").isEmpty() ? s(m, "redirectUrl") : s(m, "contentRedirectUrl"));
            c.addProperty("name", s(m, "remark"));
            c.addProperty("icon", s(m, "picUrl"));
        } else if ("news".equals(type)) {
            src = st.find("messages", "messageLineId", dataId);
            if (src == null || !MessageApi.isFor(st, src, user)) return null;
            JsonObject group = MessageApi.group(st, s(src, "organizationId"), s(src, "messageGroupCode"));
            c.addProperty("name", s(group, "messageGroupName"));
            c.addProperty("icon", s(group, "messageGroupIconUrl"));
        } else if ("channel".equals(type)) {
            src = st.find("channelMessages", "messageId", dataId);
            if (src == null) return null;
            JsonObject ch = st.find("channels", "channelId", s(src, "channelId"));
            c.addProperty("name", s(ch, "channelName"));
            c.addProperty("icon", s(ch, "channelIconUrl"));
            c.addProperty("channelId", s(ch, "channelId"));
            c.addProperty("channelName", s(ch, "channelName"));
            c.addProperty("channelIconUrl", s(ch, "channelIconUrl"));
        } else {
            return null;
        }
        String id = st.nextId("c");
        c.addProperty("collectId", id);
        c.addProperty("messageCollectId", id);
        c.addProperty("userId", s(user, "userId"));
        c.addProperty("collectType", type);
        c.addProperty("dataId", dataId);
        c.addProperty("messageId", dataId);
        c.addProperty("title", s(src, "pushListTitle"));
        c.addProperty("imgUrl", s(src, "pushImg"));
        c.addProperty("url", s(src, "redirectUrl"));
        c.addProperty("isCollect", "Y");
        c.addProperty("creationDate", Store.now());
        for (String k : new String[]{"pushListTitle", "pushListContent", "redirectUrl", "pushImg", "messageType", "isOnline"})
            c.addProperty(k, s(src, k));
        return c;
    }
}
