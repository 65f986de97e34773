/*
 * Lists staff for picking discussion members, each row with an avatar, a name and a checkbox.
 * Selection lives in the IDiscussionListActivity callback. Each bind asks isChecked and
 * isCurrentUser, and a checkbox click passes the row's StaffInfo to toggleCheck. The adapter reads
 * the data list but never changes it.
 */
package com.zennomex.hrms.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.im.activity.IDiscussionListActivity;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.utils.ImageLoadUtils;

import java.util.ArrayList;

public class DiscussionListAdapter extends BaseAdapter {
    private ArrayList<StaffInfo> data;
    private IDiscussionListActivity iDiscussionListActivity;
    private LayoutInflater layoutInflater;

    public DiscussionListAdapter(Context context, ArrayList<StaffInfo> data, IDiscussionListActivity iDiscussionListActivity) {
        this.data = data;
        this.iDiscussionListActivity = iDiscussionListActivity;
        layoutInflater = LayoutInflater.from(context);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when there is no view to reuse; the holder in its tag avoids
        // repeated findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_im_contact_staff, null);
            viewHolder.imageAvatar = (ImageView) convertView.findViewById(R.id.img_avatar);
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 1.选中的更新id在被选列表中
        if (iDiscussionListActivity.isChecked(data.get(position))) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
        // 2.当前登陆人隐藏checkbox
        if (iDiscussionListActivity.isCurrentUser(data.get(position).getUserIdOrAccount())) {
            viewHolder.checkBox.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        }
        // When the avatar is null the gender placeholder is shown, so a reused view does not keep
        // another member's picture.
        if (data.get(position).getAvatar() != null) {
            String genderId = data.get(position).getGenderId();
            int PlaceHolderRes = 0;

            // Only "女" picks the woman placeholder; null or other values pick the man placeholder.
            if (genderId != null && genderId.equals("女")) {
                PlaceHolderRes = R.drawable.woman_portrait;
            } else {
                PlaceHolderRes = R.drawable.man_portrait;
            }
            ImageLoadUtils.loadImage(data.get(position).getAvatar(), viewHolder.imageAvatar, PlaceHolderRes);

        } else {
            ImageLoadUtils.loadImage(null, viewHolder.imageAvatar, "女".equals(data.get(position).getGenderId()) ? R.drawable.woman_portrait : R.drawable.man_portrait);
        }
        viewHolder.txtName.setText(data.get(position).getUserName());

        // The listener is replaced on each bind, so the captured position always names the row
        // currently shown.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                iDiscussionListActivity.toggleCheck(data.get(position));
            }
        });

        return convertView;
    }

    public final class ViewHolder {
        ImageView imageAvatar;
        TextView txtName;
        CheckBox checkBox;
    }
}
