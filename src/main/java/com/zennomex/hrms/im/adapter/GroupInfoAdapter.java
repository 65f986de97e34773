/*
 * Renders group members in the item_group_info layout, where entries whose user name is "create"
 * or "delete" become add and delete tiles instead of people. Real members get a round avatar over
 * a gender placeholder and their name. The admin badge is set for every entry, tiles included,
 * from whether the group role equals "群主". The inflater is fetched from the stored context for
 * each new row.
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
import com.zennomex.hrms.view.CircleImageView;

import java.util.ArrayList;

public class GroupInfoAdapter extends BaseAdapter {
    private ArrayList<StaffInfo> staffInfos;
    private Context context;


    public GroupInfoAdapter(Context context, ArrayList<StaffInfo> data) {

        this.context = context;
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
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with the parent and attachToRoot false applies the row's XML layout
            // params, while the list still adds the view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_info, parent, false);
            // The cast requires img_avatar in this layout to be a CircleImageView; the holder
            // keeps it as a plain ImageView.
            holder.imageAvatar = (CircleImageView) convertView.findViewById(R.id.img_avatar);
            holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
            holder.imgAdmin = (ImageView) convertView.findViewById(R.id.img_admin);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Tile names are matched exactly and case-sensitively, so a member whose user name is
        // literally "create" is drawn as the add tile.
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
            // Here the female marker is "0"; null or any other value shows the man placeholder.
            if (genderId != null && genderId.equals("0")) {
                PlaceHolderRes = R.drawable.woman_portrait;
            } else {
                PlaceHolderRes = R.drawable.man_portrait;
            }
            ImageLoadUtils.loadCircleImage(avatarUrl, holder.imageAvatar, PlaceHolderRes);
            holder.txtName.setText(staffInfos.get(position).getUserName());
        }
        // Set on both branches so a recycled row does not keep another member's badge; GONE also
        // frees the badge's space.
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
    }
}
