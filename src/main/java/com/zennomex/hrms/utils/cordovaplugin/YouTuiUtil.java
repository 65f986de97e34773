/*
 * Opens a share board for a web link and carries out the chosen share. A share overload stores the
 * content as a UMWeb. When a channel message or collection item is given, it also keeps that bean
 * so the board's custom "hmap" button can hand it to Utils instead. initTemplate first checks
 * phone-state and storage permissions on Android 6.0 and later; if either is missing it requests
 * them, and the host must pass the result to onRequestPermissionResult before template opens the
 * board. Platform shares report back to this object through UMShareListener, and
 * returnPluginResult turns a numeric result code into JSON for a Callback.
 */
package com.zennomex.hrms.utils.cordovaplugin;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.zennomex.hrms.bean.ChannelMessageDetailBean;
import com.zennomex.hrms.bean.CollectionBean;
import com.zennomex.hrms.utils.Utils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import org.json.JSONException;
import org.json.JSONObject;

public class YouTuiUtil implements UMShareListener{

    /**
     * Request code used for both Activity and Fragment permission requests;
     * onRequestPermissionResult reacts only to this value.
     */
    public final static int REQUEST_PERMISSION_CODE = 0x20;

    private static final String TAG = "Youtui";

    private Activity activity;

    private Fragment fragment;
    /**
     * Set by share(String, String, String, String) and sent to whichever platform is picked on the
     * board.
     */
    private UMWeb shareData;
    private Callback callbackContext;

    /**
     * Content for the "hmap" button; template checks collectionBean before channelBean.
     */
    private ChannelMessageDetailBean channelBean;

    private CollectionBean collectionBean;

    public YouTuiUtil(Activity activity, Callback callbackContext) {
        this.activity = activity;
        this.callbackContext = callbackContext;
    }

    /**
     * getActivity is read once here, so the fragment must already be attached or activity is null;
     * permission requests then go through the fragment.
     */
    public YouTuiUtil(Fragment fragment,Callback callbackContext) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.callbackContext = callbackContext;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        Log.d(TAG, "onStart: "+share_media.toString());
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        Log.d(TAG, "onStart: "+share_media.toString());


    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {

    }

    /**
     * Receives the JSON built by returnPluginResult: success for code 0, error for -1 and -2.
     */
    public interface Callback {
        void success(JSONObject json);
        void error(JSONObject json);
    }


