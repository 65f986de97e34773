/*
 * Feeds a ListView with a mixed list of OrgStruct entries, drawing each one as either a department
 * row or a staff row. getItemViewType picks the row kind from which half of the entry is set.
 * getViewTypeCount tells the list there are two kinds, so a row is only recycled into a slot of
 * the same kind. getView either inflates a new row and caches its child views in a ViewHolder tag,
 * or reuses the cached holder, and then fills it from the entry. The list is held by reference,
 * not copied.
 */
package com.zennomex.hrms.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.im.activity.IContactActivity;
import com.zennomex.hrms.im.adapter.OnItemViewClickListener;
import com.zennomex.hrms.im.model.OrgStruct;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.view.CircleImageView;

import java.util.ArrayList;

public class OrgStructAdapter extends BaseAdapter {

    /**
     * Backing list shared with the caller; the count, the items and the row kinds are all read
     * from it on every call.
     */
    private ArrayList<OrgStruct> data;
    private LayoutInflater layoutInflater;
    private OnItemViewClickListener onItemViewClickListener;
    private IContactActivity iContactActivity;
    private Context context;
    /**
     * Row kinds returned by getItemViewType; they stay 0 and 1 because the list uses them as
     * indexes below getViewTypeCount.
     */
    private static final int TYPE_DEPT = 0;
    private static final int TYPE_STAFF = 1;

    public OrgStructAdapter(Context context, ArrayList<OrgStruct> data) {
        this.data = data;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.onItemViewClickListener = onItemViewClickListener;
        iContactActivity = iContactActivity;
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
        // The position doubles as the id, so an id follows the slot, not the entry, when the list
        // changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // An entry with only dept info gives 0 and one with only staff info gives 1; both set or
        // both null gives -1.
        return data.get(position).getDeptInfo() != null && data.get(position).getStaffInfo() == null ?
                0 : data.get(position).getStaffInfo() != null && data.get(position).getDeptInfo() == null ?
                1 : -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated from the layout for its kind, and its child views are looked up
        // once and stored as the tag; a recycled row already carries a holder of the same kind.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (getItemViewType(position)) {
                case TYPE_DEPT:
                    convertView = layoutInflater.inflate(R.layout.layout_contact_list_item_one, null);
                    holder.txtName = (TextView) convertView.findViewById(R.id.id_contact_listitem_title);
                    holder.txtCount = (TextView) convertView.findViewById(R.id.id_contact_listitem_count);
                    break;
                case TYPE_STAFF:
                    convertView = layoutInflater.inflate(R.layout.layout_contact_list_item_two, null);
                    holder.imgAvatar = (CircleImageView) convertView.findViewById(R.id.id_contact_listitem_icon);
                    holder.txtName = (TextView) convertView.findViewById(R.id.id_contact_listitem_name);
                    holder.imgManager = (ImageView) convertView.findViewById(R.id.img_manager);
                    holder.imgMaster = (ImageView) convertView.findViewById(R.id.img_master);
                    break;
                default:
                    convertView = new View(context);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        switch (getItemViewType(position)) {
            case TYPE_DEPT:
                holder.txtName.setText(data.get(position).getDeptInfo().getName());
                holder.txtCount.setText(data.get(position).getDeptInfo().getAccountNumber());
                break;
            case TYPE_STAFF:
                int resourceId;
                String genderId = data.get(position).getStaffInfo().getGenderId();
                // Gender id "0" picks the woman placeholder; null or any other value picks the man
                // placeholder, which is passed to ImageLoadUtils along with the avatar.
                if (genderId != null && genderId.equals("0")) {
                    resourceId = R.drawable.woman_portrait;
                } else {
                    resourceId = R.drawable.man_portrait;
                }
                ImageLoadUtils.loadImage(data.get(position).getStaffInfo().getAvatar(), holder.imgAvatar, resourceId);
                holder.txtName.setText(data.get(position).getStaffInfo().getUserName());
                // Each visibility is set on both branches because the row may be recycled from
                // another staff entry.
                if (data.get(position).getStaffInfo().isAdmin() || data.get(position).getStaffInfo().isManager()) {
                    holder.imgManager.setVisibility(View.VISIBLE);
                } else {
                    holder.imgManager.setVisibility(View.GONE);
                }
                // The master marker is hidden for entries in a master position and shown for all
                // others.
                if (data.get(position).getStaffInfo().isMasterPosition()) {
                    holder.imgMaster.setVisibility(View.GONE);
                } else {
                    holder.imgMaster.setVisibility(View.VISIBLE);
                }
                break;
        }
        return convertView;
    }

    /**
     * Holds the child views of one row; department rows fill only txtName and txtCount, while
     * staff rows fill txtName and the three images.
     */
    public final class ViewHolder {
        public TextView txtName, txtCount;
        public CircleImageView imgAvatar;
        public ImageView imgManager, imgMaster;
    }
}
