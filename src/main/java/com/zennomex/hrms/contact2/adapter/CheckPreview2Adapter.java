/*
 * Lists the chosen departments and staff as a preview, with a delete button on each row. Each
 * OrgStruct becomes a department row when only its DeptInfo is set, or a staff row when only its
 * StaffInfo is set. Pressing delete first tells the IContact2Activity to uncheck the item, then
 * removes it from the list given to the constructor and refreshes the list view.
 */
package com.zennomex.hrms.contact2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.contact2.activity.IContact2Activity;
import com.zennomex.hrms.im.model.OrgStruct;
import com.zennomex.hrms.utils.ImageLoadUtils;

import java.util.ArrayList;

/** 
 * 
 * <b>类描述：</b><br/> 【选择通讯录】预览的适配器. 
 */
public class CheckPreview2Adapter extends BaseAdapter{
    /**
     * Kept by reference, so removals made by the delete buttons also change the list the caller
     * passed in.
     */
    private ArrayList<OrgStruct> data;
    private LayoutInflater layoutInflater;
    private Context context;
    private IContact2Activity iContactActivity;

    private static final int TYPE_DEPT = 0;
    private static final int TYPE_STAFF = 1;

    public CheckPreview2Adapter(Context context, ArrayList<OrgStruct> data,IContact2Activity iContactActivity) {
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
        // Matches the two row layouts, so ListView only hands back a recycled convertView built
        // for the same type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Gives TYPE_DEPT when only DeptInfo is set, TYPE_STAFF when only StaffInfo is set, and -1
        // when both or neither are set.
        return data.get(position).getDeptInfo() != null && data.get(position).getStaffInfo() == null ? TYPE_DEPT
                : data.get(position).getStaffInfo() != null && data.get(position).getDeptInfo() == null ? TYPE_STAFF : -1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated for its type, and a recycled convertView already carries a
        // ViewHolder for that same type.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (getItemViewType(position)) {
            case TYPE_DEPT:
                convertView = layoutInflater.inflate(R.layout.item_im_preview_dept, null);
                holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
                holder.imgDelete = (ImageView) convertView.findViewById(R.id.img_delete);
                break;
            case TYPE_STAFF:
                convertView = layoutInflater.inflate(R.layout.item_im_preview_staff, null);
                holder.imgAvatar = (ImageView) convertView.findViewById(R.id.img_avatar);
                holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
                holder.imgDelete = (ImageView) convertView.findViewById(R.id.img_delete);
                break;


            default:
                break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        switch (getItemViewType(position)) {
        case TYPE_DEPT:
            // The department label is its name followed by its account number in brackets, so name
            // Sales with account number 12 shows Sales(12).
            String name = data.get(position).getDeptInfo().getName() + "(" + data.get(position).getDeptInfo().getAccountNumber() + ")";
            holder.txtName.setText(name);
            // A new listener is set on every bind, so a recycled row's delete button acts on the
            // position it was last bound to.
            holder.imgDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Unchecks in the activity before removing, while data.get(position) still
                    // points at this department; notifyDataSetChanged then rebinds the rows, so
                    // later rows get listeners with shifted positions.
                    iContactActivity.setDeptUnCheck(data.get(position).getDeptInfo().getOrganizationId(),data.get(position).getDeptInfo().getId());
                    data.remove(position);
                    notifyDataSetChanged();
                }
            });
            break;
        case TYPE_STAFF:
            String genderId = data.get(position).getStaffInfo().getGenderId();
            int placeholder = R.drawable.man_portrait;
            // Only a gender id equal to 女 picks the woman portrait; null or any other value keeps
            // the man portrait.
            if (genderId != null && genderId.equals("女")) {
                placeholder = R.drawable.woman_portrait;
            }
            ImageLoadUtils.loadImage(data.get(position).getStaffInfo().getAvatar(), holder.imgAvatar, placeholder);
            holder.txtName.setText(data.get(position).getStaffInfo().getUserName());
            holder.imgDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes the same id and account-number pair that isStaffChecked takes, so the
                    // activity can find the entry to drop.
                    iContactActivity.setStaffUnCheck(data.get(position).getStaffInfo().getUserIdOrAccount(),data.get(position).getStaffInfo().getAccountNumber());
                    data.remove(position);
                    notifyDataSetChanged();
                }
            });
            break;
        default:
            break;
        }
        return convertView;
    }

    /**
     * imgAvatar stays null for department rows, because only the staff layout is searched for an
     * avatar.
     */
    public final class ViewHolder {

        ImageView imgAvatar;
        TextView txtName;
        ImageView imgDelete;
    }
}