    /**
     * Requests only the missing permissions. For example, with phone state granted but storage
     * not, the array holds just WRITE_EXTERNAL_STORAGE. When both are granted, the board opens at
     * once.
     */
    private void initTemplate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isGivePhoneState = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            boolean isGiveExternalStorage = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            String[] permissions = new String[]{};
            if (!isGivePhoneState&&!isGiveExternalStorage){
                permissions = new String[] {Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
            }else if(!isGivePhoneState) {
                permissions = new String[] {Manifest.permission.READ_PHONE_STATE};

            }else if(!isGiveExternalStorage){
                permissions = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            }
            //两项权限都已授予时直接打开分享面板
            if (isGivePhoneState&&isGiveExternalStorage) {
                template();
            } else {
                //请求权限
                if(fragment!=null){
                    // Requesting through the fragment delivers the result to the fragment's
                    // callback rather than the activity's.
                    fragment.requestPermissions(permissions,REQUEST_PERMISSION_CODE);
                }else {
                    ActivityCompat.requestPermissions(activity, permissions, REQUEST_PERMISSION_CODE);
                }
            }
        } else {
            // Before Android 6.0 permissions are granted at install time, so no runtime check is
            // needed.
            template();
        }

    }

    /**
     * Shows seven platforms plus one custom button. The click callback tells them apart by
     * share_media, which is null for the custom button; that button is then matched by its keyword
     * "hmap".
     */
    private void template() {
        new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.WEIXIN_FAVORITE,SHARE_MEDIA.SMS,
                        SHARE_MEDIA.EMAIL)
                .addButton("ument_socialize_text_hmap","hmap","icon","icon")
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        if(share_media==null){
                            if("hmap".equals(snsPlatform.mKeyword)) {
                                // A collection item takes precedence over a channel message when
                                // both are set; with neither, a toast reports that the content
                                // does not exist.
                                if(collectionBean!=null){
                                    Utils.startChannelShareCollectionBean(activity,collectionBean);
                                }else if(channelBean!=null){
                                    Utils.startChannelShareChannelMessageDetailBean(activity,channelBean);
                                }else {
                                    Toast.makeText(activity,"内容不存在,分享失败",Toast.LENGTH_SHORT).show();
                                }
                            }
                        }else {
                            // A fresh ShareAction sends the stored shareData to the picked
                            // platform and reports start and result to this object's listener
                            // methods.
                            new ShareAction(activity).setPlatform(share_media)
                                    .setCallback(YouTuiUtil.this)
                                    .withMedia(shareData)
                                    .share();
                        }

                    }
                }).open();
    }

    /**
     * Only REQUEST_PERMISSION_CODE is handled, and grantResults is not read; READ_PHONE_STATE is
     * re-checked directly. The board opens when that permission is granted, whatever the storage
     * outcome; otherwise a long toast asks the user to enable the device-info permission in
     * settings.
     */
    public void onRequestPermissionResult(int requestCode, String permissions[], int[] grantResults){
        switch (requestCode){
            case REQUEST_PERMISSION_CODE:
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    template();
                } else {
                    Toast.makeText(activity, "打开分享失败，请在（设置->应用管理）为本应用开启读取设备信息权限！", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    public void share(String shareTitle,String shareUrl,String shareDesc,String imageUrl){
        // Argument order here is url, title, description, thumbnail; the thumbnail is built from
        // imageUrl with the activity as context.
        shareData = new UMWeb(shareUrl,shareTitle,shareDesc, new UMImage(activity, imageUrl));
        initTemplate();
    }
    
    public void share(ChannelMessageDetailBean channelBean){
        // Stored even when null; any earlier collectionBean is cleared so the "hmap" button shares
        // this message, or reports missing content if it is null.
        this.channelBean = channelBean;
        this.collectionBean = null;
        if(channelBean!=null){
            String title = channelBean.getPushListTitle();
            String imgUrl = channelBean.getPushImg();
            String desc = channelBean.getPushListContent();
            String url = channelBean.getRedirectUrl();
            // Runs the permission check and, once it passes, opens the board with this message's
            // fields as the web share.
            share(title,url,desc,imgUrl);
        }else {
            Toast.makeText(activity,"分享内容为空",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * channelBean is not cleared here, but template checks collectionBean first, so a non-null
     * item is what the "hmap" button shares.
     */
    public void share(CollectionBean collectionBean){
        this.collectionBean = collectionBean;
        if(collectionBean!=null){
            String title = collectionBean.getPushListTitle();
            String imgUrl = collectionBean.getPushImg();
            String desc = collectionBean.getPushListContent();
            String url = collectionBean.getRedirectUrl();
            share(title,url,desc,imgUrl);
        }else {
            Toast.makeText(activity,"分享内容为空",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 返回 cordova插件数据
     * @param resultCode
     */
    public void returnPluginResult(int resultCode,Callback callbackContext){
        // 0 sends code "0" with SHARE_SUCCESS through success. -1 sends "-1" with SHARE_ERROR, and
        // -2 sends "-2" with USER_CANCELED, both through error. Any other code sends nothing.
        Log.i(TAG, "plugin resultCode = " + resultCode);
        JSONObject result = new JSONObject();
        if (resultCode==0){//分享成功
            Log.i(TAG, "分享成功！");
            // If put fails, the stack trace is printed and the callback still receives whatever
            // was already added.
            try {
                result.put("code","0");
                result.put("message", "SHARE_SUCCESS");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callbackContext.success(result);
        }else if(resultCode==-1){//分享失败
            Log.i(TAG, "分享失败！");
            try {
                result.put("code","-1");
                result.put("message", "SHARE_ERROR");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callbackContext.error(result);
        }else if(resultCode==-2){
            Log.i(TAG, "取消分享！");
            try {
                result.put("code","-2");
                result.put("message", "USER_CANCELED");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callbackContext.error(result);
        }
    }
    
    public void onDestroy() {
        // Frees the share API's resources held for this activity, so call it from the host's own
        // onDestroy.
        UMShareAPI.get(activity).release();
    }
    
}
