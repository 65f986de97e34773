/*
 * Fills a discussion's member grid from a StaffInfo list whose trailing entries can be action
 * tiles rather than people. A user name of "-1" in the last slot marks the delete tile, which is
 * shown only when the IDiscussionInfoActivity callback reports the viewer as creator. A name of
 * "-2" in the last or second-to-last slot marks the add tile. Every other entry shows its avatar,
 * loaded over a gender placeholder, and its name. The owner builds the list with these markers in
 * place; the adapter only reads it.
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
import com.zennomex.hrms.im.activity.IDiscussionInfoActivity;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.utils.ImageLoadUtils;

import java.util.ArrayList;

public class DiscussionInfoAdapter extends BaseAdapter {
    private ArrayList<StaffInfo> data;
    private IDiscussionInfoActivity iDiscussionInfoActivity;

    private LayoutInflater layoutInflater;

    public DiscussionInfoAdapter(Context context, ArrayList<StaffInfo> data, IDiscussionInfoActivity iDiscussionInfoActivity) {
        layoutInflater = LayoutInflater.from(context);
        this.data = data;
        this.iDiscussionInfoActivity = iDiscussionInfoActivity;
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
        // A row is inflated only when there is no view to reuse; later binds take the holder back
        // from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_group_info, null);
            viewHolder.imageAvatar = (ImageView) convertView.findViewById(R.id.img_avatar);
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 最后一项为 "-1" 时是删除按钮，仅创建者可见
        if (position == data.size() - 1 && "-1".equals(data.get(position).getUserName())) {
            if (iDiscussionInfoActivity.isCreator()) {
                viewHolder.imageAvatar.setImageResource(R.drawable.delete);
                viewHolder.txtName.setText("");
            } else {
                // For a non-creator the tile is blanked rather than removed, so the slot still
                // takes its place in the grid and any recycled image is cleared.
                viewHolder.imageAvatar.setImageDrawable(null);
                viewHolder.txtName.setText("");
            }

        } else if (position == data.size() - 1 && "-2".equals(data.get(position).getUserName())) {
            viewHolder.imageAvatar.setImageResource(R.drawable.add_new_member);
            viewHolder.txtName.setText("");
        } else if (position == data.size() - 2 && "-2".equals(data.get(position).getUserName())) {
            /*
			 * 倒数第二项为 "-2" 时是添加按钮
			 */
            viewHolder.imageAvatar.setImageResource(R.drawable.add_new_member);
            viewHolder.txtName.setText("");
        } else {
            // With no avatar the gender placeholder is shown, so a recycled view does not keep the
            // previous row's image.
            if (data.get(position).getAvatar() != null) {
                String genderId = data.get(position).getGenderId();
                int PlaceHolderRes = 0;

                // Only "女" selects the woman placeholder; null or any other value gives the man
                // placeholder.
                if (genderId != null && genderId.equals("女")) {
                    PlaceHolderRes = R.drawable.woman_portrait;
                } else {
                    PlaceHolderRes = R.drawable.man_portrait;
                }

                ImageLoadUtils.loadImage(data.get(position).getAvatar(), viewHolder.imageAvatar, PlaceHolderRes);

            } else {
                ImageLoadUtils.loadImage(null, viewHolder.imageAvatar, "女".equals(data.get(position).getGenderId())
                        ? R.drawable.woman_portrait : R.drawable.man_portrait);
            }
            viewHolder.txtName.setText(data.get(position).getUserName());
        }

        return convertView;
    }

    public final class ViewHolder {
        ImageView imageAvatar;
        TextView txtName;
    }
}
