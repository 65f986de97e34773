/*
 * Static helpers that read and write two SQLite tables, CHANNEL and CHANNEL_MESSAGE_DETAIL,
 * through the shared ChannelDateBaseHelper singleton. Each method takes a database handle from the
 * helper, runs one statement, and closes the handle and any cursor before returning, so no method
 * keeps the connection between calls. Channels and messages are usually hidden by setting
 * IS_DELETE to 'Y', while removeMessage and deleteMessagesByChannelId delete rows outright. Most
 * methods catch SQL exceptions and return an empty list, false, zero or the caller's fallback
 * string instead of throwing. Query methods map cursor rows into ChannelBean and
 * ChannelMessageDetailBean objects, filling defaults for absent or empty values.
 */
package com.zennomex.hrms.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zennomex.hrms.bean.ChannelBean;
import com.zennomex.hrms.bean.ChannelMessageDetailBean;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds no instance state: the only field is the log tag, and every method is static and opens its
 * own database handle.
 */
public class ChannelDateBaseUtils {
    private static final String TAG = "ChannelDateBaseUtils";

    /**
     * 插入ChannelBean数据
     */
    public static void insertChannel(ChannelBean channelBean) {
        Log.d(TAG, "insertChannel: channelBean=" + (channelBean == null ? "null" : channelBean.toString()));
        SQLiteDatabase db = ChannelDateBaseHelper.getInstance().getWritableDatabase();
        // INSERT OR REPLACE removes any existing row that conflicts on a unique or primary-key
        // constraint and writes this one, so re-inserting a channel overwrites every listed
        // column, including IS_DELETE.
        String sql = "INSERT OR REPLACE INTO CHANNEL ( CHANNEL_ID, CHANNEL_NAME, CHANNEL_ICON_URL, " +
                "CHANNEL_CREATION_DATE, CHANNEL_UNREAD_COUNT, CHANNEL_NEWEST_MESSAGE_TITLE," +
                "IS_DELETE,IS_ATTACH,NOT_DISTURB,CHANNEL_MEANING,CHANNEL_ORGANIZATION_ID ) " +
                "VALUES ( ?,?,?,?,?,?,?,?,?,?,?)";

        try {
            // Values bind positionally to the eleven placeholders in the column order above;
            // IS_DELETE is always bound as 'N', so an insert also makes a soft-deleted channel
            // visible again.
            db.execSQL(sql, new Object[]{channelBean.getChannelId(), channelBean.getChannelName(),
                    channelBean.getChannelIconUrl(), channelBean.getCreationDate(),
                    channelBean.getUnreadCount(), channelBean.getNewestMessageTitle(),
                    'N', channelBean.getIsAttach(), channelBean.getNotDisturb(), channelBean.getChannelMeaning(),
                    channelBean.getOrganizationId()});
        } catch (Exception e) {
            // The failure is only printed, and the caller gets no signal that nothing was written.
            e.printStackTrace();
        } finally {
            // Closing here means the next helper call has to reopen the database; every method in
            // this class follows the same open, use, close pattern.
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 更新ChannelBean数据
     */
    public static void updateChannelWhileEnterSettingPage(ChannelBean channelBean) {
        // A null bean is only logged, and no statement runs.
        if (null != channelBean) {
            Log.d(TAG, "updateChannelWhileEnterSettingPage: " + channelBean.toString());
            // Only name, icon URL, meaning and organization id change; unread count, newest title
            // and the delete, attach and disturb flags keep their stored values.
            String sql = "UPDATE CHANNEL SET CHANNEL_NAME = ?, CHANNEL_ICON_URL = ?," +
                    "CHANNEL_MEANING = ? ,CHANNEL_ORGANIZATION_ID = ?WHERE CHANNEL_ID = ?";
            // Declared outside the try so the finally block can see it; if getWritableDatabase
            // throws, the exception is caught and db stays null, so close is skipped.
            SQLiteDatabase db = null;
            try {
                db = ChannelDateBaseHelper.getInstance().getWritableDatabase();
                db.execSQL(sql, new Object[]{channelBean.getChannelName(), channelBean.getChannelIconUrl(),
                        channelBean.getChannelMeaning(), channelBean.getOrganizationId(), channelBean.getChannelId()});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }

        } else {
            Log.d(TAG, "updateChannelWhileEnterSettingPage: ChannelBean=null");

        }
    }


    /**
     * 更新channel的最新消息标题
     */
    public static void updateChannelNewestMessageTitle(String channelID, String msg) {
        //确保传进来的channelId不能为空，否则后面查询不能确保数据
        Log.d(TAG, "updateChannelNewestMessageTitle: channelId" + channelID + " msg=" + msg);
        if (!StringUtils.isEmpty(channelID)) {
            // Only the title column changes; if no row has this CHANNEL_ID, the update matches
            // nothing and raises no error.
            String sql = "UPDATE CHANNEL SET CHANNEL_NEWEST_MESSAGE_TITLE = ? WHERE CHANNEL_ID = ?";
            SQLiteDatabase db = null;
            try {
                db = ChannelDateBaseHelper.getInstance().getWritableDatabase();
                db.execSQL(sql, new Object[]{msg, channelID});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
        }

    }

    /**
     * 查询所有数据
     */
    public static List<ChannelBean> queryChannel() {
        Log.d(TAG, "queryChannel");
        // Returns every row, including channels whose IS_DELETE is 'Y'.
        String sql = "SELECT * FROM CHANNEL";
        return queryChannel(sql);
    }

    /**
     * CHANNEL表中将IS_DELETE字段为'N'的数据查询出来，IS_DELETE字段等于'Y'表示channel已被删除
     */
    public static List<ChannelBean> queryChannelWithoutDelete() {
        Log.d(TAG, "queryChannelWithoutDelete");
        // Uses the soft-delete flag that deleteChannelByChannelId sets.
        String sql = "SELECT * FROM CHANNEL WHERE IS_DELETE = 'N'";
        return queryChannel(sql);
    }

    /**
     * 查询CHANNEL表中数据方法
     */
    public static List<ChannelBean> queryChannel(String sql) {
        Log.d(TAG, "queryChannel sql=" + sql);
        // The statement runs with no bind arguments, so any values must already be in the SQL
        // text, and it must return CHANNEL columns because each one is looked up by name.
        List<ChannelBean> mList = new ArrayList<>();
        SQLiteDatabase db = ChannelDateBaseHelper.getInstance().getReadableDatabase();
        Cursor query = null;
        try {
            query = db.rawQuery(sql, null);
            // If any row throws, for example because a required column is missing and
            // getColumnIndex returns -1, the catch stops the loop and the beans mapped so far are
            // returned: a failure on the third row yields a list of two.
            while (query.moveToNext()) {
                String channelId = query.getString(query.getColumnIndex("CHANNEL_ID"));
                String channelName = query.getString(query.getColumnIndex("CHANNEL_NAME"));
                String channelIconUrl = query.getString(query.getColumnIndex("CHANNEL_ICON_URL"));
                String creationDate = query.getString(query.getColumnIndex("CHANNEL_CREATION_DATE"));
                long unreadCount = query.getLong(query.getColumnIndex("CHANNEL_UNREAD_COUNT"));
                String newestMessageTitle = query.getString(query.getColumnIndex("CHANNEL_NEWEST_MESSAGE_TITLE"));
                String isAttach = query.getString(query.getColumnIndex("IS_ATTACH"));
                String isNotDisturb = query.getString(query.getColumnIndex("NOT_DISTURB"));
                //CHANNEL_MEANING在老数据库表中是没有的，为了兼容老版本，先判断该列是否存在再取值
                int index = query.getColumnIndex("CHANNEL_MEANING");
                // The bean is created before the optional columns are read so that they can be set
                // only when present.
                ChannelBean channelBean = new ChannelBean();
                if (index != -1) {
                    String channelMeaning = query.getString(index);
                    channelBean.setChannelMeaning(channelMeaning);
                }
                // Null values leave the bean's own default in place; unread count is the only
                // field set unconditionally.
                if (channelId != null) {
                    channelBean.setChannelId(channelId);
                }

                if (channelName != null) {
                    channelBean.setChannelName(channelName);
                }

                if (channelIconUrl != null) {
                    channelBean.setChannelIconUrl(channelIconUrl);
                }

                if (creationDate != null) {
                    channelBean.setCreationDate(creationDate);
                }

                channelBean.setUnreadCount(unreadCount);
                if (newestMessageTitle != null) {
                    channelBean.setNewestMessageTitle(newestMessageTitle);
                }
                // A null or empty IS_ATTACH or NOT_DISTURB becomes "N", so a row stored with
                // NOT_DISTURB = '' yields a bean whose notDisturb is "N".
                if (isAttach != null && !isAttach.isEmpty()) {
                    channelBean.setIsAttach(isAttach);
                } else {
                    channelBean.setIsAttach("N");
                }
                if (isNotDisturb != null && !isNotDisturb.isEmpty()) {
                    channelBean.setNotDisturb(isNotDisturb);
                } else {
                    channelBean.setNotDisturb("N");
                }
                // The organization column is optional too and is checked the same way, but, unlike
                // the fields above, a null value is passed straight to the setter.
                int columeIndex = query.getColumnIndex("CHANNEL_ORGANIZATION_ID");
                if (columeIndex != -1) {
                    String orgId = query.getString(columeIndex);
                    channelBean.setOrganizationId(orgId);
                }
                mList.add(channelBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (query != null) {
                query.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return mList;
    }

    /**
     * Returns true only when the channel's NOT_DISTURB is exactly "Y"; a missing row, NULL, "N" or
     * any other value gives false.
     */
    public static boolean isNoDisturbChannel(String channelID) {
        Log.d(TAG, "isNoDisturbChannel: channelId=" + channelID);
        SQLiteDatabase db = ChannelDateBaseHelper.getInstance().getReadableDatabase();
        String sql = "select NOT_DISTURB from CHANNEL where CHANNEL_ID = ?";
        Cursor query = null;
        try {
            // A null channelID fails when it is bound, and the catch turns that into false.
            query = db.rawQuery(sql, new String[]{channelID});
            while (query.moveToNext()) {
                String notDisturb = query.getString(query.getColumnIndex("NOT_DISTURB"));
                // The return inside the loop stops after the first matching row, and the finally
                // block still closes the cursor and the database.
                return "Y".equals(notDisturb);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (query != null) {
                query.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return false;
    }

    /**
     * 将channel中的unread_count字段置为0，并不删除channel中的数据
     */
    public static void updateChannelUnReadCountByChannelId(String channelId) {
        Log.d(TAG, "updateChannelUnReadCountByChannelId: channelId=" + channelId);
        SQLiteDatabase db = ChannelDateBaseHelper.getInstance().getWritableDatabase();
        String sql = "UPDATE CHANNEL SET CHANNEL_UNREAD_COUNT = 0 WHERE CHANNEL_ID = ?";

        try {
            // A channel id with no row is a no-op; getSumChannelUnReadNum counts zero for this
            // channel from the next call on.
            db.execSQL(sql, new Object[]{channelId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

    }

    /**
     * 根据ChannelId将CHANNEL表中的channel标记为删除
     */
    public static void deleteChannelByChannelId(String channelId) {
        Log.d(TAG, "deleteChannelByChannelId: channelId" + channelId);

        SQLiteDatabase db = ChannelDateBaseHelper.getInstance().getWritableDatabase();

        // Soft delete: the row stays, queryChannel() still returns it, while
        // queryChannelWithoutDelete and getSumChannelUnReadNum skip it; message rows in
        // CHANNEL_MESSAGE_DETAIL are not touched.
        String sql = "UPDATE CHANNEL SET IS_DELETE = 'Y' WHERE CHANNEL_ID = ?";

        try {
            db.execSQL(sql, new Object[]{channelId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

    }

    /**
     * The argument is a fallback that is returned unchanged when the table is empty or the query
     * fails, and is otherwise replaced by the newest creation date.
     */
    public static String getNewestChannelDate(String date) {
        SQLiteDatabase db = ChannelDateBaseHelper.getInstance().getReadableDatabase();
        // LIMIT 0,1 means offset 0 and at most one row, so the loop body runs once at most; text
        // dates are compared character by character, so the order follows the stored format, and a
        // NULL date wins only if every row is NULL because SQLite sorts NULL lowest.
        String sql = "SELECT CHANNEL_CREATION_DATE FROM CHANNEL ORDER BY " +
                "CHANNEL_CREATION_DATE DESC LIMIT 0,1";
        Cursor query = null;
        try {
            query = db.rawQuery(sql, null);
            while (query.moveToNext()) {
                date = query.getString(query.getColumnIndex("CHANNEL_CREATION_DATE"));
                LogUtils.e("channel date:", date);
            }
        } catch (Exception e) {
            // 查询失败时返回当前已有的日期
        } finally {
            if (query != null) {
                query.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return date;
    }


    /**
     * Sums unread counts over channels not marked deleted: counts 3, 0 and 5 on live rows plus 7
     * on a deleted row return 8.
     */
    public static long getSumChannelUnReadNum() {

        long sum = 0;
        SQLiteDatabase db = ChannelDateBaseHelper.getInstance().getWritableDatabase();
        // The alias reuses the column name so getColumnIndex below can find the aggregate; an
        // aggregate query returns a single row.
        String sql = "SELECT SUM(CHANNEL_UNREAD_COUNT) AS CHANNEL_UNREAD_COUNT FROM CHANNEL WHERE IS_DELETE = 'N'";
        Cursor query = null;
        try {
            query = db.rawQuery(sql, null);
            while (query.moveToNext()) {
                sum = query.getLong(query.getColumnIndex("CHANNEL_UNREAD_COUNT"));
                LogUtils.e("sum:", String.valueOf(sum));
            }
        } catch (Exception e) {
            // 查询失败时返回当前已有的总数
        } finally {
            if (query != null) {
                query.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return sum;
    }


    /**
     * 插入ChannelMessageDetailBean数据
     */
    public static void insertChannelDetial(ChannelMessageDetailBean channelMessageDetailBean, String date) {
        // Only logs whether the bean is null, not its content.
        Log.d(TAG, "insertChannelDetial: channelMessageDetailBean=" + (channelMessageDetailBean == null ? "null" : ""));
        SQLiteDatabase db = ChannelDateBaseHelper.getInstance().getWritableDatabase();
        // When the new row conflicts with an existing one on a unique constraint, the old row is
        // replaced and IS_DELETE is reset to "N", so re-inserting a message undoes deleteMessage
        // for it.
        String sql = "INSERT OR REPLACE INTO CHANNEL_MESSAGE_DETAIL ( CHANNEL_DETAIL_MESSAGE_LINE_ID, CHANNEL_DETAIL_CAN_FORWARD," +
                " CHANNEL_DETAIL_MENU_TYPE, CHANNEL_DETAIL_CHANNEL_ID, CHANNEL_DETAIL_BATCH_NUMBER, CHANNEL_DETAIL_IS_SECRET_MSG," +
                " CHANNEL_DETAIL_PUSH_LIST_TITLE, CHANNEL_DETAIL_REDIRECT_URL, CHANNEL_DETAIL_IS_READ, " +
                "CHANNEL_DETAIL_PUSH_LIST_CONTENT, CHANNEL_DETAIL_CREATION_DATE, CHANNEL_DETAIL_PUSH_IMG ,IS_DELETE," + "" +
                "CHANNEL_DETAIL_MESSAGE_ID ) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        try {
            // The fourteen values must stay in the same order as the column list above, since
            // binding is by position.
            db.execSQL(sql, new Object[]{channelMessageDetailBean.getMessageLineId(), channelMessageDetailBean.getCanForward(),
                    channelMessageDetailBean.getMenuType(), channelMessageDetailBean.getChannelId(), channelMessageDetailBean.getBatchNumber(), channelMessageDetailBean.getIsSecretMsg(),
                    channelMessageDetailBean.getPushListTitle(), channelMessageDetailBean.getRedirectUrl(), channelMessageDetailBean.getIsRead(),
                    channelMessageDetailBean.getPushListContent(), channelMessageDetailBean.getCreationDate(), channelMessageDetailBean.getPushImg(), "N", channelMessageDetailBean.getMessageId()});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 查询CHANNEL_MESSAGE_DETAIL表中和channelId对应的数据，并按照创建日期正序排序
     */
    public static ArrayList<ChannelMessageDetailBean> queryChannelDetial(String channelId) {
        Log.d(TAG, "queryChannelDetial: channelId=" + channelId);
        // Rows come oldest first because of the ascending creation-date sort, and rows with
        // IS_DELETE 'Y' are included; the flag is copied to each bean so callers can filter.
        ArrayList<ChannelMessageDetailBean> mList = new ArrayList<>();
        SQLiteDatabase db = ChannelDateBaseHelper.getInstance().getReadableDatabase();
        String sql = "SELECT * FROM CHANNEL_MESSAGE_DETAIL"
                + " WHERE CHANNEL_DETAIL_CHANNEL_ID = ?"
                + " ORDER BY CHANNEL_DETAIL_CREATION_DATE ASC";
        Cursor query = null;
        try {
            // A null channelId fails when bound, and the catch returns an empty list.
            query = db.rawQuery(sql, new String[]{channelId});
            while (query.moveToNext()) {
                String messageLineId = query.getString(query.getColumnIndex("CHANNEL_DETAIL_MESSAGE_LINE_ID"));
                String canForward = query.getString(query.getColumnIndex("CHANNEL_DETAIL_CAN_FORWARD"));
                String menuType = query.getString(query.getColumnIndex("CHANNEL_DETAIL_MENU_TYPE"));
                String detailChannelId = query.getString(query.getColumnIndex("CHANNEL_DETAIL_CHANNEL_ID"));
                String batchNumber = query.getString(query.getColumnIndex("CHANNEL_DETAIL_BATCH_NUMBER"));
                String isSecretMsg = query.getString(query.getColumnIndex("CHANNEL_DETAIL_IS_SECRET_MSG"));
                String pushListTitle = query.getString(query.getColumnIndex("CHANNEL_DETAIL_PUSH_LIST_TITLE"));
                String redirectUrl = query.getString(query.getColumnIndex("CHANNEL_DETAIL_REDIRECT_URL"));
                String isRead = query.getString(query.getColumnIndex("CHANNEL_DETAIL_IS_READ"));
                String messageId = query.getString(query.getColumnIndex("CHANNEL_DETAIL_MESSAGE_ID"));
                String isDelete = query.getString(query.getColumnIndex("IS_DELETE"));
                String pushListContent = query.getString(query.getColumnIndex("CHANNEL_DETAIL_PUSH_LIST_CONTENT"));
                String creationDate = query.getString(query.getColumnIndex("CHANNEL_DETAIL_CREATION_DATE"));
                String pushImg = query.getString(query.getColumnIndex("CHANNEL_DETAIL_PUSH_IMG"));

                ChannelMessageDetailBean channelMessageDetailBean = new ChannelMessageDetailBean();
                // isDelete and messageId are set even when NULL; every other field is set only
                // when the column is non-null.
                channelMessageDetailBean.setIsDelete(isDelete);
                if (messageLineId != null) {
                    channelMessageDetailBean.setMessageLineId(messageLineId);
                }

                if (canForward != null) {
                    channelMessageDetailBean.setCanForward(canForward);

                }

                if (menuType != null) {
                    channelMessageDetailBean.setMenuType(menuType);

                }

                if (detailChannelId != null) {
                    channelMessageDetailBean.setChannelId(detailChannelId);

                }

                if (batchNumber != null) {
                    channelMessageDetailBean.setBatchNumber(batchNumber);

                }

                if (isSecretMsg != null) {
                    channelMessageDetailBean.setIsSecretMsg(isSecretMsg);

                }

                if (pushListTitle != null) {
                    channelMessageDetailBean.setPushListTitle(pushListTitle);

                }

                if (redirectUrl != null) {
                    channelMessageDetailBean.setRedirectUrl(redirectUrl);

                }

                if (isRead != null) {
                    channelMessageDetailBean.setIsRead(isRead);

                }

                if (pushListContent != null) {
                    channelMessageDetailBean.setPushListContent(pushListContent);

                }

                if (creationDate != null) {
                    channelMessageDetailBean.setCreationDate(creationDate);

                }

                if (pushImg != null) {
                    channelMessageDetailBean.setPushImg(pushImg);
                }
                // Set unconditionally, so a NULL message id overwrites the bean's default with
                // null.
                channelMessageDetailBean.setMessageId(messageId);

                mList.add(channelMessageDetailBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (query != null) {
                query.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return mList;
    }

    /**
     * Same fallback pattern as getNewestChannelDate, but over message details of every channel,
     * including rows marked deleted.
     */
    public static String getChannelDetailNewestChannelDate(String date) {
        Log.d(TAG, "getChannelDetailNewestChannelDate: mdate" + date);
        SQLiteDatabase db = ChannelDateBaseHelper.getInstance().getReadableDatabase();
        String sql = "SELECT CHANNEL_DETAIL_CREATION_DATE FROM CHANNEL_MESSAGE_DETAIL ORDER BY " +
                "CHANNEL_DETAIL_CREATION_DATE DESC LIMIT 0,1";
        Cursor query = null;
        try {
            query = db.rawQuery(sql, null);
            while (query.moveToNext()) {
                date = query.getString(query.getColumnIndex("CHANNEL_DETAIL_CREATION_DATE"));
                LogUtils.e("channelDetail date:", date);
            }
        } catch (Exception e) {
            // 查询失败时返回当前已有的日期
        } finally {
            if (query != null) {
                query.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return date;
    }

    public static String getNewestMessageDetailTitle() {
        // Starts empty, so an empty table or a failed query returns "".
        String title = "";
        SQLiteDatabase db = ChannelDateBaseHelper.getInstance().getReadableDatabase();
        // The LEFT JOIN keeps channels that have no detail rows; after the descending sort their
        // NULL dates come last, so they are picked only if no joined detail has a date.
        String sql = "SELECT C.CHANNEL_NAME,C.CHANNEL_NEWEST_MESSAGE_TITLE FROM "
                + "CHANNEL C LEFT JOIN "
                + "CHANNEL_MESSAGE_DETAIL CMD ON C."
                + "CHANNEL_ID = CMD."
                + "CHANNEL_DETAIL_CHANNEL_ID "
                + " AND C.IS_DELETE = "
                + "'N'"
                + " ORDER BY CMD.CHANNEL_DETAIL_CREATION_DATE DESC " +
                "LIMIT 0,1";
        Cursor query = null;
        try {
            query = db.rawQuery(sql, null);
            while (query.moveToNext()) {
                // The result has the form name:title, e.g. "HR:Payday"; Java string concatenation
                // turns a NULL column into the text "null", giving "HR:null".
                title += query.getString(query.getColumnIndex("CHANNEL_NAME"));
                title += ":";
                title += query.getString(query.getColumnIndex("CHANNEL_NEWEST_MESSAGE_TITLE"));
                LogUtils.e("title:", title);
            }
        } catch (Exception e) {
            // 查询失败时返回当前已拼接的标题
        } finally {
            if (query != null) {
                query.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return title;
    }


    /**
     * Per-channel version of getChannelDetailNewestChannelDate: the fallback date is returned when
     * the channel has no detail rows or the query fails.
     */
    public static String getChannelDetailNewestDate(String channelID, String date) {
        Log.d(TAG, "getChannelDetailNewestDate: channelId" + channelID + " mdate=" + date);
        SQLiteDatabase db = ChannelDateBaseHelper.getInstance().getReadableDatabase();
        String sql = "SELECT CHANNEL_DETAIL_CREATION_DATE FROM CHANNEL_MESSAGE_DETAIL WHERE  " + "CHANNEL_DETAIL_CHANNEL_ID = ?" + " ORDER BY " + "CHANNEL_DETAIL_CREATION_DATE DESC LIMIT 0,1";
        Cursor query = null;
        try {
            query = db.rawQuery(sql, new String[]{channelID});
            while (query.moveToNext()) {
                date = query.getString(query.getColumnIndex("CHANNEL_DETAIL_CREATION_DATE"));
                LogUtils.e("channelDetail date:", date);
            }
        } catch (Exception e) {
            // 查询失败时返回当前已有的日期
        } finally {
            if (query != null) {
                query.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return date;
    }

    public static void setChannelIsAttach(String channelId, String isAttach) {
        Log.d(TAG, "setChannelIsAttach: channelId=" + channelId + " isAttach=" + isAttach);
        SQLiteDatabase db = ChannelDateBaseHelper.getInstance().getWritableDatabase();
        // The value is stored as given without a check; queryChannel maps NULL or empty to "N" on
        // read.
        String sql = "UPDATE CHANNEL SET IS_ATTACH = ? WHERE CHANNEL_ID = ?";
        try {
            db.execSQL(sql, new Object[]{isAttach, channelId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * isNoDisturbChannel treats only "Y" as on, so any other value stored here reads back as
     * disturb allowed.
     */
    public static void setChannelNotDisturb(String channelId, String notDisturb) {
        SQLiteDatabase db = ChannelDateBaseHelper.getInstance().getWritableDatabase();
        String sql = "UPDATE CHANNEL SET NOT_DISTURB = ? WHERE CHANNEL_ID = ?";
        try {
            db.execSQL(sql, new Object[]{notDisturb, channelId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    public static void updateChannelOrgId(final ChannelBean bean) {
        SQLiteDatabase db = ChannelDateBaseHelper.getInstance().getWritableDatabase();
        // ContentValues limits the update to the organization column; SQLiteDatabase.update builds
        // the SET clause from it and binds the channel id into the where clause.
        ContentValues cv = new ContentValues();
        //set organization
        cv.put("CHANNEL_ORGANIZATION_ID", bean.getOrganizationId());
        try {
            db.update("CHANNEL", cv, "CHANNEL_ID = ?", new String[]{bean.getChannelId()});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Writes four columns from the bean; a null getter value is stored as NULL, which queryChannel
     * later reads back as "N" for NOT_DISTURB and IS_ATTACH.
     */
    public static void updateChannel(final ChannelBean bean) {
        SQLiteDatabase db = ChannelDateBaseHelper.getInstance().getWritableDatabase();
        ContentValues cv = new ContentValues();
        //set bean
        cv.put("NOT_DISTURB", bean.getNotDisturb());
        cv.put("CHANNEL_MEANING", bean.getChannelMeaning());
        cv.put("IS_ATTACH", bean.getIsAttach());
        cv.put("CHANNEL_ORGANIZATION_ID", bean.getOrganizationId());
        try {
            db.update("CHANNEL", cv, "CHANNEL_ID = ?", new String[]{bean.getChannelId()});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }


    /**
     * Soft-deletes one message by its line id and returns true when at least one row changed,
     * false when no row matched; nothing is caught, so exceptions from update reach the caller.
     */
    public static boolean deleteMessage(String messageLineId) {
        SQLiteDatabase db = ChannelDateBaseHelper.getInstance().getWritableDatabase();
        String sql = String.format(Locale.getDefault(), "UPDATE CHANNEL_MESSAGE_DETAIL"
                + " SET IS_DELETE = 'Y"
                + "' WHERE CHANNEL_DETAIL_MESSAGE_LINE_ID = '%s'", messageLineId);
        ContentValues cv = new ContentValues();
        cv.put("IS_DELETE", "Y");
        // update returns the number of rows affected, which drives the boolean result.
        int updateRows = db.update("CHANNEL_MESSAGE_DETAIL", cv, "CHANNEL_DETAIL_MESSAGE_LINE_ID = ?", new String[]{messageLineId});

        if (db.isOpen()) {
            db.close();
        }

        return updateRows > 0;
    }

    /**
     * remove message from db
     *
     * @param messageLineId：消息唯一标识
     */
    public static void removeMessage(String messageLineId) {
        // An empty id returns before a database handle is opened.
        if (StringUtils.isEmpty(messageLineId)) {
            return;
        }
        // Unlike deleteMessage, the row is removed outright and cannot be recovered by re-reading;
        // exceptions from execSQL are not caught.
        SQLiteDatabase db = ChannelDateBaseHelper.getInstance().getWritableDatabase();
        String sql = "DELETE FROM CHANNEL_MESSAGE_DETAIL"
                + " WHERE CHANNEL_DETAIL_MESSAGE_LINE_ID = ?";
        db.execSQL(sql, new Object[]{messageLineId});
        if (db.isOpen()) {
            db.close();
        }
    }

    /**
     * delete messages by channelId
     *
     * @param channelId 要删除消息的channel
     */
    public static void deleteMessagesByChannelId(final String channelId) {
        // An empty id returns before a database handle is opened.
        if (StringUtils.isEmpty(channelId)) {
            return;
        }

        SQLiteDatabase db = ChannelDateBaseHelper.getInstance().getWritableDatabase();
        String sql = "DELETE FROM CHANNEL_MESSAGE_DETAIL"
                + " WHERE CHANNEL_DETAIL_CHANNEL_ID = ?";

        // Removes every detail row of the channel at once; the CHANNEL row itself is left alone,
        // and deleteChannelByChannelId flags it separately.
        db.execSQL(sql, new Object[]{channelId});

        if (db.isOpen()) {
            db.close();
        }
    }
}
