/*
 * Handles RongIM conversation events. Portrait and message taps open in-app screens, and long
 * presses show an options menu of copy, delete, recall and forward. Image taps open a picture
 * pager, and rich-content taps either open a locally installed child app page, when the extra
 * JSON's action asks for it, or open the message URL in a web channel activity. Long-press menus
 * are built per content type: recall appears only for the current user's own messages within two
 * minutes of sending, and forwarding, plus copying for text, is dropped while the static
 * IS_SECRET_HOME flag is set. Chosen items are matched back by their label text and dispatched to
 * shared delete, recall, copy and forward helpers.
 */
package com.zennomex.hrms.im.receiver;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zennomex.hrms.activity.UserInfoActivity;
import com.zennomex.hrms.base.BaseOpenChannelOnlinelActivity;
import com.zennomex.hrms.base.BaseOpenNativeActivity;
import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.bean.ChannelMessageDetailBean;
import com.zennomex.hrms.database.HotpatchDataBaseUtils;
import com.zennomex.hrms.im.activity.MulReSendMsgActivity;
import com.zennomex.hrms.im.activity.MyPicturePagerActivity;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.DynamicOptionPopupDialog;
import com.melink.bqmmplugin.rc.EmojiMessage;

import io.rong.imkit.RongIM;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * conversation listener.
 */
public class ConversationBehaviorListener implements RongIM.ConversationBehaviorListener {
    private static final String TAG = "ConversationBehavior";
    /**
     * Static and public, so one flag is shared by every listener instance. It is read when a
     * long-press menu is built, not when an item is clicked, so changing it affects only menus
     * opened afterwards.
     */
    public static boolean IS_SECRET_HOME = false;

