/*
 * Caches the current user's message groups and message details in a local SQLite store and hands
 * them to callers through callbacks. It refreshes from the server when asked, or when the store
 * has nothing to show. Group summaries live in tb_msg_group and individual messages in tb_msg, and
 * every query is filtered by the account read from SharedPreferenceUtils. Network responses are
 * parsed, written to the store inside transactions and then read back from the store, so callbacks
 * are fed from the store rather than from the parsed response. Methods get the database from
 * MsgDBHelper for each operation instead of holding it.
 */
package com.zennomex.hrms.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.zennomex.hrms.bean.InformationBean;
import com.zennomex.hrms.bean.InformationBiz;
import com.zennomex.hrms.bean.InformationDetailBean;
import com.zennomex.hrms.bean.InformationDetailBiz;
import com.zennomex.hrms.bean.PushBean;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

import okhttp3.Call;

/**
 * 本类为消息数据库操作类，所有消息数据库操作从此入口进入
 * 采用回调形式返回结果
 */
public class MsgApi {
    private static final String TAG = MsgApi.class.getName();

    /**
     * Parsers created on the first network response that needs them and reused by the shared
     * instance afterwards.
     */
    private InformationBiz informationBiz;
    private InformationDetailBiz informationDetailBiz;

    private MsgApi() {
    }

    /**
     * Returns the one instance held by SingletonHolder, which the JVM creates when the holder
     * class is first touched.
     */
    public static MsgApi getInstance() {
        return SingletonHolder.instance;
    }


    /*************************************************************************
     各个接口方法
     *************************************************************************/

    /**
     * 调用者通过此接口获得消息分组列表
     */
    public void getMsgGroupList(boolean isFromNet, final CallBack<ArrayList<InformationBean>> callBack) {
        // The local snapshot is delivered first, so the callback fires once immediately. When
        // isFromNet is true and the request succeeds, it fires a second time with the refreshed
        // list; a network error leaves only the first call.
        ArrayList<InformationBean> informations = getMsgGroupListFromLocal();
        callBack.onResult(informations);
        if (isFromNet) {
            getMsgGroupListFromNet(callBack);
        }
    }


    /**
     * 从网络中获得消息列表
     * <p/>
     * 网络获取成功则更新数据库后，返回本地数据
     */
    private void getMsgGroupListFromNet(final CallBack<ArrayList<InformationBean>> callBack) {
        HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/userMessage/queryMessageListAndUnreadMessage", "GET", SharedPreferenceUtils.getToken(), "");
        // onError is empty, so a failed request produces no callback beyond the local one already
        // sent by getMsgGroupList.
        OkHttpClientManager.getAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call request, Exception e) {
            }

