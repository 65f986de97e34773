/*
 * Feeds MessageBean rows into a ListView: getView inflates layout_infor_list_item only when no
 * recycled view is given, and keeps its child views in a ViewHolder stored as the view tag. Each
 * bind picks a default icon from the message type and conversation type. It then sets the title,
 * HTML subtitle, time text, unread badge, no-disturb mark, pinned background and category label
 * from the bean at that position.
 */
package com.zennomex.hrms.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.MessageBean;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

/**
 * 信息列表的适配器
 */
public class InformationAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference, not copied, so getCount and getView read the caller's list as it stands
	 * at each call.
	 */
	private ArrayList<MessageBean> data;

	public InformationAdapter(Context context, ArrayList<MessageBean> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating only for a null convertView lets the list reuse row views, and the holder in
		// the tag spares repeated findViewById calls on reuse.
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_infor_list_item, parent, false);
			vh.imgIcon = (ImageView) convertView.findViewById(R.id.id_infor_item_icon);
			vh.txtTitle = (TextView) convertView.findViewById(R.id.id_infor_item_title);
			vh.txtContent = (TextView) convertView.findViewById(R.id.id_infor_item_content);
			vh.txtTime = (TextView) convertView.findViewById(R.id.id_infor_item_data);
			vh.txtUnreadCount = (TextView) convertView.findViewById(R.id.id_infor_item_count);
			vh.imgNoDisturb = (ImageView) convertView.findViewById(R.id.img_no_disturb);
			vh.txtIsInsideGroup = (TextView) convertView.findViewById(R.id.tv_category);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// 加载图像，本地使用默认图像加载方式，根据具体情况使用imageloader加载
		int resourceID = R.drawable.channel;
		// IMFORMATION messages get workflow. IM messages get a private, group or discussion
		// portrait by comparing conversation type values, and anything else keeps channel. The
		// chosen resource is passed with the URL to ImageLoadUtils.loadImage.
		if (data.get(position).getType() == MessageBean.TYPE.IMFORMATION) {
			resourceID = R.drawable.workflow;
		} else if (data.get(position).getType() == MessageBean.TYPE.IM) {
			if (data.get(position).getConversationType().getValue() == Conversation.ConversationType.PRIVATE.getValue()) {
				resourceID = R.drawable.man_portrait;
			} else if (data.get(position).getConversationType().getValue() == Conversation.ConversationType.GROUP.getValue()) {
				resourceID = R.drawable.rc_default_group_portrait;
			} else if (data.get(position).getConversationType().getValue() == Conversation.ConversationType.DISCUSSION.getValue()) {
				resourceID = R.drawable.rc_default_discussion_portrait;
			}
		}
		ImageLoadUtils.loadImage(data.get(position).getImgUrl(), vh.imgIcon, resourceID);

		// 显示其他信息
		vh.txtTitle.setText(data.get(position).getTitle());
		// A null subtitle becomes an empty string before Html.fromHtml parses it as markup.
		vh.txtContent
				.setText(Html.fromHtml((data.get(position).getSubTitle() == null) ? "" : data.get(position).getSubTitle()));
		vh.txtTime.setText(Utils.getTimeDescribe(data.get(position).getTime()));

		// 显示未读信息的条目数
		String strUnreadNum = data.get(position).getUnReadNum();
		// The badge shows only for a non-empty count that parses to non-zero: "3" shows 3, while
		// "0" or an empty string hides it. A non-numeric string makes Integer.parseInt throw.
		if (!StringUtils.isEmpty(strUnreadNum) && (Integer.parseInt(strUnreadNum) != 0)) {
			vh.txtUnreadCount.setVisibility(View.VISIBLE);
			vh.txtUnreadCount.setText(data.get(position).getUnReadNum());
		} else {
			vh.txtUnreadCount.setVisibility(View.GONE);
		}

		// Each setting below is made in both branches because a recycled row keeps the previous
		// row's visibility and background.
		if (data.get(position).isNoDisturb()) {
			vh.imgNoDisturb.setVisibility(View.VISIBLE);
		} else {
			vh.imgNoDisturb.setVisibility(View.GONE);
		}

		if (data.get(position).isTop()) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.floralwhite));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}

		// Putting the literal first keeps a null getIsInsideGroup on the hidden branch.
		if("Y".equals(data.get(position).getIsInsideGroup())){
			vh.txtIsInsideGroup.setVisibility(View.VISIBLE);
		}else{
			vh.txtIsInsideGroup.setVisibility(View.GONE);
		}

		return convertView;
	}

	public final class ViewHolder {
		ImageView imgIcon;
		TextView txtTitle;
		TextView txtContent;
		TextView txtTime;
		TextView txtUnreadCount;
		ImageView imgNoDisturb;
		TextView txtIsInsideGroup;
	}

}
