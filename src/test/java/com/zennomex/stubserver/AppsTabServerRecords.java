package com.zennomex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

/**
 * What the running back-end stand-in stored for the applications tab's tests: the usage counts
 * that application/usage keeps, the common apps insertOrDelOrSort saved and the records of
 * hotfixStatistics/statistical.
 */
public final class AppsTabServerRecords {

    private AppsTabServerRecords() {
    }

    private static Store store() {
        try {
            Field running = StubServer.class.getDeclaredField("running");
            running.setAccessible(true);
            StubServer server = (StubServer) running.get(null);
            if (server == null) {
                throw new AssertionError("the server stand-in is not running in this class loader");
            }
            return server.store;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** How often the account opened the app, as counted by application/usage. */
    public static int usage(String account, String menuId) {
        Store st = store();
        synchronized (st) {
            JsonObject usage = Store.obj(st.staffByAny(account), "menuUsage");
            return usage.has(menuId) ? usage.get(menuId).getAsInt() : 0;
        }
    }

    /** The common apps the account saved for the organisation through insertOrDelOrSort, or null. */
    public static List<String> commonApps(String account, String orgId) {
        Store st = store();
        synchronized (st) {
            JsonObject saved = Store.obj(st.staffByAny(account), "commonMenus");
            return saved.has(orgId) ? Store.strings(saved.get(orgId)) : null;
        }
    }

    /** The newest hot-patch statistics record of the account for the app, or null. */
    public static JsonObject lastHotfix(String account, String menuName) {
        Store st = store();
        synchronized (st) {
            String uid = Store.s(st.staffByAny(account), "userId");
            JsonObject found = null;
            for (JsonObject rec : st.all("hotfixStatistics")) {
                if (uid.equals(Store.s(rec, "userId")) && menuName.equals(Store.s(rec, "menuName"))) {
                    found = rec;
                }
            }
            return found == null ? null : found.deepCopy();
        }
    }

    /**
     * Publishes count banner notices of 星河科技 titled title + n, one day apart, newest first, or with
     * count 0 takes back those with that title.
     */
    public static void notices(String title, int count) {
        Store st = store();
        synchronized (st) {
            for (Iterator<JsonElement> it = st.arr("materials").iterator(); it.hasNext(); ) {
                if (Store.s(it.next().getAsJsonObject(), "materialTitle").startsWith(title)) it.remove();
            }
            for (int n = 1; n <= count; n++) {
                JsonObject notice = new JsonObject();
                notice.addProperty("id", "bt" + n);
                notice.addProperty("showType", "banner");
                notice.addProperty("organizationId", "1001");
                notice.addProperty("materialTitle", title + n);
                notice.addProperty("abstractContent", title + n);
                notice.addProperty("date", String.format("2024-03-%02d 09:00:00", 28 - n));
                st.arr("materials").add(notice);
            }
        }
    }
}
