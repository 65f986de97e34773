/*
 * Shows group members in the item_group_info layout. Entries named "create" and "delete" are drawn
 * as add and delete tiles, and all others as members with a round avatar and a name. The
 * ViewHolder constructor looks up all three views once per inflated row, and getView only rebinds
 * them. An admin badge appears for entries whose group role is "群主"; it is checked after the tile
 * or member branch, so it applies to tiles too.
 */
package com.zennomex.hrms.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.utils.ImageLoadUtils;

import java.util.ArrayList;

public class GroupMembersInfoAdapter extends BaseAdapter {
    private ArrayList<StaffInfo> staffInfos;
    private LayoutInflater layoutInflater;
    private static final String TAG = "GroupMembersInfoAdapter";


    public GroupMembersInfoAdapter(Context context, ArrayList<StaffInfo> data) {
        layoutInflater = LayoutInflater.from(context);
        this.staffInfos = data;
    }

    @Override
    public int getCount() {
        return staffInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return staffInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflating with the parent and attachToRoot false applies the row's XML layout params
            // without attaching the view, which the list does itself.
            convertView = layoutInflater.inflate(R.layout.item_group_info, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Tile names are compared exactly, so only the literal strings "create" and "delete" turn
        // an entry into a tile.
        if ("create".equals(staffInfos.get(position).getUserName())) {
            ImageLoadUtils.loadImage(null, holder.imageAvatar, R.drawable.add_new_member);
            holder.txtName.setText("");
        } else if ("delete".equals(staffInfos.get(position).getUserName())) {
            ImageLoadUtils.loadImage(null, holder.imageAvatar, R.drawable.delete);
            holder.txtName.setText("");
        } else {
            String avatarUrl = staffInfos.get(position).getAvatar();

            String genderId = staffInfos.get(position).getGenderId();
            int PlaceHolderRes = 0;
            // "0" is the female marker here; null or any other value falls back to the man
            // placeholder.
            if (genderId != null && genderId.equals("0")) {
                PlaceHolderRes = R.drawable.woman_portrait;
            } else {
                PlaceHolderRes = R.drawable.man_portrait;
            }
            ImageLoadUtils.loadCircleImage(avatarUrl, holder.imageAvatar, PlaceHolderRes);
            holder.txtName.setText(staffInfos.get(position).getUserName());
        }

        // Both branches set visibility so a reused row never keeps a badge from its previous
        // position.
        if ("群主".equals(staffInfos.get(position).getGroupRole())) {
            holder.imgAdmin.setVisibility(View.VISIBLE);
        } else {
            holder.imgAdmin.setVisibility(View.GONE);
        }

        return convertView;
    }

    public final class ViewHolder {
        ImageView imageAvatar;
        TextView txtName;
        ImageView imgAdmin;

        /**
         * Runs once per inflated row; the views found here are reused for every later bind of that
         * row.
         */
        ViewHolder(View view) {
            imageAvatar = (ImageView) view.findViewById(R.id.img_avatar);
            txtName = (TextView) view.findViewById(R.id.txt_name);
            imgAdmin = (ImageView) view.findViewById(R.id.img_admin);
        }

    }
}
