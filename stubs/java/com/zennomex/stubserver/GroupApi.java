// Back-end stand-in: IM groups (rongCloudGroup/*), secret rooms, bulletins, mute settings, read counts.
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

final class GroupApi {
    private static final String P = "i/api/rongCloudGroup/";

    static void register(final StubServer srv, final Store st) {
        srv.route(P + "queryGroupInfoByGroupId", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                JsonObject g = group(st, r.s("groupId"));
                return g == null ? fail("群组不存在") : okOne(view(st, g, r.uid()));
            }
        });
        srv.route(P + "queryGroupMemberListByGroupID", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                JsonObject g = group(st, r.s("groupId"));
                if (g == null) return fail("群组不存在");
                List<JsonObject> rows = new ArrayList<>();
                for (String id : Store.strings(a(g, "members"))) {
                    JsonObject p = st.staff(id);
                    if (p == null) continue;
                    JsonObject c = st.card(p, s(g, "organizationId"));
                    c.addProperty("userIdOrAccount", id);
                    c.addProperty("groupRole", id.equals(s(g, "masterId")) ? "群主" : "成员");
                    c.addProperty("memberDisplayName", s(p, "empName"));
                    c.addProperty("addGroupTime", s(Store.obj(g, "joinTimes"), id));
                    c.addProperty("isActivated", "Y");
                    rows.add(id.equals(s(g, "masterId")) ? 0 : rows.size(), c);
                }
                JsonObject o = ok(rows);
                o.addProperty("unJoinNumber", 0);
                return o;
            }
        });
        srv.route(P + "queryGroupList", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                JsonArray rows = new JsonArray();
                for (String id : Store.strings(r.body().get("groupIds"))) {
                    JsonObject g = group(st, id);
                    if (g != null) rows.add(view(st, g, r.uid()));
                }
                return ok(rows);
            }
        });
        srv.route(P + "createGroup", creator(st, false));
        srv.route(P + "createSecretGroup", creator(st, true));
        srv.route(P + "joinGroup", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                JsonObject g = group(st, r.s("groupId"));
                if (g == null) return fail("群组不存在或已解散");
                List<String> ids = Store.strings(r.body().get("userIds"));
                boolean self = ids.isEmpty() || (ids.size() == 1 && ids.get(0).equals(r.uid()));
                if (ids.isEmpty()) ids.add(r.uid());
                boolean member = Store.contains(a(g, "members"), r.uid());
                if (!self && !member) return fail("您不是该群成员,不能邀请");
                if (!r.uid().equals(s(g, "masterId")) && "N".equals(s(g, "openInvite"))) return fail("群主已关闭邀请");
                if ("Y".equals(s(g, "isSecretGroup"))) return fail("请通过密码加入密聊群");
                return ok(add(st, g, ids));
            }
        });
        srv.route(P + "joinSecretGroup", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                JsonObject g = group(st, r.s("groupId"));
                if (g == null) return fail("群组不存在或已解散");
                if (!s(g, "password").equals(r.s("password"))) return fail("密码错误");
                if (!Store.contains(a(g, "members"), r.uid())) return fail("您不是该群成员,不能邀请");
                return ok(add(st, g, Store.strings(r.body().get("userIds"))));
            }
        });
        srv.route(P + "checkPassword", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                JsonObject g = group(st, r.s("groupId"));
                JsonObject o;
                if (g == null) o = fail("群组不存在或已解散");
                else if (!Store.contains(a(g, "members"), r.uid())) o = fail("您不是该群成员");
                else if (!s(g, "password").equals(r.s("password"))) o = fail("密码错误");
                else o = ok();
                o.addProperty("timeStamp", System.currentTimeMillis());
                return o;
            }
        });
        srv.route(P + "updateGroupName", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                JsonObject g = memberGroup(st, r);
                if (g == null) return fail("您不是该群成员");
                if (r.s("groupName").trim().isEmpty()) return fail("群名称不能为空");
                g.addProperty("groupName", r.s("groupName").trim());
                return ok();
            }
        });
        srv.route(P + "updateGroupAvatar", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                JsonObject g = memberGroup(st, r);
                if (g == null) return fail("您不是该群成员");
                g.addProperty("groupPortraitUri", r.s("groupPortraitUri"));
                return ok();
            }
        });
        srv.route(P + "changeGroupMaster", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                JsonObject g = group(st, r.s("groupId"));
                if (g == null || !r.uid().equals(s(g, "masterId"))) return fail("只有群主可以转让群");
                if (!Store.contains(a(g, "members"), r.s("newMasterId"))) return fail("新群主不是群成员");
                g.addProperty("masterId", r.s("newMasterId"));
                return ok();
            }
        });
        srv.route(P + "quiteGroup", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                JsonObject g = memberGroup(st, r);
                if (g == null) return fail("您不是该群成员");
                if ("kicked".equals(r.s("operation"))) {
                    if (!r.uid().equals(s(g, "masterId"))) return fail("只有群主可以移除成员");
                    for (String id : Store.strings(r.body().get("userIds"))) if (!id.equals(r.uid())) Store.remove(a(g, "members"), id);
                    return ok();
                }
                Store.remove(a(g, "members"), r.uid());
                Store.remove(a(g, "boundBy"), r.uid());
                if (a(g, "members").size() == 0) st.arr("groups").remove(g);
                else if (r.uid().equals(s(g, "masterId"))) g.addProperty("masterId", a(g, "members").get(0).getAsString());
                return ok();
            }
        });
        srv.route(P + "dismissGroup", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                JsonObject g = group(st, r.s("groupId"));
                if (g == null || !r.uid().equals(s(g, "masterId"))) return fail("只有群主可以解散群");
                st.arr("groups").remove(g);
                return ok();
            }
        });
        srv.route(P + "openInvite", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                JsonObject g = group(st, r.s("groupId"));
                if (g == null || !r.uid().equals(s(g, "masterId"))) return fail("只有群主可以设置邀请");
                g.addProperty("openInvite", "N".equals(r.s("openInvite")) ? "N" : "Y");
                return ok();
            }
        });
        srv.route(P + "addBindingGroupsStaff", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                JsonObject g = memberGroup(st, r);
                if (g == null) return fail("您不是该群成员");
                if (!Store.contains(a(g, "boundBy"), r.uid())) a(g, "boundBy").add(r.uid());
                return ok();
            }
        });
        srv.route(P + "unboundRelationship", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                JsonObject g = group(st, r.s("groupId"));
                if (g == null || !Store.contains(a(g, "boundBy"), r.uid())) return fail("未保存该群");
                Store.remove(a(g, "boundBy"), r.uid());
                return ok();
            }
        });
        srv.route(P + "finAllBindingGroupsByUserId", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                JsonArray rows = new JsonArray();
                for (JsonObject g : st.all("groups"))
                    if (Store.contains(a(g, "boundBy"), r.uid()) && Store.contains(a(g, "members"), r.uid())) rows.add(view(st, g, r.uid()));
                return ok(rows);
            }
        });
        srv.route(P + "setMessageFree", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                Store.obj(r.user, "mutes").addProperty(r.s("conversationType") + ":" + r.s("targetId"), r.i("isMuted", 0));
                JsonObject data = new JsonObject();
                data.addProperty("conversationType", r.i("conversationType", 0));
                data.addProperty("targetId", r.s("targetId"));
                data.addProperty("isMuted", r.i("isMuted", 0));
                StubServer.command(r.uid(), "setMessageFree", data.toString());
                return ok();
            }
        });
        srv.route(P + "getMessageFree", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                String key = r.s("conversationType") + ":" + r.s("targetId");
                JsonObject mutes = Store.obj(r.user, "mutes");
                JsonObject row = new JsonObject();
                row.addProperty("conversationType", r.s("conversationType"));
                row.addProperty("targetId", r.s("targetId"));
                row.addProperty("isMuted", mutes.has(key) ? mutes.get(key).getAsInt() : 0);
                return okOne(row);
            }
        });
        srv.route(P + "insertGroupBulletin", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                JsonObject g = memberGroup(st, r);
                if (g == null) return fail("您不是该群成员");
                if (r.s("bulletinContent").trim().isEmpty()) return fail("公告内容不能为空");
                JsonObject b = new JsonObject();
                b.addProperty("bulletinId", st.nextId("bl"));
                b.addProperty("bulletinCreatorId", r.uid());
                b.addProperty("bulletinTitle", r.s("bulletinTitle"));
                b.addProperty("bulletinContent", r.s("bulletinContent"));
                b.addProperty("creationDate", Store.now());
                a(g, "bulletins").add(b);
                return ok();
            }
        });
        srv.route(P + "queryNewestBulletin", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                JsonObject g = group(st, r.s("groupId"));
                if (g == null) return fail("群组不存在");
                List<JsonObject> all = Store.list(a(g, "bulletins"));
                Store.sortDesc(all, "creationDate");
                return all.isEmpty() ? ok() : okOne(all.get(0));
            }
        });
        srv.route(P + "fuzzyQueryGroupAndMember", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                String key = r.s("fuzzyCondition");
                JsonArray rows = new JsonArray();
                for (JsonObject g : st.all("groups")) {
                    if (!Store.contains(a(g, "members"), r.uid())) continue;
                    JsonArray hits = new JsonArray();
                    for (String id : Store.strings(a(g, "members"))) {
                        JsonObject p = st.staff(id);
                        if (p == null || key.isEmpty() || !Store.matches(p, key, "empName", "accountNumber")) continue;
                        JsonObject h = new JsonObject();
                        h.addProperty("groupMemberId", s(g, "groupId") + ":" + id);
                        h.addProperty("userId", id);
                        h.addProperty("displayName", s(p, "empName"));
                        hits.add(h);
                    }
                    if (hits.size() == 0 && !Store.matches(g, key, "groupName")) continue;
                    JsonObject v = view(st, g, r.uid());
                    v.add("hmsQueryRcGroupMemberDtoList", hits);
                    rows.add(v);
                }
                return ok(rows);
            }
        });
        srv.route("i/api/rongCloud/messageReadCount", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                JsonObject g = group(st, r.s("groupId"));
                if (g == null) return fail("群组不存在");
                // Only the sender is known to have read a message: nothing reports reads to this server.
                List<JsonObject> read = new ArrayList<>(), unread = new ArrayList<>();
                for (String id : Store.strings(a(g, "members"))) {
                    JsonObject p = st.staff(id);
                    if (p == null) continue;
                    JsonObject c = st.card(p, s(g, "organizationId"));
                    c.addProperty("isActivated", "Y");
                    (id.equals(r.uid()) ? read : unread).add(c);
                }
                JsonObject o = ok(Store.page("read".equals(r.s("type")) ? read : unread, r.i("pageNum", 1), r.i("pageSize", 20), 1));
                o.addProperty("read", String.valueOf(read.size()));
                o.addProperty("unRead", String.valueOf(unread.size()));
                return o;
            }
        });
        srv.route("i/api/rongCloudObjectUpload", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                byte[] data = StubServer.multipartFile(r);
                JsonObject o = new JsonObject();
                if (data == null || data.length == 0) {
                    o.addProperty("status", "E");
                    o.addProperty("message", "没有上传文件");
                    return o;
                }
                o.addProperty("status", "S");
                JsonObject d = new JsonObject();
                d.addProperty("objectUrl", srv.saveUpload(data, ".png"));
                o.add("returnData", d);
                return o;
            }
        });
    }

    static JsonObject group(Store st, String groupId) {
        return st.find("groups", "groupId", groupId);
    }

    private static JsonObject memberGroup(Store st, StubServer.Req r) {
        JsonObject g = group(st, r.s("groupId"));
        return g != null && Store.contains(a(g, "members"), r.uid()) ? g : null;
    }

    static JsonObject view(Store st, JsonObject g, String uid) {
        JsonObject v = Store.pick(g, "groupId", "groupName", "groupPortraitUri", "creationDate", "isInside", "organizationId", "openInvite", "expiryType");
        v.addProperty("creatorId", s(g, "masterId"));
        v.addProperty("creatorName", s(st.staff(s(g, "masterId")), "empName"));
        v.addProperty("memberCount", String.valueOf(a(g, "members").size()));
        v.addProperty("groupStatus", "1");
        v.addProperty("isSecretGroup", "Y".equals(s(g, "isSecretGroup")) ? "Y" : "N");
        v.addProperty("isBinding", Store.contains(a(g, "boundBy"), uid) ? "Y" : "N");
        v.addProperty("isInGroup", Store.contains(a(g, "members"), uid) ? "Y" : "N");
        v.addProperty("corpName", s(st.org(s(g, "organizationId")), "corpName"));
        return v;
    }

    /** Adds the staff to the group; rows name those who could not join and why. */
    private static JsonArray add(Store st, JsonObject g, List<String> ids) {
        JsonArray failed = new JsonArray();
        for (String id : ids) {
            JsonObject p = st.staff(id);
            String why = p == null ? "用户不存在"
                    : "离职".equals(s(st.membership(p, st.masterOrgId(p)), "empStatus")) ? "该成员已离职"
                    : "Y".equals(s(g, "isInside")) && st.membership(p, s(g, "organizationId")) == null ? "不是本企业成员,不能加入内部群" : null;
            if (why != null) {
                JsonObject f = new JsonObject();
                f.addProperty("resignUserName", s(p, "empName").isEmpty() ? id : s(p, "empName"));
                f.addProperty("resignAccountNumber", s(p, "accountNumber").isEmpty() ? id : s(p, "accountNumber"));
                f.addProperty("returnMessage", why);
                failed.add(f);
            } else if (!Store.contains(a(g, "members"), id)) {
                a(g, "members").add(id);
                Store.obj(g, "joinTimes").addProperty(id, Store.now());
            }
        }
        return failed;
    }

    private static StubServer.Handler creator(final Store st, final boolean secret) {
        return new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                String orgId = r.s("organizationId").isEmpty() ? st.masterOrgId(r.user) : r.s("organizationId");
                if (secret && r.s("password").isEmpty()) return fail("请设置密码");
                JsonObject g = new JsonObject();
                g.addProperty("groupId", st.nextId("g"));
                String name = r.s("groupName").trim();
                if (name.isEmpty()) {
                    StringBuilder b = new StringBuilder(s(r.user, "empName"));
                    for (String id : Store.strings(r.body().get("userIds")))
                        if (!id.equals(r.uid()) && b.length() < 20) b.append('、').append(s(st.staff(id), "empName"));
                    name = b.toString();
                }
                g.addProperty("groupName", name);
                g.addProperty("groupPortraitUri", r.s("groupPortraitUri").isEmpty() ? st.base + "files/img/group-" + s(g, "groupId") + ".png" : r.s("groupPortraitUri"));
                g.addProperty("organizationId", orgId);
                g.addProperty("isInside", secret ? "N" : "Y".equals(r.s("isInside")) ? "Y" : "N");
                g.addProperty("openInvite", "Y");
                g.addProperty("masterId", r.uid());
                g.addProperty("creationDate", Store.now());
                g.addProperty("isSecretGroup", secret ? "Y" : "N");
                if (secret) {
                    g.addProperty("password", r.s("password"));
                    g.addProperty("expiryType", r.s("expiryType"));
                }
                a(g, "members").add(r.uid());
                Store.obj(g, "joinTimes").addProperty(r.uid(), Store.now());
                st.arr("groups").add(g);
                JsonArray failed = add(st, g, Store.strings(r.body().get("userIds")));
                JsonObject o = okOne(view(st, g, r.uid()));
                if (failed.size() > 0) o.addProperty("message", failed.size() + "位成员未能加入");
                return o;
            }
        };
    }
}