    /**
     * 用户点击头像时的回调.
     */
    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        // Returning true tells the kit the portrait tap was handled here.
        UserInfoActivity.startActivity(context, userInfo.getUserId());
        return true;
    }

    /**
     * 用户长按头像时的回调
     */
    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        // Returning false leaves portrait long presses to the kit's default handling.
        return false;
    }

    /**
     * Returns true only for image and rich-content messages, the two types opened here. A null
     * message or any other content type returns false.
     */
    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        boolean isProcess = false;
        if (message != null) {
            MessageContent content = message.getContent();
            if (content instanceof ImageMessage) {
                Intent intent = new Intent(context, MyPicturePagerActivity.class);
                intent.putExtra("message", message);
                context.startActivity(intent);
                isProcess = true;
            } else if (content instanceof RichContentMessage) {
                RichContentMessage richContentMessage = (RichContentMessage) content;
                String extra = richContentMessage.getExtra();
                // A missing extra, an unparsable extra, or any action other than
                // "richMsgOpenByChildApp" all fall back to opening the URL.
                if (extra != null) {
                    try {
                        JSONObject extJson = new JSONObject(extra);
                        String action = extJson.optString("action");
                        if (action != null && "richMsgOpenByChildApp".equals(action)) {
                            openRichMsgByChildApp(context, extJson);
                        } else {
                            openRichMsgByUrl(context, richContentMessage);
                        }
                    } catch (JSONException e) {
                        openRichMsgByUrl(context, richContentMessage);
                        e.printStackTrace();
                    }
                } else {
                    openRichMsgByUrl(context, richContentMessage);
                }
                isProcess = true;
            }
        }
        return isProcess;
    }

    /**
     * Opens the rich message's URL in BaseOpenChannelOnlinelActivity and fills a
     * ChannelMessageDetailBean from the message's URL, title, image and content. A
     * "shareRichMessage" extra sets only the toolbar flag and title. Any other extra sets the
     * channel title and attaches the bean with message id, forward flag and channel id.
     */
    private void openRichMsgByUrl(Context context, RichContentMessage richContentMessage) {
        Intent intent = new Intent(context, BaseOpenChannelOnlinelActivity.class);
        intent.putExtra("target_url", richContentMessage.getUrl());
        String extra = richContentMessage.getExtra();
        ChannelMessageDetailBean bean = new ChannelMessageDetailBean();
        bean.setRedirectUrl(richContentMessage.getUrl());
        bean.setPushListTitle(richContentMessage.getTitle());
        bean.setPushImg(richContentMessage.getImgUrl());
        bean.setPushListContent(richContentMessage.getContent());
        // With an empty extra only the title is set, and the bean is never attached to the intent.
        if (!StringUtils.isEmpty(extra)) {
            try {
                JSONObject extraJson = new JSONObject(extra);
                String action = extraJson.optString("action");
                if (action != null && action.equals("shareRichMessage")) {
                    intent.putExtra("hide_toolbar", extraJson.optString("isCoverNavBar"));
                    intent.putExtra("title", richContentMessage.getTitle());
                } else {
                    // optString returns "" when the key is absent, so the message title is used as
                    // a fallback. Example: extra {"channelName":"News"} gives title "News", while
                    // extra {} gives richContentMessage.getTitle().
                    String channelName = extraJson.optString("channelName");
                    if (!TextUtils.isEmpty(channelName)) {
                        intent.putExtra("title", channelName);
                        bean.setChannelName(channelName);
                    } else {
                        intent.putExtra("title", richContentMessage.getTitle());
                    }
                    bean.setMessageId(extraJson.optString("messageId"));
                    bean.setCanForward(extraJson.optString("canForward"));
                    bean.setChannelId(extraJson.optString("channelId"));
                    intent.putExtra("EXTRA_CHANNEL_BEAN", bean);
                }
            } catch (JSONException e1) {
                // If the extra cannot be parsed, no title or bean is added, but the activity still
                // opens with the URL.
                e1.printStackTrace();
            }
        } else {
            intent.putExtra("title", richContentMessage.getTitle());
        }
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not itself an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * "menuId" is required through getString; if it is missing, the exception is caught and
     * nothing opens. The other fields default to "" through optString.
     */
    private void openRichMsgByChildApp(Context context, JSONObject extJson) {
        try {
            String menuId = extJson.getString("menuId");
            String title = extJson.optString("title");
            String menuLocalPath = extJson.optString("menuLocalPath");
            String isCoverNavBar = extJson.optString("isCoverNavBar");
            String menuName = extJson.optString("menuName");
            ApplicationBean appBean = new ApplicationBean();
            appBean.setMenuId(menuId);
            appBean.setTitle(title);
            appBean.setMenuLocalPath(menuLocalPath);
            appBean.setIsCoverNavBar(isCoverNavBar);
            appBean.setMenuName(menuName);
            doOpenNativePage(context, appBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the child app's page under filesDir/www and opens it in BaseOpenNativeActivity. It
     * first tries www/<menuId>/<menuLocalPath>. If that is not an existing file inside the menu's
     * own directory, it uses the local path stored for this menu id in the hot-patch records, and
     * shows a download prompt when that file is also missing.
     */
    private void doOpenNativePage(Context context, ApplicationBean menuInfo) {
        String menuPath;
        // All stored menu records, keyed by menu id. They are queried up front even when the
        // direct path turns out to work.
        HashMap<String, ApplicationBean> mLocalMenuInfo = HotpatchDataBaseUtils.queryAll(null);

        // Example: menuId "m1" and menuLocalPath "index.html?x=1" give menuPath
        // "m1/index.html?x=1".
        menuPath = menuInfo.getMenuId() + "/" + menuInfo.getMenuLocalPath();

        String wwwDir = context.getFilesDir().getPath() + "/www/";
        String uri = wwwDir + menuPath;
        String menuDir = wwwDir + menuInfo.getMenuId();
        // Both containment checks must pass before the file test, so a path that resolves outside
        // www/<menuId> counts as not found. Example: menuLocalPath "../other/a.html" resolves to
        // www/other/a.html, which is outside www/m1, so the fallback below runs.
        boolean isFileExist = isInsideDir(wwwDir, menuDir) && isInsideDir(menuDir, uri) && Utils.isFileExist(uri);
        if (!isFileExist) {
            // fall back to the locally stored entry of the menu
            if (mLocalMenuInfo.get(menuInfo.getMenuId()) == null) {
                // With no stored record for the menu id, this fixed value becomes the path tested
                // below.
                menuPath = "aaaadsa";
            } else {
                menuPath = mLocalMenuInfo.get(menuInfo.getMenuId()).getMenuLocalPath();
            }

            uri = context.getFilesDir().getPath() + "/www/" + menuPath;
            // When the fallback file is also missing, a toast names the menu to download and
            // nothing opens.
            if (!Utils.isFileExist(uri)) {
                Toast.makeText(context, "请下载应用'" + menuInfo.getMenuName() + "'后重试!", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The query string is taken from the requested menuLocalPath, not from the fallback path,
        // and appended to the URL. Example: "index.html?x=1" gives tmpParms "?x=1", and a path
        // with no "?" gives "".
        int paramIndex = menuInfo.getMenuLocalPath().indexOf("?");
        String tmpParms = paramIndex >= 0 ? menuInfo.getMenuLocalPath().substring(paramIndex) : "";
        // Even when a file was found, the page opens only if the hot-patch database reports the
        // menu; otherwise the method returns without any message.
        if (HotpatchDataBaseUtils.isMenuExist(menuInfo)) {
            Intent intent = new Intent(Utils.getContext(), BaseOpenNativeActivity.class);
            // target_url is relative ("www/..."), while target_path is the absolute directory of
            // the menu.
            intent.putExtra("target_url", "www/" + menuPath + tmpParms);
            intent.putExtra("hide_toolbar", menuInfo.getIsCoverNavBar());
            intent.putExtra("title", menuInfo.getMenuName());
            intent.putExtra("target_path", context.getFilesDir().getAbsolutePath().concat("/www/").concat(menuInfo.getMenuId()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    /**
     * Returns true only when path, with any query string removed, canonicalizes to a location
     * strictly below baseDir. Canonicalization resolves "." and ".." segments, and an IOException
     * counts as outside. Example: base /files/www and path /files/www/m1/a.html?x give
     * /files/www/m1/a.html, which starts with /files/www/, so the result is true.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            int queryIndex = path.indexOf('?');
            String filePath = queryIndex >= 0 ? path.substring(0, queryIndex) : path;
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            // The separator suffix stops a sibling such as /files/wwwx from matching base
            // /files/www, and excludes baseDir itself.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean onMessageLinkClick(Context context, String s) {
        // Returning false leaves link clicks to the kit's default handling.
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        // Starts as handled; only content types outside the list reset it to false. Voice, image,
        // location, file and emoji messages share the generic menu, while text and rich content
        // get their own.
        boolean isProcess = true;
        if (message.getContent() instanceof TextMessage) {
            onLongClickTextMessage(context, view, message);
        } else if (message.getContent() instanceof VoiceMessage) {
            onLongClickMessage(context, view, message);
        } else if (message.getContent() instanceof ImageMessage) {
            onLongClickMessage(context, view, message);
        } else if (message.getContent() instanceof LocationMessage) {
            onLongClickMessage(context, view, message);
        } else if (message.getContent() instanceof FileMessage) {
            onLongClickMessage(context, view, message);
        } else if (message.getContent() instanceof EmojiMessage) {
            onLongClickMessage(context, view, message);
            LogUtils.e(TAG, message.toString() + "-" + message.getContent().toString());
        } else if (message.getContent() instanceof RichContentMessage) {
            onLongClickRichMessage(context, view, message);
        } else {
            isProcess = false;
        }
        return isProcess;
    }

    /**
     * Builds the text menu. The current user's own messages sent within the last 120 seconds (120
     * * 1000 ms) add recall, and secret-home mode removes copy and forward. Example: an own
     * message sent 90 s ago, outside secret home, offers copy, delete, recall and forward.
     */
    private void onLongClickTextMessage(final Context context, View view, final Message message) {
        final String[] items;
        if (System.currentTimeMillis() - message.getSentTime() <= 120 * 1000 && message.getSenderUserId().equals(SharedPreferenceUtils.getSavedUserAcount())) {
            items = IS_SECRET_HOME ? new String[]{"删除消息", "撤回消息"} : new String[]{"复制消息", "删除消息", "撤回消息", "转发消息"};
        } else {
            items = IS_SECRET_HOME ? new String[]{"删除消息"} : new String[]{"复制消息", "删除消息", "转发消息"};
        }

        // Items are matched by label text rather than by position, so the four arrays above can
        // differ in order and length without breaking this handler.
        OptionsPopupDialog.newInstance(context, items).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                if ("复制消息".equals(items[which])) {
                    TextMessage txtMsg = (TextMessage) message.getContent();
                    copy(context, txtMsg.getContent());
                } else if ("删除消息".equals(items[which])) {
                    deleteMessage(context, message);
                } else if ("撤回消息".equals(items[which])) {
                    // Recall is delegated to RongIM with a fixed notice string.
                    RongIM.getInstance().recallMessage(message, "撤回了一条消息");
                } else if ("转发消息".equals(items[which])) {
                    reSendMessage(context, message);
                }
            }

        }).show();
    }

    /**
     * Builds the rich-content menu. Delete is always offered, and recall follows the same
     * own-message, two-minute rule. Forward is added only outside secret home and when the extra
     * JSON has canForward equal to "Y".
     */
    private void onLongClickRichMessage(final Context context, View view, final Message message) {
        final RichContentMessage rich;
        final List<String> items = new ArrayList<>();
        rich = (RichContentMessage) message.getContent();
        if (System.currentTimeMillis() - message.getSentTime() <= 120 * 1000 && message.getSenderUserId().equals(SharedPreferenceUtils.getSavedUserAcount())) {
            items.add("删除消息");
            items.add("撤回消息");
        } else {
            items.add("删除消息");
        }
        // 密友圈不添加转发
        if (!IS_SECRET_HOME && rich.getExtra() != null) {
            try {
                String extStr = rich.getExtra();
                JSONObject extJson = new JSONObject(extStr);
                // getString throws when "canForward" is absent, and the catch then leaves
                // forwarding off. A null extra skips this check entirely.
                String canForward = extJson.getString("canForward");
                if ("Y".equals(canForward)) {
                    items.add("转发消息");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        DynamicOptionPopupDialog dialog = DynamicOptionPopupDialog.newInstance(context, items);
        dialog.setOptionsPopupDialogListener(new DynamicOptionPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                String item = items.get(which);
                if ("删除消息".equals(item)) {
                    deleteMessage(context, message);
                } else if ("撤回消息".equals(item)) {
                    RongIM.getInstance().recallMessage(message, "撤回了一条消息");
                } else if ("转发消息".equals(item)) {
                    reSendMessage(context, message);
                }
            }

        }).show();
    }

    /**
     * Builds the generic menu for voice, image, location, file and emoji messages. It uses the
     * same recall rule as text and drops forward in secret home, and it has no copy option.
     */
    private void onLongClickMessage(final Context context, View view, final Message message) {
        final List<String> items = new ArrayList<>();

        if (System.currentTimeMillis() - message.getSentTime() <= 120 * 1000 && message.getSenderUserId().equals(SharedPreferenceUtils.getSavedUserAcount())) {
            // 如是密友圈 没有转发消息
            if (IS_SECRET_HOME) {
                items.add("删除消息");
                items.add("撤回消息");
            } else {
                items.add("删除消息");
                items.add("撤回消息");
                items.add("转发消息");
            }
        } else {
            items.add("删除消息");
            // 如是密友圈 没有转发消息
            if (!IS_SECRET_HOME) {
                items.add("转发消息");
            }
        }

        DynamicOptionPopupDialog dialog = DynamicOptionPopupDialog.newInstance(context, items);
        dialog.setOptionsPopupDialogListener(new DynamicOptionPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                String item = items.get(which);
                if ("删除消息".equals(item)) {
                    deleteMessage(context, message);
                } else if ("撤回消息".equals(item)) {
                    RongIM.getInstance().recallMessage(message, "撤回了一条消息");
                } else if ("转发消息".equals(item)) {
                    reSendMessage(context, message);
                }
            }

        }).show();
    }

    @SuppressWarnings("deprecation")
    private void copy(Context context, String text) {
        // Places the text on the system clipboard and confirms with a toast.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(text);
        Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
    }

    /**
     * Deletes by local message id. A false result and an error both show the same failure toast,
     * while success shows nothing.
     */
    private void deleteMessage(final Context context, Message message) {
        RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, new RongIMClient.ResultCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean aBoolean) {
                if (!aBoolean) {
                    Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Forwarding opens MulReSendMsgActivity with the message under "message". Unlike
     * openRichMsgByUrl, no FLAG_ACTIVITY_NEW_TASK is added here.
     */
    private void reSendMessage(final Context context, Message message) {
        Intent intent = new Intent(context, MulReSendMsgActivity.class);
        intent.putExtra("message", message);
        context.startActivity(intent);
    }


}
