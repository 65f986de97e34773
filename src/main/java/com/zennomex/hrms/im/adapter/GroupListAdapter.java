/*
 * Binds a list of GroupInfo to rows inflated from item_im_group through CommonAdapter, which calls
 * convert for each row with that row's item.
 */
package com.zennomex.hrms.im.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.adapter.CommonAdapter;
import com.zennomex.hrms.adapter.ViewHolder;
import com.zennomex.hrms.im.model.GroupInfo;
import com.zennomex.hrms.utils.ImageLoadUtils;

import java.util.ArrayList;

/**
 * Rows of the user's groups: portrait and name.
 */
public class GroupListAdapter extends CommonAdapter<GroupInfo> {

    public GroupListAdapter(Context context, ArrayList<GroupInfo> data) {
        super(context, data, R.layout.item_im_group);
    }

    @Override
    public void convert(ViewHolder holder, GroupInfo groupInfo, int position) {
        // The portrait URI goes to ImageLoadUtils together with rc_default_group_portrait, the
        // drawable it is given for this image view.
        ImageLoadUtils.loadImage(groupInfo.getGroupPortraitUri(), (ImageView) holder.getViewById(R.id.img_group_portrait), R.drawable.rc_default_group_portrait);
        holder.setTextView(R.id.txt_group_name, groupInfo.getGroupName());
    }
}