            @Override
            public void onResponse(String responseBody) {
                if (informationBiz == null)
                    informationBiz = new InformationBiz();
                // Each parsed group carries its messages through getMessages, and updateDB stores
                // both the groups and those messages.
                ArrayList<InformationBean> infos = informationBiz.parseJson(responseBody);
                updateDB(infos, callBack);
            }
        });
    }


    /**
     * 网络请求回来之后 讲列表的概要信息更新数据库 同时讲消息详情更新至数据库中
     */
    private void updateDB(ArrayList<InformationBean> infos, CallBack<ArrayList<InformationBean>> callBack) {
        // Writes all groups in one transaction and collects each group's messages in a map keyed
        // by organizationId, the separator &Q!& and messageGroupCode. It then passes the map to
        // updateMsgTB and reports the list read back from the store. An exception skips
        // setTransactionSuccessful, so the whole group batch rolls back, but updateMsgTB and the
        // callback still run.
        String userId = SharedPreferenceUtils.getSavedUserAcount();
        SQLiteDatabase db = MsgDBHelper.getInstance().getWritableDatabase();
        HashMap<String, ArrayList<InformationDetailBean>> messages = new HashMap<>();
        db.beginTransaction();
        try {
            for (InformationBean informationBean : infos) {
                // Example: organization 12 and group HR give the key 12&Q!&HR, which updateMsgTB
                // splits back into 12 and HR.
                messages.put(informationBean.getOrganizationId() + "&Q!&" + informationBean.getMessageGroupCode(), informationBean.getMessages());
                ContentValues values = new ContentValues();
                values.put("userId", userId);
                values.put("organizationId", informationBean.getOrganizationId());
                values.put("messageGroupCode", informationBean.getMessageGroupCode());
                values.put("templateTypeCode", informationBean.getTemplateTypeCode());
                values.put("messageGroupName", informationBean.getMessageGroupName());
                values.put("messageGroupIconUrl", informationBean.getMessageGroupIconUrl());
                values.put("messageType", informationBean.getMessageType());
                values.put("creationDate", informationBean.getCreationDate());
                values.put("pushListTitle", informationBean.getPushListTitle());
                values.put("unreadCount", informationBean.getUnreadCount());
                // A group with unread messages is made visible again even if the user hid it.
                // Otherwise its current visibility is kept, and a group not yet stored defaults to
                // N.
                if (informationBean.getUnreadCount() > 0) {
                    values.put("del", "N");//当有新消息时 将类容可见
                } else {
                    values.put("del", getDeleteStatusByMessageGroupCode(informationBean.getOrganizationId(),informationBean.getMessageGroupCode()));
                }
                // replace removes any row with the same (organizationId, messageGroupCode) primary
                // key before inserting, so repeated refreshes overwrite a group instead of
                // duplicating it.
                db.replace("tb_msg_group", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                // The database is closed here; the later calls reopen it through the helper's
                // getWritableDatabase.
                db.close();
            }

        }
        updateMsgTB(messages);
        callBack.onResult(getMsgGroupListFromLocal());
    }

    /**
     * 获取消息在分组中的del状态
     */
    private String getDeleteStatusByMessageGroupCode(String orgId,String messageGroupCode) {
        // Reads the stored del flag for one group of the current user. It returns the first
        // matching row's value, or N when there is no row or the query throws.
        String sql = "select del from tb_msg_group where userId = ? and messageGroupCode = ? and organizationId = ?";
        String[] args = new String[]{String.valueOf(SharedPreferenceUtils.getSavedUserAcount()), String.valueOf(messageGroupCode), String.valueOf(orgId)};
        SQLiteDatabase db = MsgDBHelper.getInstance().getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, args);
            // Only the first row matters, so the loop returns on its first pass.
            while (cursor.moveToNext()){
                return cursor.getString(cursor.getColumnIndex("del"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return "N";
    }

    /**
     * 将消息详情更新保存至数据库中
     */
    private void updateMsgTB(HashMap<String, ArrayList<InformationDetailBean>> messages) {
        // Stores every message of every group in one transaction; tb_msg is keyed by
        // messageLineId, so a message already stored is replaced. A key without the separator
        // throws, which is caught below and rolls back the entire batch, not just that group.
        String userId = SharedPreferenceUtils.getSavedUserAcount();
        SQLiteDatabase db = MsgDBHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            Set<String> keys = messages.keySet();
            for (String key : keys) {
                String[] KEYS = key.split("&Q!&");
                if (KEYS.length < 2) {
                    throw new RuntimeException("key shuould be 'organizationId&Q!*&messageGroupCode'");
                }
                String orgId = KEYS[0];
                String messageGroupCode = KEYS[1];
                ArrayList<InformationDetailBean> msgs = messages.get(key);
                for (InformationDetailBean informationDetailBean : msgs) {
                    ContentValues values = new ContentValues();
                    values.put("messageLineId", informationDetailBean.getMessageLineId());
                    values.put("userId", userId);
                    values.put("pushListTitle", informationDetailBean.getPushListTitle());
                    values.put("organizationId", orgId);
                    values.put("messageGroupCode", messageGroupCode);
                    values.put("messageType", informationDetailBean.getMessageType());
                    values.put("isRead", informationDetailBean.getIsRead());
                    values.put("isOnline", informationDetailBean.getIsOnline());
                    values.put("pushListContent", informationDetailBean.getPushListContent());
                    values.put("creationDate", informationDetailBean.getCreationDate());
                    // extrasParams is kept as a JSON string; getMsgsBySql turns it back into a
                    // PushBean.
                    values.put("extrasParams", new Gson().toJson(informationDetailBean.getExtrasParams()));
                    db.replace("tb_msg", null, values);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * 从本地中获得信息分组列表
     */
    private ArrayList<InformationBean> getMsgGroupListFromLocal() {
        // Builds the visible group list from the current user's rows with del = N, then overwrites
        // counts, titles and dates from unread messages and sorts the result. Returns an empty
        // list if no rows match or the query throws.
        ArrayList<InformationBean> informations = new ArrayList<>();
        SQLiteDatabase db = MsgDBHelper.getInstance().getWritableDatabase();
        String sql = "select * from tb_msg_group where userId=? and del = 'N'";
        String[] args = new String[]{String.valueOf(SharedPreferenceUtils.getSavedUserAcount())};
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                InformationBean informationBean = new InformationBean();
                String messageGroupCode = cursor.getString(cursor.getColumnIndex("messageGroupCode"));
                String organizationId = cursor.getString(cursor.getColumnIndex("organizationId"));
                String templateTypeCode = cursor.getString(cursor.getColumnIndex("templateTypeCode"));
                String messageGroupName = cursor.getString(cursor.getColumnIndex("messageGroupName"));
                String messageGroupIconUrl = cursor.getString(cursor.getColumnIndex("messageGroupIconUrl"));
                String messageType = cursor.getString(cursor.getColumnIndex("messageType"));
                String creationDate = cursor.getString(cursor.getColumnIndex("creationDate"));
                String pushListTitle = cursor.getString(cursor.getColumnIndex("pushListTitle"));
                String unreadCount = cursor.getString(cursor.getColumnIndex("unreadCount"));
                informationBean.setMessageGroupCode(messageGroupCode);
                informationBean.setTemplateTypeCode(templateTypeCode);
                informationBean.setMessageGroupName(messageGroupName);
                informationBean.setMessageGroupIconUrl(messageGroupIconUrl);
                informationBean.setOrganizationId(organizationId);

                informationBean.setMessageType(messageType);
                informationBean.setCreationDate(creationDate);
                informationBean.setPushListTitle(pushListTitle);
                informationBean.setUnreadCount(0);//TODO 暂时只从tb_msg中计算消息个数
                informations.add(informationBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && cursor != null) {
                db.close();
                cursor.close();
            }
        }

        // 计算消息数量
        for (InformationBean informationBean : informations) {
            // Runs one tb_msg query per group after the group cursor is done. Each call changes
            // the bean in place, so its return value is not needed.
            getGropMsgBean(informationBean);
        }

        // Order comes from InformationBean's own compare method; a fresh instance serves only as
        // the Comparator.
        Collections.sort(informations, new InformationBean());// 排序
        return informations;
    }

    /**
     * 计算分组消息数量， 返回列表概要信息
     */
    private InformationBean getGropMsgBean(InformationBean informationBean) {
        // Unread rows come back oldest first, so the last element is the newest unread message and
        // supplies the group's title and date. Example: three unread rows give unreadCount 3 and
        // the third row's title. With no unread rows the count becomes 0 and the stored title and
        // date stay as they were.
        ArrayList<InformationDetailBean> informations = getMsgsUnReadByGroupCode(informationBean.getOrganizationId(), informationBean.getMessageGroupCode());
        if (informations.size() > 0) {
            informationBean.setUnreadCount(informations.size());
            informationBean.setPushListTitle(informations.get(informations.size() - 1).getPushListTitle());
            informationBean.setCreationDate(informations.get(informations.size() - 1).getCreationDate());
        } else {
            informationBean.setUnreadCount(0);
        }
        return informationBean;
    }


    /**
     * 根据组ID获取消息列表<p/>
     * 1.优先从本地获取，时间倒序
     * 2.将未读消息按时间倒序排列，插入从本地获取的信息之前
     * 3.本地无数据时从服务器中获取
     */
    public void getMsgsByGroupCode(final String organizationId, final String msgGroupCode, @Nullable String msgLineId, final int pageSize, final int index, final CallBack<ArrayList<InformationDetailBean>> callBack) {
        ArrayList<InformationDetailBean> informationDetailBeens = new ArrayList<>();
        // The local page holds only read messages (isRead = Y), newest first. Unread ones are
        // added separately below, so they never take up page slots.
        informationDetailBeens = getMsgsByGroupCodeFromLocal(organizationId, msgGroupCode, pageSize, index);//优先获取本地数据 网络慢

        //未读消息按时间倒序排列
        if (index == 0) {//只有第一页需要 插入未读
            // Unread rows arrive oldest first, so reversing puts the newest unread message at the
            // top.
            ArrayList<InformationDetailBean> unReadList = getMsgsUnReadByGroupCode(organizationId, msgGroupCode);
            Collections.reverse(unReadList);
            if (unReadList.size() > 0) {
                //未读 在未读消息后插一个特殊标记
                InformationDetailBean informationDetailBean = new InformationDetailBean();
                informationDetailBean.setCreationDate("- 以下为新消息 -");
                // Inserting the marker at 0 and then the unread list at 0 gives: unread messages
                // newest first, then the marker bean whose creationDate holds the divider text,
                // then the read page. Example: two unread and 20 read messages give 23 items, with
                // the marker at index 2.
                informationDetailBeens.add(0, informationDetailBean);
                informationDetailBeens.addAll(0, unReadList);
            }
        }
        // Only when both the read page and the unread list are empty does it fall back to the
        // server, which reports later through the same callback.
        if (informationDetailBeens.size() > 0) {//本地有数据
            callBack.onResult(informationDetailBeens);
        } else {
            getMsgsByGroupCodeFromNet(organizationId, msgGroupCode, msgLineId, pageSize, index, callBack);
        }
    }

    /**
     * 根据组ID从服务器中获取消息列表
     */
    private ArrayList<InformationDetailBean> getMsgsByGroupCodeFromNet(final String organizationId, final String msgGroupCode, @Nullable String msgLineId, final int pageSize, final int index, final CallBack<ArrayList<InformationDetailBean>> callBack) {
        // The returned list is the empty one created here; results reach the caller only through
        // callBack from the asynchronous handlers.
        ArrayList<InformationDetailBean> informationDetailBeens = new ArrayList<>();
        String argMsgLineId = "";
        // A null msgLineId leaves the messageLineId parameter out of the URL entirely.
        if (msgLineId != null) {
            argMsgLineId = "&messageLineId=" + msgLineId;
        }
        // Asks for three pages' worth of rows: pageSize 20 sends pagesize=60, which fills the
        // store beyond the page being requested.
        String url = String.format("i/api/userMessage/queryMessageDetailByMessageLineId?messageGroupCode=%s%s&pagesize=%d&organizationId=%s", msgGroupCode, argMsgLineId, pageSize * 3, organizationId);
        HttpInfoBean httpInfoBean = new HttpInfoBean(url, "GET", SharedPreferenceUtils.getToken(), "");
        OkHttpClientManager.getAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call request, Exception e) {
                // On failure the caller still gets the local page, which may be empty.
                callBack.onResult(getMsgsByGroupCodeFromLocal(organizationId, msgGroupCode, pageSize, index));
            }

            @Override
            public void onResponse(String responseBody) {
                if (informationDetailBiz == null)
                    informationDetailBiz = new InformationDetailBiz();
                ArrayList<InformationDetailBean> informationDetailBeens = informationDetailBiz.getInformationDetailList(responseBody);
                for (InformationDetailBean bean : informationDetailBeens) {
                    // Fetched messages are marked read before storing because
                    // getMsgsByGroupCodeFromLocal selects only isRead = Y. Without this they would
                    // be missing from the page sent back.
                    bean.setIsRead("Y");
                }
                HashMap<String, ArrayList<InformationDetailBean>> map = new HashMap<String, ArrayList<InformationDetailBean>>();
                // Uses the updateMsgTB key format so the stored rows are tagged with this
                // organization and group code.
                map.put(organizationId + "&Q!&" + msgGroupCode, informationDetailBeens);
                updateMsgTB(map);
                callBack.onResult(getMsgsByGroupCodeFromLocal(organizationId, msgGroupCode, pageSize, index));
            }
        });
        return informationDetailBeens;
    }

    /**
     * 根据组ID从本地获取消息列表
     * 时间倒序排列
     */
    private ArrayList<InformationDetailBean> getMsgsByGroupCodeFromLocal(String organizationId, String messageGroupCode, int pageSize, int index) {
        // The offset is index * pageSize: pageSize 20 and index 2 give limit 40,20, which is rows
        // 41 to 60 newest first. creationDate is a text column, so the order is by string
        // comparison.
        String sql = String.format("select *from tb_msg where organizationId = ? and messageGroupCode = ? and userId = ? and isRead = 'Y' order by creationDate DESC limit %d,%d", index * pageSize, pageSize);
        String[] args = new String[]{String.valueOf(organizationId), String.valueOf(messageGroupCode), String.valueOf(SharedPreferenceUtils.getSavedUserAcount())};
        return getMsgsBySql(sql, args);
    }

    /**
     * 根据组ID标记其下所有消息为已读
     */
    public void setMsgReadByGroupCode(String organizationId, String messageGroupCode) {
        // Marking the whole group read empties its unread query. The next group list then shows a
        // count of 0, and its messages move into the paged read list.
        String sql = "update tb_msg set isRead = 'Y' where organizationId = ? and messageGroupCode = ? and userId = ?";
        Object[] args = new Object[]{String.valueOf(organizationId), String.valueOf(messageGroupCode), String.valueOf(SharedPreferenceUtils.getSavedUserAcount())};
        SQLiteDatabase db = MsgDBHelper.getInstance().getWritableDatabase();
        try {
            db.execSQL(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 根据消息ID标记已读
     */
    public void setMsgReadByMessageLineId(String messageLineId) {
        // Same effect for a single message, matched by messageLineId for the current user.
        String sql = "update tb_msg set isRead = 'Y' where messageLineId =? and userId = ?";
        Object[] args = new Object[]{String.valueOf(messageLineId), String.valueOf(SharedPreferenceUtils.getSavedUserAcount())};
        SQLiteDatabase db = MsgDBHelper.getInstance().getWritableDatabase();
        try {
            db.execSQL(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 根据GroupCode删除组
     * 删除即为将 消息设置为不可见
     */
    public void deleteMsgGroupByGropCode(String organizationId, String messageGroupCode) {
        // Soft delete: the row stays, but the local group list skips rows with del = Y. updateDB
        // sets del back to N when the server reports unread messages for the group.
        String sql = "update tb_msg_group set del = 'Y' where organizationId = ? and messageGroupCode = ? and userId = ?";
        Object[] args = new Object[]{String.valueOf(organizationId), String.valueOf(messageGroupCode), String.valueOf(SharedPreferenceUtils.getSavedUserAcount())};
        SQLiteDatabase db = MsgDBHelper.getInstance().getWritableDatabase();
        try {
            db.execSQL(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 根据GroupCode查询所有未读的数据并返回
     */
    private ArrayList<InformationDetailBean> getMsgsUnReadByGroupCode(String organizationId, String messageGroupCode) {
        // getGropMsgBean relies on this ascending order (last means newest), and
        // getMsgsByGroupCode reverses it.
        String sql = "select *from tb_msg where organizationId = ? and messageGroupCode = ? and isRead = 'N' and userId = ? order by creationDate ASC";
        String[] args = new String[]{String.valueOf(organizationId), String.valueOf(messageGroupCode), String.valueOf(SharedPreferenceUtils.getSavedUserAcount())};
        return getMsgsBySql(sql, args);
    }

/***************************************************************************************************************
 内部私有的使用方法
 ***************************************************************************************************************/

    /**
     * @param sql 需要执行的字符串
     * @param args 查询参数
     * @return 获得数据列表
     */
    private ArrayList<InformationDetailBean> getMsgsBySql(String sql, String[] args) {
        // Maps each tb_msg row to an InformationDetailBean and closes the database afterwards.
        // Returns an empty list when nothing matches or the query throws.
        ArrayList<InformationDetailBean> msgs = new ArrayList<>();
        SQLiteDatabase db = MsgDBHelper.getInstance().getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                InformationDetailBean informationDetailBean = new InformationDetailBean();
                String messageGroupCode = cursor.getString(cursor.getColumnIndex("messageGroupCode"));
                String organizationId = cursor.getString(cursor.getColumnIndex("organizationId"));
                String messageLineId = cursor.getString(cursor.getColumnIndex("messageLineId"));
                String pushListTitle = cursor.getString(cursor.getColumnIndex("pushListTitle"));
                String messageType = cursor.getString(cursor.getColumnIndex("messageType"));
                String isOnline = cursor.getString(cursor.getColumnIndex("isOnline"));
                String pushListContent = cursor.getString(cursor.getColumnIndex("pushListContent"));
                String creationDate = cursor.getString(cursor.getColumnIndex("creationDate"));
                String extrasParams = cursor.getString(cursor.getColumnIndex("extrasParams"));
                informationDetailBean.setMessageLineId(messageLineId);
                informationDetailBean.setPushListTitle(pushListTitle);
                informationDetailBean.setMessageType(messageType);
                informationDetailBean.setIsOnline(isOnline);
                informationDetailBean.setPushListContent(pushListContent);
                informationDetailBean.setCreationDate(creationDate);
                // A null column value yields a null PushBean from Gson.
                informationDetailBean.setExtrasParams(new Gson().fromJson(extrasParams, PushBean.class));
                msgs.add(informationDetailBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && cursor != null) {
                db.close();
                cursor.close();
            }
        }
        return msgs;
    }


    /**
     * Single-method result sink; it is called both directly from the calling method and from
     * OkHttpClientManager's response handlers.
     */
    public interface CallBack<T> {
        void onResult(T t);
    }

    /**
     * Holder idiom: instance is built when this nested class is first loaded by getInstance.
     */
    private static class SingletonHolder {
        static MsgApi instance = new MsgApi();
    }
}
