/*
 * Binds a list of StaffInfo rows to the item_im_contact_staff layout, each showing a round avatar,
 * the user name and a checkbox. Check state and the current-user test are not kept here. Each bind
 * asks the IGroupMembersActivity callback, and a checkbox click hands that row's StaffInfo back
 * through toggleCheck, so the callback owns the selection. The data list is held by reference, so
 * the owner must call notifyDataSetChanged after changing it.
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
import com.zennomex.hrms.im.activity.IGroupMembersActivity;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.utils.ImageLoadUtils;

import java.util.ArrayList;

public class ATListAdapter extends BaseAdapter {
    private static final String TAG = "GroupMembersListAdapter";
    private ArrayList<StaffInfo> data;
    private IGroupMembersActivity iGroupMembersActivity;

    private LayoutInflater layoutInflater;

    public ATListAdapter(Context context, ArrayList<StaffInfo> data, IGroupMembersActivity iGroupMembersActivity) {
        this.data = data;
        this.iGroupMembersActivity = iGroupMembersActivity;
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
        // The row index doubles as its id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when the list has no view to reuse; the holder stored in its tag
        // spares the findViewById lookups on later binds.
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

        // Both branches set the box because a reused row still carries the previous row's check
        // state.
        if (iGroupMembersActivity.isChecked(data.get(position))) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }

        // INVISIBLE rather than GONE keeps the checkbox's space, so the current user's row keeps
        // the same layout but offers nothing to tick.
        if (iGroupMembersActivity.isCurrentUser(data.get(position).getUserIdOrAccount())) {
            viewHolder.checkBox.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        }

        String avatarUrl = data.get(position).getAvatar();

        String genderId = data.get(position).getGenderId();
        int PlaceHolderRes = 0;

        // Only the string "0" selects the woman placeholder; null or any other value falls back to
        // the man placeholder.
        if (genderId != null && genderId.equals("0")) {
            PlaceHolderRes = R.drawable.woman_portrait;
        } else {
            PlaceHolderRes = R.drawable.man_portrait;
        }
        ImageLoadUtils.loadCircleImage(avatarUrl, viewHolder.imageAvatar, PlaceHolderRes);

        viewHolder.txtName.setText(data.get(position).getUserName());

        // A new listener is set on every bind, so the captured position matches the row now shown
        // in a recycled view.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iGroupMembersActivity.toggleCheck(data.get(position));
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
