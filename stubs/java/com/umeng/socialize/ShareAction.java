/*
 * Stand-in for the Umeng share SDK's ShareAction (no share SDK here). open() shows a share board
 * listing the asked platforms and then the added buttons, and reports the pick to the
 * ShareBoardlistener (platform null for a button). share() hands the web page (title, description,
 * URL) to the platform's app: QQ and QZone to QQ, the WeChat ones to WeChat, SMS and e-mail to the
 * system's apps for them. A platform whose app is not installed reports onError.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    private final Activity activity;
    private final List<SHARE_MEDIA> displayList = new ArrayList<>();
    private final List<SnsPlatform> buttons = new ArrayList<>();
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private UMWeb web;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList.clear();
        for (SHARE_MEDIA media : list) {
            displayList.add(media);
        }
        return this;
    }

    /** showWord names a string resource (shown, or the keyword if there is none); icons are not shown. */
    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        SnsPlatform button = new SnsPlatform();
        int id = activity.getResources().getIdentifier(showWord, "string", activity.getPackageName());
        button.mShowWord = id != 0 ? activity.getString(id) : keyword;
        button.mKeyword = keyword;
        buttons.add(button);
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public void open() {
        final List<SnsPlatform> entries = new ArrayList<>();
        final List<SHARE_MEDIA> medias = new ArrayList<>();
        for (SHARE_MEDIA media : displayList) {
            SnsPlatform entry = new SnsPlatform();
            entry.mKeyword = media.toString();
            entry.mShowWord = label(media);
            entries.add(entry);
            medias.add(media);
        }
        for (SnsPlatform button : buttons) {
            entries.add(button);
            medias.add(null);
        }
        String[] labels = new String[entries.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = entries.get(i).mShowWord;
        }
        // The board is a plain text list dialog; the Umeng SDK shows its own share board with each
        // platform's icon.
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (boardListener != null) {
                            boardListener.onclick(entries.get(which), medias.get(which));
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public void share() {
        if (callback != null) {
            callback.onStart(platform);
        }
        Intent intent = shareIntent();
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            if (callback != null) {
                callback.onError(platform, new IllegalStateException(label(platform) + "未安装"));
            }
            return;
        }
        activity.startActivity(intent);
        // onResult follows as soon as the app is launched, whatever the user then does there; in
        // the Umeng SDK it reports a finished share, and this stub never calls onCancel.
        if (callback != null) {
            callback.onResult(platform);
        }
    }

    private Intent shareIntent() {
        StringBuilder text = new StringBuilder();
        if (web != null) {
            for (String part : new String[]{web.getTitle(), web.getDescription(), web.toUrl()}) {
                if (part != null && !part.isEmpty()) {
                    text.append(text.length() > 0 ? "\n" : "").append(part);
                }
            }
        }
        Intent intent;
        switch (platform) {
            case SMS:
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                intent.putExtra("sms_body", text.toString());
                return intent;
            case EMAIL:
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_SUBJECT, web != null ? web.getTitle() : "");
                intent.putExtra(Intent.EXTRA_TEXT, text.toString());
                return intent;
            default:
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, text.toString());
                // WEIXIN_CIRCLE and WEIXIN_FAVORITE open the same WeChat send screen as WEIXIN,
                // with plain text only, where the Umeng SDK posts a link card straight to moments
                // or favourites.
                intent.setPackage(platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE
                        ? "com.tencent.mobileqq" : "com.tencent.mm");
                return intent;
        }
    }

    private static String label(SHARE_MEDIA media) {
        switch (media) {
            case QQ:
                return "QQ";
            case QZONE:
                return "QQ空间";
            case WEIXIN:
                return "微信";
            case WEIXIN_CIRCLE:
                return "微信朋友圈";
            case WEIXIN_FAVORITE:
                return "微信收藏";
            case SMS:
                return "短信";
            default:
                return "邮件";
        }
    }
}
