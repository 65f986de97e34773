/*
 * Reads and writes two SQLite tables: the frequent-contact table tb_often_contact_v4 in the
 * DataBaseHelper database, and tb_im_user_info in the IMDBHelper database, which caches a name,
 * portrait url, expiry value and group type for each IM target. Each method opens the database
 * from a helper singleton, runs one statement or query, and closes the cursor and database in
 * finally. Exceptions are printed and swallowed, so callers get an empty list, null or false
 * instead. All frequent-contact lists pass through the private getOftenContacts and are scoped to
 * the saved user account, sorted newest first and capped at 15 rows. Lookups by id try the IM
 * cache before the contact table.
 */
package com.zennomex.hrms.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zennomex.hrms.bean.TopContactBean;
import com.zennomex.hrms.im.model.ConversationInfo;
import com.zennomex.hrms.im.model.GroupInfo;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;

import java.util.ArrayList;

public class ContactDataBaseUtils {


    /**
     * Saves a frequent contact for the logged-in account. SQLiteDatabase.replace removes a row
     * that conflicts on a UNIQUE column, and accountNumber is UNIQUE in this table. Because date
     * is not put here, the new row takes the column default of the current local time. Saving the
     * same contact again therefore moves it to the top of the date-sorted lists.
     */
    public static void replace(TopContactBean topContactBean) {
        SQLiteDatabase sqLiteDatabase = DataBaseHelper.getInstance().getWritableDatabase();

        try {
            ContentValues cv = new ContentValues();
            cv.put("targetId", topContactBean.getTargetId());
            cv.put("accountNumber", topContactBean.getAccountNumber());
            cv.put("targetName", topContactBean.getTargetName());
            cv.put("targetTel", topContactBean.getTargetTel());
            cv.put("targetUrl", topContactBean.getTargetUrl());
            // The owner comes from the saved account, not from the bean, so the row belongs to
            // whoever is logged in when it is written.
            cv.put("userId", SharedPreferenceUtils.getSavedUserAcount());
            cv.put("gender", topContactBean.getGender());
            cv.put("menuId", topContactBean.getMenuId());
            sqLiteDatabase.replace("tb_often_contact_v4", null, cv);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
    }

    public static ArrayList<TopContactBean> getOftenContactsByOrgId(String orgId) {
        // In String.format, %% becomes a literal %, so orgId "42" gives the LIKE pattern
        // "%inner42%". That pattern matches any menuId that contains inner42.
        String menuIdPattern = String.format("%%inner%s%%", orgId);
        // The two ? placeholders are bound in order: the account first, then the pattern.
        String sql = "select * from tb_often_contact_v4 where userId = ? and menuId like ? order by date DESC limit 15";
        return getOftenContacts(sql, SharedPreferenceUtils.getSavedUserAcount(), menuIdPattern);
    }

    public static ArrayList<TopContactBean> getOftenContactsExceptWeb() {
        // There are no format arguments, so format only turns each %% into %. The result keeps
        // rows whose menuId contains "inner" or "srmoutter" anywhere.
        String sql = String.format("select * from tb_often_contact_v4 where userId = ? and" +
                " (menuId like '%%inner%%' or menuId like '%%srmoutter%%') order by date DESC limit 15");
        return getOftenContacts(sql, SharedPreferenceUtils.getSavedUserAcount());
    }

    public static ArrayList<TopContactBean> getOftenContacts() {
        // This is an exact match, so unlike the LIKE queries above it leaves out a menuId such as
        // "inner42".
        String sql = String.format("select * from %s where %s = ? and menuId = 'inner' order by %s DESC limit 15",
                "tb_often_contact_v4", "userId", "date");
        return getOftenContacts(sql, SharedPreferenceUtils.getSavedUserAcount());
    }

    public static ArrayList<TopContactBean> getOftenContactsWithSrmOutter() {
        // Exact matches on two menuId values only.
        String sql = String.format("select * from %s where %s = ? and menuId in ('inner','srmoutter') order by %s DESC limit 15",
                "tb_often_contact_v4", "userId", "date");
        return getOftenContacts(sql, SharedPreferenceUtils.getSavedUserAcount());
    }

    /**
     * No menuId filter: returns every row for the account, up to 15.
     */
    public static ArrayList<TopContactBean> getOftenContactIncludeWeb() {
        String sql = String.format("select * from %s where %s = ? order by %s DESC limit 15",
                "tb_often_contact_v4", "userId", "date");
        return getOftenContacts(sql, SharedPreferenceUtils.getSavedUserAcount());
    }


    /**
     * Binds selectionArgs to the ? marks in order and maps each row to a TopContactBean. The id
     * and date columns are not copied. After an error it still returns the rows read so far, so
     * the result is never null.
     */
    private static ArrayList<TopContactBean> getOftenContacts(String sql, String... selectionArgs) {
        ArrayList<TopContactBean> oftenContacts = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = DataBaseHelper.getInstance().getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                TopContactBean oftenContact = new TopContactBean();
                // Columns are looked up by name, so the column order from select * does not
                // matter.
                String targetId = cursor.getString(cursor.getColumnIndex("targetId"));
                String targetAccountNumber = cursor.getString(cursor.getColumnIndex("accountNumber"));
                String targetName = cursor.getString(cursor.getColumnIndex("targetName"));

                String targetUrl = cursor.getString(cursor.getColumnIndex("targetUrl"));
                String targetTel = cursor.getString(cursor.getColumnIndex("targetTel"));
                String gender = cursor.getString(cursor.getColumnIndex("gender"));
                String menuId = cursor.getString(cursor.getColumnIndex("menuId"));
                oftenContact.setTargetId(targetId);
                oftenContact.setTargetName(targetName);
                oftenContact.setAccountNumber(targetAccountNumber);
                oftenContact.setTargetUrl(targetUrl);
                oftenContact.setTargetTel(targetTel);
                oftenContact.setGender(gender);
                oftenContact.setMenuId(menuId);
                oftenContacts.add(oftenContact);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
        return oftenContacts;
    }


    /**
     * There is no userId filter, so the row is removed whichever account saved it. Because
     * accountNumber is UNIQUE, at most one row matches.
     */
    public static void deleteOftenContact(String accountNumber) {
        String sql = String.format("delete from %s where %s = ?", "tb_often_contact_v4", "accountNumber");
        SQLiteDatabase sqLiteDatabase = DataBaseHelper.getInstance().getWritableDatabase();
        try {
            sqLiteDatabase.execSQL(sql, new Object[]{accountNumber});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
    }

    /**
     * targetId is not unique in this table, so every row with this id is deleted, across all
     * accounts.
     */
    public static void deleteOftenContactWithTargetId(String targetId) {
        String sql = String.format("delete from %s where %s = ?", "tb_often_contact_v4", "targetId");
        SQLiteDatabase sqLiteDatabase = DataBaseHelper.getInstance().getWritableDatabase();
        try {
            sqLiteDatabase.execSQL(sql, new Object[]{targetId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
    }


    /**
     * Caches a target's name and portrait url in the IM table. It reads the cached row first, and
     * that row decides both whether to write at all and which extra columns to carry over.
     */
    public static void replace(String targetID, String targetName, String targetUrl) {

        ConversationInfo conversationInfo = getUserInfoByIdFromIM(targetID);
        // An already cached target is only rewritten when a portrait url is given
        if (conversationInfo != null) {
            if (StringUtils.isEmpty(targetUrl)) {
                return;
            }
        }

        SQLiteDatabase sqLiteDatabase = IMDBHelper.getInstance().getWritableDatabase();

        try {
            ContentValues cv = new ContentValues();
            cv.put("targetId", targetID);
            cv.put("targetName", targetName);
            cv.put("targetUrl", targetUrl);
            // The cached time and group type are copied into the new row. This keeps them
            // alongside the new name and url, so getUserInfoByIdFromIM still returns the same
            // flags and expire type afterwards.
            if (conversationInfo != null) {
                cv.put("time", conversationInfo.getExpireType());
                // type holds one value, and "inside" is checked first. A group flagged both inside
                // and secret is stored as inside and read back with isSecretGroup "N".
                if ("Y".equals(conversationInfo.getIsInsideGroup()))
                    cv.put("type", "inside");
                else if ("Y".equals(conversationInfo.getIsSecretGroup()))
                    cv.put("type", "secret");
            }

            sqLiteDatabase.replace("tb_im_user_info", null, cv);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
    }

    /**
     * Writes a group's row. The time column is always written. type is left unset when neither
     * flag is "Y", and such a row reads back with both flags "N".
     */
    public static void replace(GroupInfo groupInfo) {
        SQLiteDatabase sqLiteDatabase = IMDBHelper.getInstance().getWritableDatabase();

        try {
            ContentValues cv = new ContentValues();
            cv.put("targetId", groupInfo.getGroupId());
            cv.put("targetName", groupInfo.getGroupName());
            cv.put("targetUrl", groupInfo.getGroupPortraitUri());
            cv.put("time", groupInfo.getExpiryType());
            if ("Y".equals(groupInfo.getIsInside()))
                cv.put("type", "inside");
            else if ("Y".equals(groupInfo.getIsSecretGroup()))
                cv.put("type", "secret");

            sqLiteDatabase.replace("tb_im_user_info", null, cv);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
    }

    /**
     * Returns true when at least one row has this targetId, and false when none does or the query
     * fails. A return inside try still runs finally, so the cursor and database are closed first.
     */
    public static boolean isExistInIM(String targetId) {
        SQLiteDatabase sqLiteDatabase = IMDBHelper.getInstance().getWritableDatabase();
        String sql = "select *from tb_im_user_info where targetId = ?";
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{targetId});

            if (cursor != null && cursor.moveToNext()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            sqLiteDatabase.close();
        }
        return false;
    }


    public static ArrayList<ConversationInfo> getTargetNames(ArrayList<String> ids) {

        ArrayList<ConversationInfo> conversationInfos = new ArrayList<>();
        // Returning here also guards the substring below, whose end index would be -1 for an empty
        // list and throw.
        if (ids.isEmpty()) {
            return conversationInfos;
        }
        // One placeholder per id
        StringBuilder placeholders = new StringBuilder("");
        for (String id : ids) {
            placeholders.append("?");
            placeholders.append(",");
        }
        // Drops the trailing comma. For three ids, "?,?,?," becomes "?,?,?".
        String placeholderList = placeholders.substring(0, placeholders.length() - 1);


        String sql = String.format("select *from tb_im_user_info where targetId in (%s)", placeholderList);
        SQLiteDatabase sqLiteDatabase = IMDBHelper.getInstance().getWritableDatabase();
        Cursor cursor = null;
        try {
            // Ids are bound to the placeholders in list order. The result follows the database's
            // row order, not the order of ids. An id with no cached row yields no entry, and a
            // repeated id does not repeat a row.
            cursor = sqLiteDatabase.rawQuery(sql, ids.toArray(new String[0]));

            while (cursor.moveToNext()) {
                ConversationInfo conversationInfo = new ConversationInfo();
                String targetId = cursor.getString(cursor.getColumnIndex("targetId"));
                String targetName = cursor.getString(cursor.getColumnIndex("targetName"));
                String targetUrl = cursor.getString(cursor.getColumnIndex("targetUrl"));
                String type = cursor.getString(cursor.getColumnIndex("type"));
                String expireType = cursor.getString(cursor.getColumnIndex("time"));

                conversationInfo.setTargetUrl(targetUrl);
                conversationInfo.setTargetName(targetName);
                conversationInfo.setTargetId(targetId);

                // The stored type becomes two Y/N flags. Any value other than "inside" or
                // "secret", including null, gives "N" for both.
                if ("inside".equals(type)) {
                    conversationInfo.setIsInsideGroup("Y");
                } else {
                    conversationInfo.setIsInsideGroup("N");
                }

                if ("secret".equals(type)) {
                    conversationInfo.setIsSecretGroup("Y");
                } else {
                    conversationInfo.setIsSecretGroup("N");
                }
                // A row with no stored time reports the expire type "0".
                if (expireType != null) {

                    conversationInfo.setExpireType(expireType);
                } else {
                    conversationInfo.setExpireType("0");
                }
                conversationInfo.setTargetUrl(targetUrl);
                conversationInfo.setTargetName(targetName);
                conversationInfo.setTargetId(targetId);

                conversationInfos.add(conversationInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            sqLiteDatabase.close();
        }
        return conversationInfos;
    }


    /**
     * Looks in the IM cache first and falls back to the frequent-contact table. The result is null
     * only when neither table has the id. A fallback result carries just the id, name and url,
     * with no group flags or expire type set.
     */
    public static ConversationInfo getUserInfoById(String id) {

        ConversationInfo conversationInfo = getUserInfoByIdFromIM(id);
        if (conversationInfo == null) {

            conversationInfo = getUserInfoByIdFromOften(id);

        }
        return conversationInfo;
    }


    /**
     * Uses only the first matching row, because of the break. Returns null when no row matches or
     * the query fails. replace(String, String, String) relies on that null to tell that a target
     * is not yet cached.
     */
    public static ConversationInfo getUserInfoByIdFromIM(String id) {


        ConversationInfo conversationInfo = null;
        String sql = "select *from tb_im_user_info where targetId = ?";
        SQLiteDatabase sqLiteDatabase = IMDBHelper.getInstance().getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{id});

            while (cursor.moveToNext()) {
                conversationInfo = new ConversationInfo();
                String targetId = cursor.getString(cursor.getColumnIndex("targetId"));
                String targetName = cursor.getString(cursor.getColumnIndex("targetName"));
                String targetUrl = cursor.getString(cursor.getColumnIndex("targetUrl"));
                String type = cursor.getString(cursor.getColumnIndex("type"));
                String expireType = cursor.getString(cursor.getColumnIndex("time"));

                conversationInfo.setTargetUrl(targetUrl);
                conversationInfo.setTargetName(targetName);
                conversationInfo.setTargetId(targetId);

                if ("inside".equals(type)) {
                    conversationInfo.setIsInsideGroup("Y");
                } else {
                    conversationInfo.setIsInsideGroup("N");
                }

                if ("secret".equals(type)) {
                    conversationInfo.setIsSecretGroup("Y");
                } else {
                    conversationInfo.setIsSecretGroup("N");
                }
                if (expireType != null) {
                    conversationInfo.setExpireType(expireType);
                } else {
                    conversationInfo.setExpireType("0");
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
        return conversationInfo;
    }


    /**
     * This query does not filter on userId, so a contact saved under any account can match. The id
     * set on the result is the argument itself, not a value read from the row.
     */
    public static ConversationInfo getUserInfoByIdFromOften(String id) {
        ConversationInfo conversationInfo = null;
        SQLiteDatabase sqLiteDatabase = DataBaseHelper.getInstance().getReadableDatabase();
        String sql = String.format("select * from %s where %s = ?", "tb_often_contact_v4", "targetId");
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{id});
            while (cursor.moveToNext()) {
                conversationInfo = new ConversationInfo();
                String targetName = cursor.getString(cursor.getColumnIndex("targetName"));
                String targetUrl = cursor.getString(cursor.getColumnIndex("targetUrl"));
                conversationInfo.setTargetId(id);
                conversationInfo.setTargetName(targetName);
                conversationInfo.setTargetUrl(targetUrl);
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
        return conversationInfo;
    }

    /**
     * 获取所有的会话信息
     */

    public static ArrayList<ConversationInfo> getConversations() {
        // Returns every cached row, but fills only the id, name and url. The type and time columns
        // are not read, so the group flags and expire type are not set here.
        ArrayList<ConversationInfo> conversationInfos = new ArrayList<>();

        String sql = "select *from tb_im_user_info";
        SQLiteDatabase sqLiteDatabase = IMDBHelper.getInstance().getWritableDatabase();

        Cursor cursor = null;
        try {
            // The query has no placeholders, so no selection arguments are bound.
            cursor = sqLiteDatabase.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                ConversationInfo conversationInfo = new ConversationInfo();
                String targetId = cursor.getString(cursor.getColumnIndex("targetId"));
                String targetName = cursor.getString(cursor.getColumnIndex("targetName"));
                String targetUrl = cursor.getString(cursor.getColumnIndex("targetUrl"));
                conversationInfo.setTargetUrl(targetUrl);
                conversationInfo.setTargetName(targetName);
                conversationInfo.setTargetId(targetId);
                conversationInfos.add(conversationInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            sqLiteDatabase.close();
        }
        return conversationInfos;
    }

}
