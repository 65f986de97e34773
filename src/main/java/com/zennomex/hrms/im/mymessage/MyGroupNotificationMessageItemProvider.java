/*
 * Turns a group notification into one line of Chinese text, used both as the centred bubble in the
 * chat and as its summary. getText reads the operator and target names from the JSON in the
 * message data and picks a phrase by operation. It then inserts either 密码房 or 群组, depending on the
 * static GROUP_TYPE.
 */
package com.zennomex.hrms.im.mymessage;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.message.GroupNotificationMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Centred grey line for a group notification (created, members added, quit, removed, renamed,
 * dismissed). GROUP_TYPE is 1 inside a secret room, where the group is called "密码房", and 0
 * elsewhere; MyConversationFragment sets it.
 * The names come from the notification data: operatorNickname (else the operator's id),
 * targetUserDisplayNames and, for a rename, targetGroupName.
 */
@ProviderTag(messageContent = GroupNotificationMessage.class, showPortrait = false,
        showSummaryWithName = false, centerInHorizontal = true)
public class MyGroupNotificationMessageItemProvider extends IContainerItemProvider.MessageProvider<GroupNotificationMessage> {
    /**
     * Static and shared by every instance, so the value set last applies to all notifications
     * rendered afterwards, summaries included.
     */
    public static int GROUP_TYPE;

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView textView = new TextView(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Padding is 8 dp horizontal and 3 dp vertical, converted to pixels by screen density.
        textView.setPadding((int) (8 * density), (int) (3 * density), (int) (8 * density), (int) (3 * density));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(0xFFFFFFFF);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFC8C8C8);
        background.setCornerRadius(3 * density);
        textView.setBackground(background);
        return textView;
    }

    @Override
    public void bindView(View view, int position, GroupNotificationMessage content, UIMessage uiMessage) {
        ((TextView) view).setText(getText(content));
    }

    @Override
    public Spannable getContentSummary(GroupNotificationMessage content) {
        return new SpannableString(getText(content));
    }

    @Override
    public void onItemClick(View view, int position, GroupNotificationMessage content, UIMessage uiMessage) {
    }

    private static String getText(GroupNotificationMessage content) {
        String groupName = GROUP_TYPE == 1 ? "密码房" : "群组";
        // Starts empty so that, when the data is missing or cannot be parsed, every opt call below
        // still returns an empty value instead of failing.
        JSONObject data = new JSONObject();
        if (!TextUtils.isEmpty(content.getData())) {
            try {
                data = new JSONObject(content.getData());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String operator = data.optString("operatorNickname");
        if (TextUtils.isEmpty(operator)) {
            // Falls back to the operator id, or to an empty string when that is null too.
            operator = content.getOperatorUserId() == null ? "" : content.getOperatorUserId();
        }
        String targets = join(data.optJSONArray("targetUserDisplayNames"));
        String operation = content.getOperation();
        if ("Create".equals(operation)) {
            return operator + "创建了" + groupName;
        } else if ("Add".equals(operation)) {
            return TextUtils.isEmpty(targets) ? operator + "加入了" + groupName
                    : operator + "邀请" + targets + "加入了" + groupName;
        } else if ("Quit".equals(operation)) {
            return operator + "退出了" + groupName;
        } else if ("Kicked".equals(operation)) {
            return operator + "将" + targets + "移出了" + groupName;
        } else if ("Rename".equals(operation)) {
            return operator + "修改" + groupName + "名称为" + data.optString("targetGroupName");
        } else if ("Dismiss".equals(operation)) {
            return operator + "解散了" + groupName;
        }
        // Any other operation yields an empty string, so both the bubble and the summary show
        // nothing.
        return "";
    }

    /**
     * Joins names with the Chinese enumeration comma 、. A null array gives an empty string, and a
     * one-name array gives just that name.
     */
    private static String join(JSONArray names) {
        StringBuilder builder = new StringBuilder();
        if (names != null) {
            for (int i = 0; i < names.length(); i++) {
                // The separator goes before every name except the first, so none is left at the
                // end.
                if (builder.length() > 0) {
                    builder.append("、");
                }
                builder.append(names.optString(i));
            }
        }
        return builder.toString();
    }
}
