/*
 * Sends collect and uncollect requests for one message and reports the outcome with toasts.
 * Callers first set the target, either a CollectionBean directly or a ChannelMessageDetailBean
 * that convert copies into one. collect then builds the JSON body, shows a modal progress dialog
 * and posts the request asynchronously. After a confirmed uncollect, the optional OnResultListener
 * receives the bean so the caller can drop it from a list.
 */
package com.zennomex.hrms.presenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import com.zennomex.hrms.bean.ChannelMessageDetailBean;
import com.zennomex.hrms.bean.CollectionBean;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.cordovaplugin.YouTuiUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏的控制类
 */
public class CollectionPresenter {
    private static final String TAG = "CollectionPresenter";

    private Activity activity;
    /**
     * Must be set through one of the two setters before collect runs, or collect throws
     * NullPointerException.
     */
    private CollectionBean collectionBean;
    private ProgressDialog dialog;
    private YouTuiUtil youTui;

    public void setListener(OnResultListener listener) {
        this.listener = listener;
    }

    private OnResultListener listener;

    /**
     * Called only after the server confirms a successful uncollect, never after a collect.
     */
    public interface OnResultListener{
        void onRemoveItem(CollectionBean collectionBean);
    }

    public CollectionPresenter(Activity activity) {
        this.activity = activity;

    }

    public void setCollectionBean(CollectionBean collectionBean) {
        this.collectionBean = collectionBean;
    }

    public void setChannelMessageDetailBean(ChannelMessageDetailBean channelMessageDetailBean) {
        this.collectionBean = convert(channelMessageDetailBean);
    }

    /**
     * 将渠道消息详情转成收藏类
     * @param bean 渠道消息类
     * @return 收藏类
     */
    private CollectionBean convert(ChannelMessageDetailBean bean) {
        // messageCollectId and collectType are not copied, so a bean built here is sent with
        // collectType channel.
        CollectionBean collectionBean = new CollectionBean();
        collectionBean.setMessageId(bean.getMessageId());
        collectionBean.setPushImg(bean.getPushImg());
        collectionBean.setMessageType(bean.getMessageType());
        collectionBean.setRedirectUrl(bean.getRedirectUrl());
        collectionBean.setPushListTitle(bean.getPushListTitle());
        collectionBean.setPushListContent(bean.getPushListContent());

        return collectionBean;
    }

    /**
     * When on is true the message is collected, and when false it is uncollected. Only the
     * uncollect sends messageCollectId.
     */
    public void collect(final boolean on){
        JSONObject params = new JSONObject();
        try {
            params.put("messageId", collectionBean.getMessageId());
            if(!on) {
                params.put("messageCollectId", collectionBean.getMessageCollectId());
            }
            params.put("isCollect", on ? "Y" : "N");
            params.put("collectType", collectionBean.getCollectType() == null ? "channel" : collectionBean.getCollectType());
        } catch (JSONException e) {
            e.printStackTrace();
            // Returning here means no dialog is shown and no request is sent.
            return;
        }
        Log.d(TAG, "collect: send+"+params.toString());
        // Each callback path below dismisses this dialog, including the JSON-failure path.
        dialog = ProgressDialog.show(activity,"","请稍后...");
        HttpInfoBean infoBean = new HttpInfoBean("i/api/collectMsg", "POST",
                SharedPreferenceUtils.getToken(),params.toString());
        OkHttpClientManager.postAsyn(infoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                // The prefix is empty for collect and 取消 for uncollect, so both outcomes reuse one
                // message.
                Toast.makeText(activity,(on?"":"取消")+"收藏失败，请稍后再试",Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: "+response);
                dialog.dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    // getBoolean throws when success is missing or not coercible to a boolean,
                    // which ends in the failure toast below.
                    boolean success = object.getBoolean("success");
                    if(success){
                        Toast.makeText(activity,(on?"":"取消")+"收藏成功",Toast.LENGTH_SHORT).show();
                        if(listener!=null && !on)
                            listener.onRemoveItem(collectionBean);
                    }else{
                        Toast.makeText(activity,(on?"":"取消")+"收藏失败，请稍后再试",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(activity,(on?"":"取消")+"收藏失败，请稍后再试",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
