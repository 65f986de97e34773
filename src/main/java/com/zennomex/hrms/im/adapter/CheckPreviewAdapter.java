/*
 * Shows the chosen departments and staff as a preview list, each row with a delete icon that
 * deselects it. Each OrgStruct entry carries either a department or a staff record, and
 * getItemViewType picks one of two layouts from which one is set. Pressing delete first tells the
 * IContactActivity callback to uncheck the item. It then removes the item from the shared data
 * list and calls notifyDataSetChanged, so the list rebinds and each remaining row's listener
 * captures its new position.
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
import com.zennomex.hrms.im.activity.IContactActivity;
import com.zennomex.hrms.im.model.OrgStruct;
import com.zennomex.hrms.utils.ImageLoadUtils;

import java.util.ArrayList;

public class CheckPreviewAdapter extends BaseAdapter {
    private static final int TYPE_DEPT = 0;
    private static final int TYPE_STAFF = 1;

    private Context context;

    private IContactActivity iContactActivity;
    private ArrayList<OrgStruct> data;

    private LayoutInflater layoutInflater;

    public CheckPreviewAdapter(Context context, ArrayList<OrgStruct> data, IContactActivity iContactActivity) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.data = data;
        this.iContactActivity = iContactActivity;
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
    public int getViewTypeCount() {
        // Two types let the list keep separate pools of recycled department and staff rows, so a
        // reused convertView matches the layout of its position's type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // An entry counts as a department only when deptInfo is set and staffInfo is null, and as
        // a staff row only in the reverse case.
        if (data.get(position).getDeptInfo() != null && data.get(position).getStaffInfo() == null) {
            return TYPE_DEPT;
        } else if (data.get(position).getStaffInfo() != null && data.get(position).getDeptInfo() == null) {
            return TYPE_STAFF;
        } else {
            return -1;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // The holder fields filled depend on the type: department rows have no avatar, so
        // imgAvatar stays null for them.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            switch (getItemViewType(position)) {
                case TYPE_DEPT:
                    convertView = layoutInflater.inflate(R.layout.item_im_preview_dept, null);
                    viewHolder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
                    viewHolder.imgDelete = (ImageView) convertView.findViewById(R.id.img_delete);
                    break;
                case TYPE_STAFF:
                    convertView = layoutInflater.inflate(R.layout.item_im_preview_staff, null);
                    viewHolder.imgAvatar = (ImageView) convertView.findViewById(R.id.img_avatar);
                    viewHolder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
                    viewHolder.imgDelete = (ImageView) convertView.findViewById(R.id.img_delete);
                    break;
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        switch (getItemViewType(position)) {
            case TYPE_DEPT:
                // For example, a department named Sales with account number 12 shows as
                // "Sales(12)".
                final String deptName = data.get(position).getDeptInfo().getName() + "("
                        + data.get(position).getDeptInfo().getAccountNumber() + ")";
                viewHolder.txtName.setText(deptName);
                viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The uncheck goes out before the removal because it reads the
                        // department's organization id and id from the entry at this position.
                        iContactActivity.setDeptUnCheck(data.get(position).getDeptInfo().getOrganizationId(), data.get(position).getDeptInfo().getId());
                        // Removing by index uses the position captured at bind time, and
                        // notifyDataSetChanged right after rebinds all rows so their listeners get
                        // the shifted positions.
                        data.remove(position);
                        notifyDataSetChanged();
                    }
                });
                break;
            case TYPE_STAFF:
                String genderId = data.get(position).getStaffInfo().getGenderId();
                int PlaceHolderRes = 0;

                // Here the female marker is the string "女"; null or any other value gets the man
                // placeholder.
                if (genderId != null && genderId.equals("女")) {
                    PlaceHolderRes = R.drawable.woman_portrait;
                } else {
                    PlaceHolderRes = R.drawable.man_portrait;
                }


                ImageLoadUtils.loadImage(data.get(position).getStaffInfo().getAvatar(), viewHolder.imgAvatar, PlaceHolderRes);
                viewHolder.txtName.setText(data.get(position).getStaffInfo().getUserName());
                viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Staff are unchecked by user id or account, then dropped from the preview
                        // the same way as departments.
                        iContactActivity.setStaffUnCheck(data.get(position).getStaffInfo().getUserIdOrAccount());
                        data.remove(position);
                        notifyDataSetChanged();
                    }
                });
                break;
        }

        return convertView;
    }

    public final class ViewHolder {
        ImageView imgAvatar;
        TextView txtName;
        ImageView imgDelete;
    }
}
