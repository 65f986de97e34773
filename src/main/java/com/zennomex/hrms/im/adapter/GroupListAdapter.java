package com.zennomex.hrms.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.im.model.GroupInfo;
import com.zennomex.hrms.utils.ImageLoadUtils;

import java.util.ArrayList;

/**
 * Rows of the user's groups: portrait and name.
 */
public class GroupListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<GroupInfo> data;

    public GroupListAdapter(Context context, ArrayList<GroupInfo> data) {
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_im_group, parent, false);
            holder = new ViewHolder();
            holder.imgPortrait = (ImageView) convertView.findViewById(R.id.img_group_portrait);
            holder.txtName = (TextView) convertView.findViewById(R.id.txt_group_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupInfo groupInfo = data.get(position);
        ImageLoadUtils.loadImage(groupInfo.getGroupPortraitUri(), holder.imgPortrait, R.drawable.rc_default_group_portrait);
        holder.txtName.setText(groupInfo.getGroupName());
        return convertView;
    }

    private static class ViewHolder {
        ImageView imgPortrait;
        TextView txtName;
    }
}
