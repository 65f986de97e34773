// Back-end stand-in: sign-in, verification codes, device checks, profile and organisation calls.
package com.zennomex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static com.zennomex.stubserver.StubServer.fail;
import static com.zennomex.stubserver.StubServer.ok;
import static com.zennomex.stubserver.StubServer.okOne;
import static com.zennomex.stubserver.Store.a;
import static com.zennomex.stubserver.Store.list;
import static com.zennomex.stubserver.Store.s;

final class AccountApi {
    private static final String[] PERSON_FIELDS = {"empName", "mobile", "email", "avatar", "gender", "wxNumber"};
    private static final String[] ORG_FIELDS = {"positionName", "empStatus"};

    static void register(final StubServer srv, final Store st) {
        srv.route("oauth/token", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                String user = r.query.containsKey("username") ? r.query.get("username") : "";
                String pass = r.query.containsKey("password") ? r.query.get("password") : "";
                JsonObject staff;
                if ("shortMessageLogin".equals(r.query.get("authType"))) {
                    staff = st.staffByMobile(user);
                    if (staff == null || !st.checkCode(user, pass, "login")) return invalidGrant("验证码错误或已过期", "10003");
                } else {
                    staff = st.staffByAny(user);
                    if (staff == null || s(staff, "password").isEmpty() || !pass.equals(s(staff, "password"))) {
                        if (!st.checkCode(user, pass, "experience")) return invalidGrant("用户名或密码错误", "10002");
                        staff = st.staffByMobile(user);
                        if (staff == null) staff = st.staff(s(st.db, "touristUserId"));
                    }
                }
                String token = st.newToken();
                st.tokens.put(token, s(staff, "userId"));
                JsonObject o = new JsonObject();
                o.addProperty("access_token", token);
                o.addProperty("token_type", "bearer");
                o.addProperty("expires_in", 43199);
                o.addProperty("scope", "all");
                o.addProperty("userId", s(staff, "userId"));
                o.addProperty("watermarkText", s(st.org(st.masterOrgId(staff)), "corpName"));
                return o;
            }
        });
        srv.route("oauth/authorize", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                int at = r.rawQuery.indexOf("redirect_uri=");
                if (at < 0) return StubServer.json(400, fail("缺少redirect_uri"));
                String target = r.rawQuery.substring(at + "redirect_uri=".length());
                try {
                    target = java.net.URLDecoder.decode(target, "UTF-8");
                } catch (Exception ignore) {
                    // kept as sent
                }
                String code = st.newToken();
                st.tokens.put(code, r.uid());
                StubServer.Resp resp = new StubServer.Resp(302, null, new byte[0]);
                resp.headers.put("Location", target + (target.contains("?") ? "&" : "?") + "code=" + code);
                return resp;
            }
        });
        srv.route("api/public/sendVerificationCode", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                String mobile = r.s("mobile"), type = r.s("type");
                if (mobile.isEmpty()) return fail("手机号不能为空");
                if ("login".equals(type) && st.staffByMobile(mobile) == null) return fail("该手机号未注册");
                String code = st.sendCode(mobile, type);
                // No SMS goes out: the code is only written to the stub server's log, so testers
                // read it there.
                StubServer.log("SMS to " + mobile + " [" + type + "]: 验证码 " + code);
                return ok();
            }
        });
        srv.route("api/public/telRegisterVerificationCode", verifier(st, "telRegister"));
        srv.route("api/public/telForgetPwdVerificationCode", verifier(st, "telForgetPwd"));
        srv.route("api/public/updatePwd", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                String mobile = r.s("mobile"), password = r.s("password");
                String expected = st.validations.get(Store.norm(mobile));
                if (expected == null || !expected.equals(r.s("validationValue"))) return fail("验证已失效,请重新获取验证码");
                if (password.length() < 6) return fail("密码至少6位");
                st.validations.remove(Store.norm(mobile));
                JsonObject staff = st.staffByMobile(mobile);
                if (staff == null) {
                    staff = new JsonObject();
                    staff.addProperty("userId", st.nextId("u"));
                    staff.addProperty("accountNumber", Store.norm(mobile));
                    staff.addProperty("empName", Store.norm(mobile));
                    staff.addProperty("mobile", Store.norm(mobile));
                    staff.addProperty("avatar", st.base + "files/img/avatar-" + Store.norm(mobile) + ".png");
                    staff.add("memberships", new JsonArray());
                    st.arr("staff").add(staff);
                }
                staff.addProperty("password", password);
                return ok();
            }
        });
        srv.route("api/public/telephoneCode", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                Map<String, JsonArray> byInitial = new TreeMap<>();
                for (JsonObject c : st.all("countryCodes")) {
                    if (!Store.matches(c, r.s("key"), "countryName", "telephoneCode", "initial")) continue;
                    String initial = s(c, "initial").toUpperCase();
                    if (!byInitial.containsKey(initial)) byInitial.put(initial, new JsonArray());
                    byInitial.get(initial).add(Store.pick(c, "countryName", "telephoneCode"));
                }
                JsonArray rows = new JsonArray();
                for (Map.Entry<String, JsonArray> e : byInitial.entrySet()) {
                    JsonObject g = new JsonObject();
                    g.addProperty("initial", e.getKey());
                    g.add("array", e.getValue());
                    rows.add(g);
                }
                return ok(rows);
            }
        });
        srv.route("i/api/secondCheckVerificationCode", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                return st.checkCode(r.s("mobile"), r.s("code"), "secondCheck") ? ok() : fail("验证码错误");
            }
        });
        srv.route("i/api/verificationCode", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                String type = r.s("type").isEmpty() ? "VerifyMobile" : r.s("type");
                return st.checkCode(r.s("mobile"), r.s("code"), type) ? ok() : fail("验证码错误");
            }
        });
        srv.route("i/api/modifyMobileVerificationCode", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                String mobile = r.s("mobile");
                JsonObject other = st.staffByMobile(mobile);
                if (other != null && other != r.user) return fail("该手机号已被其他账号绑定");
                if (!st.checkCode(mobile, r.s("code"), "ModifyMobile")) return fail("验证码错误");
                r.user.addProperty("mobile", Store.norm(mobile));
                return ok();
            }
        });
        srv.route("i/api/queryNewWholeContent", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                JsonObject o = ok();
                for (Map.Entry<String, JsonElement> e : Store.obj(st.db, "maintenance").entrySet()) o.add(e.getKey(), e.getValue());
                return o;
            }
        });
        srv.route("i/api/device/getInfo", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                String ime = r.s("ime");
                boolean known = false, any = false;
                for (JsonObject d : st.all("devices")) {
                    if (!s(d, "userId").equals(r.uid())) continue;
                    any = true;
                    known |= s(d, "ime").equals(ime);
                }
                JsonObject o = ok();
                o.add("hmsAppOptions", a(st.org(st.masterOrgId(r.user)), "options").deepCopy());
                o.addProperty("deviceChange", any && !known);
                o.add("userInfo", st.detail(r.user));
                return o;
            }
        });
        srv.route("i/api/device/collect", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                String ime = r.s("ime");
                JsonObject d = st.find("devices", "ime", ime);
                if (d == null) {
                    d = new JsonObject();
                    d.addProperty("ime", ime);
                    d.addProperty("deviceFlag", "Y");
                    st.arr("devices").add(d);
                }
                for (String k : new String[]{"deviceBrand", "deviceType", "operationSystem", "operationSystemVersion", "clientVersion", "width", "height", "pixelRatio"})
                    d.addProperty(k, r.s(k));
                d.addProperty("userId", r.uid());
                d.addProperty("lastCollectDate", Store.now());
                JsonObject row = new JsonObject();
                row.addProperty("deviceFlag", s(d, "deviceFlag"));
                return okOne(row);
            }
        });
        srv.route("i/api/thirdparty/getToken", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                String token = "rc." + r.uid() + "." + st.newToken().substring(0, 8);
                Store.obj(st.db, "thirdpartyTokens").addProperty(r.uid() + "/" + r.s("appCode"), token);
                JsonObject row = new JsonObject();
                row.addProperty("token", token);
                row.addProperty("userId", r.uid());
                return okOne(row);
            }
        });
        srv.route("i/api/saveScanAuthenticationCode", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                String code = r.text.trim();
                if (code.isEmpty()) return fail("二维码无效");
                JsonObject scans = Store.obj(st.db, "scanLogins");
                if (scans.has(code)) return fail("二维码已失效,请刷新后重试");
                scans.addProperty(code, r.uid());
                JsonObject o = ok();
                o.addProperty("message", "登录成功");
                return o;
            }
        });
        srv.route("i/api/staff/detail", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                JsonObject p = r.s("key").isEmpty() ? r.user : st.staffByAny(r.s("key"));
                return p == null ? ok() : okOne(st.detail(p));
            }
        });
        srv.route("i/api/staff/oneToMany/customDetail", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                JsonObject p = null;
                boolean asked = false;
                for (String k : new String[]{"userId", "accountNumber", "mobile", "key", "empCode"}) {
                    asked |= !r.s(k).isEmpty();
                    if (p == null && !r.s(k).isEmpty()) p = st.staffByAny(r.s(k));
                }
                JsonArray rows = new JsonArray();
                if (p == null && asked) {  // not a colleague: an external contact of one of the user's organisations
                    for (JsonObject x : st.all("externalContacts"))
                        if (s(x, "userId").equals(r.s("userId")) && st.membership(r.user, s(x, "organizationId")) != null) rows.add(external(x));
                    return ok(rows);
                }
                if (p == null) p = r.user;
                for (JsonObject m : st.memberships(p)) rows.add(custom(st, p, m, p == r.user));
                return ok(rows);
            }
        });
        srv.route("i/api/staff/updateCustomDetail", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                JsonObject p = r.s("accountNumber").isEmpty() ? r.user : st.staffByAny(r.s("accountNumber"));
                if (p != r.user) return fail("只能修改本人的资料");
                String orgId = r.query.containsKey("organizationId") ? r.query.get("organizationId") : st.masterOrgId(p);
                JsonObject m = st.membership(p, orgId);
                JsonObject flags = Store.obj(st.org(orgId) == null ? new JsonObject() : st.org(orgId), "editFlags");
                if (m == null) return fail("不是该组织的成员");
                for (Map.Entry<String, JsonElement> e : r.body().entrySet()) {
                    String k = e.getKey();
                    if (k.equals("accountNumber")) continue;
                    if (k.equals("extra")) {
                        for (JsonObject x : list(e.getValue().getAsJsonArray())) {
                            for (JsonObject have : list(a(m, "extra"))) {
                                if (!s(have, "propertyName").equals(s(x, "propertyName")) || s(have, "propertyValue").equals(s(x, "propertyValue"))) continue;
                                if (!"Y".equals(s(have, "editFlag"))) return fail(s(have, "propertyName") + "不可修改");
                                have.addProperty("propertyValue", s(x, "propertyValue"));
                            }
                        }
                        continue;
                    }
                    if (!"Y".equals(s(flags, k + "EditFlag"))) return fail("该字段不可修改: " + k);
                    boolean personal = java.util.Arrays.asList(PERSON_FIELDS).contains(k);
                    if (!personal && !java.util.Arrays.asList(ORG_FIELDS).contains(k)) return fail("未知字段: " + k);
                    (personal ? p : m).addProperty(k, s(r.body(), k));
                }
                return ok();
            }
        });
        srv.route("api/iconUpload", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                byte[] data = StubServer.multipartFile(r);
                if (data == null || data.length == 0) return fail("没有上传文件");
                String url = srv.saveUpload(data, ".png");
                JsonObject row = new JsonObject();
                row.addProperty("imgUrl", url);
                row.addProperty("imgThumbnailUrl", url);
                return okOne(row);
            }
        });
        srv.route("i/api/corpInfoMobile/queryMyCorp", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                JsonArray rows = new JsonArray();
                String master = st.masterOrgId(r.user);
                for (String orgId : st.orgIds(r.user)) {
                    JsonObject c = new JsonObject();
                    c.addProperty("id", orgId);
                    c.addProperty("corpName", s(st.org(orgId), "corpName"));
                    c.addProperty("isMasterOrganizationId", orgId.equals(master) ? "Y" : "N");
                    rows.add(c);
                }
                return ok(rows);
            }
        });
        srv.route("i/api/account/updateMasterOrgId", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                String orgId = r.s("masterOrganizationId");
                if (st.membership(r.user, orgId) == null) return fail("不是该组织的成员");
                r.user.addProperty("masterOrganizationId", orgId);
                return ok();
            }
        });
        srv.route("i/api/appCreateFeedback", new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                if (r.s("feedbackData").trim().isEmpty()) return fail("反馈内容不能为空");
                JsonObject f = new JsonObject();
                f.addProperty("id", st.nextId("fb"));
                f.addProperty("userId", r.uid());
                f.addProperty("feedbackType", r.s("feedbackType"));
                f.addProperty("feedbackData", r.s("feedbackData"));
                f.addProperty("creationDate", Store.now());
                st.arr("feedbacks").add(f);
                return ok();
            }
        });
    }

    private static StubServer.Resp invalidGrant(String message, String code) {
        JsonObject o = new JsonObject();
        o.addProperty("error", "invalid_grant");
        o.addProperty("error_description", message);
        o.addProperty("code", code);
        return StubServer.json(400, o);
    }

    /** telRegister / telForgetPwd checks: 10100 with the validation value, 10101 wrong code, 10103 refused. */
    private static StubServer.Handler verifier(final Store st, final String type) {
        return new StubServer.Handler() {
            public Object handle(StubServer.Req r) {
                String mobile = r.s("mobile");
                boolean registered = st.staffByMobile(mobile) != null;
                JsonObject o = ok();
                if ("telRegister".equals(type) && registered) {
                    o.addProperty("code", "10103");
                    o.addProperty("message", "该手机号已注册,请直接登录");
                } else if ("telForgetPwd".equals(type) && !registered) {
                    o.addProperty("code", "10103");
                    o.addProperty("message", "该手机号尚未注册");
                } else if (!st.checkCode(mobile, r.s("code"), type)) {
                    o.addProperty("code", "10101");
                    o.addProperty("message", "验证码错误");
                } else {
                    String value = st.newToken();
                    st.validations.put(Store.norm(mobile), value);
                    o.addProperty("code", "10100");
                    o.add("rows", new JsonArray());
                    o.getAsJsonArray("rows").add(value);
                    o.addProperty("total", 1);
                    return o;
                }
                o.addProperty("success", false);
                return o;
            }
        };
    }

    /** A DynamicStaffBean: the person's fields with one organisation's post, departments and extras. */
    /** The card of an external contact (customer or supplier): not inside the organisation. */
    private static JsonObject external(JsonObject x) {
        JsonObject o = Store.pick(x, "userId", "avatar", "mobile", "organizationId", "corpName");
        o.addProperty("empName", s(x, "userName"));
        o.addProperty("gender", s(x, "genderId"));
        o.addProperty("isInside", "N");
        return o;
    }

    private static JsonObject custom(Store st, JsonObject p, JsonObject m, boolean self) {
        String orgId = s(m, "organizationId");
        JsonObject org = st.org(orgId);
        JsonObject o = Store.pick(p, "userId", "accountNumber", "empName", "avatar", "mobile", "email", "gender", "wxNumber");
        o.addProperty("organizationId", orgId);
        o.addProperty("corpName", s(org, "corpName"));
        o.addProperty("empCode", s(m, "empCode"));
        o.addProperty("positionName", s(m, "positionName"));
        o.addProperty("empStatus", s(m, "empStatus"));
        o.addProperty("isInside", "Y");
        JsonArray depts = new JsonArray();
        for (JsonElement id : a(m, "departmentIds")) {
            JsonObject d = new JsonObject();
            d.addProperty("deptName", s(st.dept(id.getAsString()), "departmentName"));
            d.addProperty("deptNumber", id.getAsString());
            d.addProperty("masterPosition", depts.size() == 0);
            depts.add(d);
        }
        o.add("deptNames", depts);
        JsonArray extra = new JsonArray();
        for (JsonObject x : list(a(m, "extra"))) {
            JsonObject e = Store.pick(x, "propertyName", "propertyValue", "editFlag");
            if (!self) e.addProperty("editFlag", "N");
            extra.add(e);
        }
        o.add("extra", extra);
        JsonObject flags = org == null ? new JsonObject() : Store.obj(org, "editFlags");
        List<String> fields = new java.util.ArrayList<>(java.util.Arrays.asList(PERSON_FIELDS));
        fields.addAll(java.util.Arrays.asList(ORG_FIELDS));
        fields.addAll(java.util.Arrays.asList("userId", "empCode", "accountNumber", "deptNames"));
        for (String k : fields) o.addProperty(k + "EditFlag", self && "Y".equals(s(flags, k + "EditFlag")) ? "Y" : "N");
        return o;
    }
}
