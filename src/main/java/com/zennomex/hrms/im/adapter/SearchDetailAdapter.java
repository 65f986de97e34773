/*
 * Shows the messages of one conversation that matched a search keyword, one ListView row per
 * message. Every row takes the same avatar and name from the single ConversationInfo. Text
 * messages have each match of the keyword wrapped in green font markup, and other messages get a
 * fixed placeholder. Each row also shows a relative time from Utils.getTimeDescribe. The message
 * list is kept by reference, so a caller that changes it must call notifyDataSetChanged.
 */
package com.zennomex.hrms.im.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.im.model.ConversationInfo;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.utils.Utils;

import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.List;

public class SearchDetailAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<Message> messages;
    private ConversationInfo conversationInfo;
    /**
     * The raw search text. getView HTML-encodes it the same way as the message body so that the
     * two encoded forms can be compared directly.
     */
    private String keyword;

    public SearchDetailAdapter(Context context, List<Message> messages, ConversationInfo conversationInfo, String keyword) {
        layoutInflater = LayoutInflater.from(context);
        this.messages = messages;
        this.conversationInfo = conversationInfo;
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so an id stops matching its message once the list is
        // reordered or changed.
        return i;
    }

    /**
     * Caches the four child views of an inflated row, so a recycled row skips the findViewById
     * lookups.
     */
    public final class ViewHolder {
        ImageView imgAvatar;
        TextView txtName;
        TextView txtContent;
        TextView txtTime;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A null convertView means a new row must be built. Otherwise the holder saved in the tag
        // is reused.
        if (view == null) {
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_im_search_conversation, null);
            holder.imgAvatar = (ImageView) view.findViewById(R.id.img_avatar);
            holder.txtName = (TextView) view.findViewById(R.id.txt_name);
            holder.txtContent = (TextView) view.findViewById(R.id.txt_describe);
            holder.txtTime = (TextView) view.findViewById(R.id.txt_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Type 2 gets only a fixed drawable. Type 9 and all other types first set a default and
        // then load getTargetUrl with that same default as fallback, which replaces whatever
        // avatar a recycled row showed before.
        if (conversationInfo.getType() == 2) {// 讨论组
            holder.imgAvatar.setImageResource(R.drawable.rc_default_discussion_portrait);
        } else if (conversationInfo.getType() == 9) {// 群聊
            holder.imgAvatar.setImageResource(R.drawable.rc_default_group_portrait);
            ImageLoadUtils.loadImage(conversationInfo.getTargetUrl(), holder.imgAvatar, R.drawable.rc_default_group_portrait);
        } else {
            holder.imgAvatar.setImageResource(R.drawable.avatar_default);
            ImageLoadUtils.loadImage(conversationInfo.getTargetUrl(), holder.imgAvatar, R.drawable.avatar_default);
        }
        holder.txtName.setText(conversationInfo.getTargetName());
        if (messages.get(i).getContent() instanceof TextMessage) {
            TextMessage txtMsg = (TextMessage) messages.get(i).getContent();
            // escape the text so only the highlight markup is rendered as HTML
            String content = TextUtils.htmlEncode(txtMsg.getContent());
            String encodedKeyword = TextUtils.htmlEncode(keyword);
            // String.replace swaps every case-sensitive match. Example: the body "1 < 2" with
            // keyword "<" encodes to "1 &lt; 2" and "&lt;", which becomes "1 <font
            // color='#71C671'>&lt;</font> 2". Html.fromHtml then renders "1 < 2" with a green "<".
            content = content.replace(encodedKeyword, "<font color='#71C671'>" + encodedKeyword + "</font>");
            holder.txtContent.setText(Html.fromHtml(content));
        } else {
            // Non-text content gets a fixed placeholder label and no highlighting.
            holder.txtContent.setText("[非文字类型消息]");
        }

        long time = messages.get(i).getReceivedTime();
        String describeTime = Utils.getTimeDescribe(time);
        holder.txtTime.setText(describeTime);
        // Visibility is set on every bind, so a recycled row always shows its time.
        holder.txtTime.setVisibility(View.VISIBLE);
        return view;
    }
}
