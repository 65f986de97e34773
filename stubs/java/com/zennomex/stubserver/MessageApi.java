// Back-end stand-in: information messages (message groups) and enterprise channels.
package com.zennomex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.zennomex.stubserver.StubServer.fail;
import static com.zennomex.stubserver.StubServer.ok;
import static com.zennomex.stubserver.StubServer.okOne;
import static com.zennomex.stubserver.Store.a;
import static com.zennomex.stubserver.Store.s;

final class MessageApi {

    static void register(final StubServer srv, final Store st) {
        srv.route("i/api/userMessage/queryMessageListAndUnreadMessage", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                JsonArray rows = new JsonArray();
                for (JsonObject g : st.all("messageGroups")) {
                    List<JsonObject> msgs = new ArrayList<>();
                    for (JsonObject m : userMessages(st, r.user, s(g, "organizationId")))
                        if (s(m, "messageGroupCode").equals(s(g, "messageGroupCode"))) msgs.add(m);
                    if (msgs.isEmpty()) continue;
                    Store.sortDesc(msgs, "creationDate");
                    JsonObject o = Store.pick(g, "organizationId", "messageGroupCode", "messageGroupName", "messageGroupIconUrl", "messageType", "templateTypeCode");
                    o.addProperty("creationDate", s(msgs.get(0), "creationDate"));
                    o.addProperty("pushListTitle", s(msgs.get(0), "pushListTitle"));
                    JsonArray views = new JsonArray();
                    int unread = 0;
                    for (JsonObject m : msgs) {
                        views.add(view(m, r.uid()));
                        if (!isRead(m, r.uid())) unread++;
                    }
                    o.addProperty("unreadCount", unread);
                    o.add("messages", views);
                    rows.add(o);
                }
                return ok(rows);
            }
        });
        srv.route("i/api/userMessage/queryMessageDetailByMessageLineId", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                String orgId = r.s("organizationId");
                List<JsonObject> msgs = new ArrayList<>();
                for (JsonObject m : userMessages(st, r.user, orgId.isEmpty() ? null : orgId))
                    if (s(m, "messageGroupCode").equals(r.s("messageGroupCode"))) msgs.add(m);
                return ok(before(msgs, r.s("messageLineId"), "messageLineId", r.i("pagesize", 20), r.uid(), false));
            }
        });
        srv.route("i/api/userMessage/setMessageRead", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                String orgId = r.s("organizationId");
                int n = 0;
                for (JsonObject m : userMessages(st, r.user, orgId.isEmpty() ? null : orgId)) {
                    // a tapped push names its message by the batch number it carried (extrasParams.batchNumber)
                    String batch = m.get("extrasParams") instanceof JsonObject ? s(m.getAsJsonObject("extrasParams"), "batchNumber") : "";
                    boolean hit = !r.s("messageLineId").isEmpty() ? s(m, "messageLineId").equals(r.s("messageLineId"))
                            || batch.equals(r.s("messageLineId"))
                            : s(m, "messageGroupCode").equals(r.s("messageGroupCode"));
                    if (hit) {
                        markRead(m, r.uid());
                        n++;
                    }
                }
                return n > 0 || !r.s("messageGroupCode").isEmpty() ? ok() : fail("消息不存在");
            }
        });
        srv.route("i/api/messageGroup/queryMenuByGroup", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                JsonObject g = group(st, r.s("organizationId"), r.s("code"));
                JsonObject menu = g == null ? null : AppApi.menu(st.org(s(g, "organizationId")), s(g, "menuId"));
                return menu == null ? ok() : okOne(menu.deepCopy());
            }
        });
        srv.route("i/api/corpMessage/queryMessageListAndUnreadMessage", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                JsonArray rows = new JsonArray();
                for (JsonObject ch : channels(st, r.user)) {
                    JsonObject sub = subscription(st, ch, r.uid());
                    if (!"Y".equals(s(sub, "isAttach"))) continue;
                    List<JsonObject> msgs = channelMessages(st, ch, r.uid());
                    Store.sortDesc(msgs, "creationDate");
                    JsonObject o = Store.pick(ch, "channelId", "channelName", "channelIconUrl", "channelMeaning", "organizationId");
                    o.addProperty("isAttach", "Y");
                    o.addProperty("isNoDisturb", s(sub, "notDisturb"));
                    o.addProperty("creationDate", msgs.isEmpty() ? "" : s(msgs.get(0), "creationDate"));
                    o.addProperty("pushListTitle", msgs.isEmpty() ? "" : s(msgs.get(0), "pushListTitle"));
                    JsonArray views = new JsonArray();
                    int unread = 0;
                    for (JsonObject m : msgs) {
                        views.add(channelView(m, r.uid()));
                        if (!isRead(m, r.uid())) unread++;
                    }
                    o.addProperty("unreadCount", unread);
                    o.add("messages", views);
                    rows.add(o);
                }
                return ok(rows);
            }
        });
        srv.route("i/api/corpMessage/setChannelMessageRead", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                JsonObject ch = visibleChannel(st, r.user, r.s("channelId"));
                if (ch == null) return fail("频道不存在");
                for (JsonObject m : channelMessages(st, ch, r.uid())) markRead(m, r.uid());
                return ok();
            }
        });
        srv.route("i/api/corpMessage/queryChannelMessageDetailByMessageLineId", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                JsonObject ch = visibleChannel(st, r.user, r.s("channelId"));
                if (ch == null) return fail("频道不存在");
                return ok(before(channelMessages(st, ch, r.uid()), r.s("messageLineId"), "messageLineId", r.i("pagesize", 20), r.uid(), true));
            }
        });
        srv.route("i/api/corpMessage/queryHistoryMessage", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                JsonObject ch = visibleChannel(st, r.user, r.s("channelId"));
                if (ch == null) return fail("频道不存在");
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject m : channelMessages(st, ch, r.uid())) {
                    if (!r.s("enterDate").isEmpty() && s(m, "creationDate").compareTo(r.s("enterDate")) > 0) continue;
                    if (!Store.matches(m, r.s("key"), "pushListTitle", "pushListContent")) continue;
                    JsonObject h = new JsonObject();
                    h.addProperty("messageId", s(m, "messageId"));
                    h.addProperty("corpMessageTitle", s(m, "pushListTitle"));
                    h.addProperty("corpMessageContent", s(m, "pushListContent"));
                    h.addProperty("corpMessageImg", s(m, "pushImg"));
                    h.addProperty("canForward", s(m, "canForward"));
                    h.addProperty("isSecretMsg", s(m, "isSecretMsg"));
                    h.addProperty("messageHtmlUrl", s(m, "redirectUrl"));
                    h.addProperty("sendTime", s(m, "creationDate"));
                    found.add(h);
                }
                Store.sortDesc(found, "sendTime");
                return ok(Store.page(found, r.i("page", 1), r.i("pageSize", 10), 1));
            }
        });
        srv.route("i/api/mobileChannel/checkChannelIdPermission", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                JsonObject ch = visibleChannel(st, r.user, r.s("channelId"));
                if (ch == null) return fail("您没有权限查看该频道");
                JsonObject o = Store.pick(ch, "channelName", "channelMeaning", "channelIconUrl", "isForceAttach", "organizationId");
                o.addProperty("corpName", s(st.org(s(ch, "organizationId")), "corpName"));
                return okOne(o);
            }
        });
        srv.route("i/api/mobileChannel/queryAllMobileChannel", channelList(st, false));
        srv.route("i/api/mobileChannel/queryMyMobileChannel", channelList(st, true));
        srv.route("i/api/corpChannel/attachChannel", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                JsonObject ch = visibleChannel(st, r.user, r.s("channelId"));
                if (ch == null) return fail("频道不存在");
                JsonObject sub = subscription(st, ch, r.uid());
                if (!r.s("isAttach").isEmpty()) {
                    if ("N".equals(r.s("isAttach")) && "Y".equals(s(ch, "isForceAttach"))) return fail("该频道为强制订阅频道,不能取消订阅");
                    sub.addProperty("isAttach", r.s("isAttach"));
                }
                if (!r.s("notDisturb").isEmpty()) sub.addProperty("notDisturb", r.s("notDisturb"));
                return ok();
            }
        });
        srv.route("i/api/channelMenu/selectMenuButtonByChannelId", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                JsonObject ch = visibleChannel(st, r.user, r.s("channelId"));
                if (ch == null) return fail("频道不存在");
                if (!ch.has("menu")) return ok();
                JsonObject menu = new JsonObject();
                menu.add("channelMenu", ch.get("menu").deepCopy());
                return okOne(menu);
            }
        });
        srv.route("i/api/channelMenu/sendStandardMsg", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                JsonObject ch = visibleChannel(st, r.user, r.s("channelId"));
                if (ch == null) return fail("频道不存在");
                JsonObject material = null;
                for (JsonObject m : Store.list(a(ch, "materials"))) if (s(m, "menuMaterialId").equals(r.s("key"))) material = m;
                if (material == null) return fail("素材不存在");
                JsonObject msg = Store.pick(material, "pushListTitle", "pushListContent", "redirectUrl", "pushImg", "canForward", "isSecretMsg", "menuType");
                msg.addProperty("messageId", st.nextId("cm"));
                msg.addProperty("messageLineId", st.nextId("cml"));
                msg.addProperty("channelId", s(ch, "channelId"));
                msg.addProperty("batchNumber", st.nextId("b"));
                msg.addProperty("creationDate", Store.now());
                a(msg, "userIds").add(r.uid());
                a(msg, "readBy").add(r.uid());
                st.arr("channelMessages").add(msg);
                JsonObject v = channelView(msg, r.uid());
                v.addProperty("extrasParams", v.get("extrasParams").toString());
                return okOne(v);
            }
        });
    }

    // ---- user messages ----

    static boolean isFor(Store st, JsonObject m, JsonObject user) {
        JsonArray to = a(m, "userIds");
        return to.size() > 0 ? Store.contains(to, s(user, "userId")) : st.membership(user, s(m, "organizationId")) != null;
    }

    /** The messages addressed to the user, in one organisation or all of theirs. */
    static List<JsonObject> userMessages(Store st, JsonObject user, String orgId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : st.all("messages"))
            if ((orgId == null || s(m, "organizationId").equals(orgId)) && isFor(st, m, user)) out.add(m);
        return out;
    }

    static JsonObject group(Store st, String orgId, String code) {
        for (JsonObject g : st.all("messageGroups"))
            if (s(g, "messageGroupCode").equals(code) && (orgId.isEmpty() || s(g, "organizationId").equals(orgId))) return g;
        return null;
    }

    static boolean isRead(JsonObject m, String uid) {
        return Store.contains(a(m, "readBy"), uid);
    }

    static void markRead(JsonObject m, String uid) {
        if (!isRead(m, uid)) a(m, "readBy").add(uid);
    }

    private static JsonObject view(JsonObject m, String uid) {
        JsonObject v = Store.pick(m, "pushListTitle", "redirectUrl", "messageLineId", "messageType", "isOnline", "pushListContent", "creationDate", "extrasParams");
        v.addProperty("isRead", isRead(m, uid) ? "Y" : "N");
        return v;
    }

    /** Newest first, only those older than the given message when one is named, at most size. */
    private static JsonArray before(List<JsonObject> msgs, String lineId, String idKey, int size, String uid, boolean channel) {
        Store.sortDesc(msgs, "creationDate");
        String limit = null;
        for (JsonObject m : msgs) if (!lineId.isEmpty() && s(m, idKey).equals(lineId)) limit = s(m, "creationDate");
        JsonArray out = new JsonArray();
        for (JsonObject m : msgs) {
            if (!lineId.isEmpty() && (limit == null || s(m, "creationDate").compareTo(limit) >= 0)) continue;
            if (out.size() >= size) break;
            out.add(channel ? channelView(m, uid) : view(m, uid));
        }
        return out;
    }

    // ---- channels ----

    /** The channels of the user's organisations. */
    static List<JsonObject> channels(Store st, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ch : st.all("channels")) if (st.membership(user, s(ch, "organizationId")) != null) out.add(ch);
        return out;
    }

    static JsonObject visibleChannel(Store st, JsonObject user, String channelId) {
        JsonObject ch = st.find("channels", "channelId", channelId);
        return ch != null && st.membership(user, s(ch, "organizationId")) != null ? ch : null;
    }

    /** The user's subscription record for the channel, made on first use from the channel's defaults. */
    static JsonObject subscription(Store st, JsonObject ch, String uid) {
        JsonObject subs = Store.obj(ch, "subscriptions");
        if (!subs.has(uid)) {
            JsonObject sub = new JsonObject();
            sub.addProperty("isAttach", "Y".equals(s(ch, "isForceAttach")) || "Y".equals(s(ch, "defaultAttach")) ? "Y" : "N");
            sub.addProperty("notDisturb", "N");
            subs.add(uid, sub);
        }
        JsonObject sub = subs.getAsJsonObject(uid);
        if ("Y".equals(s(ch, "isForceAttach"))) sub.addProperty("isAttach", "Y");
        return sub;
    }

    static List<JsonObject> channelMessages(Store st, JsonObject ch, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : st.all("channelMessages")) {
            if (!s(m, "channelId").equals(s(ch, "channelId"))) continue;
            if (a(m, "userIds").size() == 0 || Store.contains(a(m, "userIds"), uid)) out.add(m);
        }
        return out;
    }

    static JsonObject channelView(JsonObject m, String uid) {
        JsonObject v = Store.pick(m, "pushListTitle", "redirectUrl", "messageLineId", "messageId", "pushImg", "pushListContent", "creationDate", "messageType");
        v.addProperty("isRead", isRead(m, uid) ? "Y" : "N");
        JsonObject x = Store.pick(m, "canForward", "menuType", "channelId", "batchNumber", "isSecretMsg");
        v.add("extrasParams", x);
        return v;
    }

    private static StubServer.Handler channelList(final Store st, final boolean mineOnly) {
        return new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                JsonObject target = r.s("userId").isEmpty() ? r.user : st.staff(r.s("userId"));
                if (target == null) target = r.user;
                JsonArray rows = new JsonArray();
                for (String orgId : st.orgIds(target)) {
                    JsonArray list = new JsonArray();
                    for (JsonObject ch : channels(st, target)) {
                        if (!s(ch, "organizationId").equals(orgId)) continue;
                        JsonObject sub = subscription(st, ch, s(target, "userId"));
                        if (mineOnly && !"Y".equals(s(sub, "isAttach"))) continue;
                        JsonObject c = Store.pick(ch, "channelId", "channelName", "channelMeaning", "channelIconUrl", "organizationId");
                        c.addProperty("isForceAttach", "Y".equals(s(ch, "isForceAttach")) ? "Y" : "N");
                        c.addProperty("isAttach", s(sub, "isAttach"));
                        c.addProperty("notDisturb", s(sub, "notDisturb"));
                        c.addProperty("corpName", s(st.org(orgId), "corpName"));
                        list.add(c);
                    }
                    if (list.size() == 0) continue;
                    JsonObject g = new JsonObject();
                    g.addProperty("organizationId", orgId);
                    g.addProperty("corpName", s(st.org(orgId), "corpName"));
                    g.add("channelPinyinList", list);
                    rows.add(g);
                }
                return ok(rows);
            }
        };
    }
}
