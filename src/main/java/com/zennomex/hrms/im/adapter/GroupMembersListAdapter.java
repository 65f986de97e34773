/*
 * Member picker for a group: each StaffInfo row shows a round avatar, a name, a checkbox and an
 * admin badge. The IGroupMembersActivity callback owns the selection. getView asks isChecked and
 * isCurrentUser on each bind, and a checkbox click calls toggleCheck with that row's StaffInfo.
 * The badge shows when the group role equals "群主". Each view state is set in both branches, so
 * recycled rows carry nothing over from their previous position.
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

public class GroupMembersListAdapter extends BaseAdapter {
    private static final String TAG = "GroupMembersListAdapter";
    private ArrayList<StaffInfo> data;
    private IGroupMembersActivity iGroupMembersActivity;

    private LayoutInflater layoutInflater;

    public GroupMembersListAdapter(Context context, ArrayList<StaffInfo> data, IGroupMembersActivity iGroupMembersActivity) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // With a null parent, layout attributes on the row's root element are not applied when
            // inflating.
            convertView = layoutInflater.inflate(R.layout.item_im_contact_staff, null);
            // The holder constructor finds the avatar, name, checkbox and badge views once for
            // this new row.
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The check state is set on every bind because the checkbox in a recycled row still shows
        // its old row's state.
        if (iGroupMembersActivity.isChecked(data.get(position))) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }

        // INVISIBLE keeps the checkbox's space, so the current user's row lines up with the others
        // but cannot be ticked.
        if (iGroupMembersActivity.isCurrentUser(data.get(position).getUserIdOrAccount())) {
            viewHolder.checkBox.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        }

        String avatarUrl = data.get(position).getAvatar();
        String genderId = data.get(position).getGenderId();

        int PlaceHolderRes = 0;
        // Only "0" selects the woman placeholder; null or any other gender id selects the man
        // placeholder.
        if (genderId != null && genderId.equals("0")) {
            PlaceHolderRes = R.drawable.woman_portrait;
        } else {
            PlaceHolderRes = R.drawable.man_portrait;
        }

        ImageLoadUtils.loadCircleImage(avatarUrl, viewHolder.imageAvatar, PlaceHolderRes);

        viewHolder.txtName.setText(data.get(position).getUserName());

        // A fresh listener per bind ties the click to the position this view shows now, not the
        // one it was created for.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iGroupMembersActivity.toggleCheck(data.get(position));
            }
        });

        // The badge appears only for the exact role string "群主"; GONE removes its space for
        // everyone else.
        if ("群主".equals(data.get(position).getGroupRole())) {
            viewHolder.imgAdmin.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgAdmin.setVisibility(View.GONE);

        }

        return convertView;
    }

    public final class ViewHolder {
        ImageView imageAvatar;
        TextView txtName;
        CheckBox checkBox;
        ImageView imgAdmin;

        ViewHolder(View view) {
            imageAvatar = (ImageView) view.findViewById(R.id.img_avatar);
            txtName = (TextView) view.findViewById(R.id.txt_name);
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            imgAdmin = (ImageView) view.findViewById(R.id.img_admin);
        }
    }
}
