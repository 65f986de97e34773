/*
 * Feeds a contact picker ListView with a mix of department rows and staff rows. Each row has a
 * checkbox whose state lives in the IContact2Activity rather than in the adapter. getView inflates
 * one of two layouts per row kind, caches the views in a ViewHolder, and rebinds the row's fields
 * on each call because recycled rows carry the previous row's state. Checkbox clicks write the
 * selection back through IContact2Activity and then tell the OnItemViewClickListener to set or
 * clear the header select-all box. A department's next-level link forwards its id to that listener
 * for drilling down, and is greyed and disabled while the department is checked.
 */
package com.zennomex.hrms.contact2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.contact2.activity.IContact2Activity;
import com.zennomex.hrms.im.adapter.OnItemViewClickListener;
import com.zennomex.hrms.im.model.OrgStruct;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.utils.StringUtils;

import java.util.ArrayList;

public class OrgStruct2Adapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * Row list as passed in by the owner, with no copy made; the owner edits it in place and then
     * calls notifyDataSetChanged.
     */
    private ArrayList<OrgStruct> data;
    private static final int TYPE_DEPT = 0;
    private static final int TYPE_STAFF = 1;
    /**
     * Receives drill-down clicks and select-all header updates; it may be null, and every use
     * below is guarded.
     */
    private OnItemViewClickListener onItemViewClickListener;
    private Context context;
    /**
     * Source of truth for which departments and staff are checked and which staff count as base
     * staff.
     */
    private IContact2Activity iContactActivity;

    public OrgStruct2Adapter(Context context, ArrayList<OrgStruct> data,
                            OnItemViewClickListener onItemViewClickListener, IContact2Activity iContactActivity) {
        super();
        this.data = data;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.onItemViewClickListener = onItemViewClickListener;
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
        // Position doubles as the id, so an id only identifies a row while the list is not
        // reordered.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * A row with only DeptInfo is TYPE_DEPT and a row with only StaffInfo is TYPE_STAFF. A row
     * with both or neither gets -1, which getView inflates from the department layout and leaves
     * unbound.
     */
    @Override
    public int getItemViewType(int position) {
        return data.get(position).getDeptInfo() != null && data.get(position).getStaffInfo() == null ? TYPE_DEPT : (data.get(position).getStaffInfo() != null && data.get(position).getDeptInfo() == null ? TYPE_STAFF : -1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so the anonymous click listeners below can reach the same holder and
        // restyle its next-level link.
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            switch (getItemViewType(position)) {
                case TYPE_DEPT:
                    // Department rows look up only the next-level link, and staff rows look up
                    // avatar, manager badge and department text, so the other kind's fields stay
                    // null in each holder.
                    convertView = layoutInflater.inflate(R.layout.item_im_contact_dept, null);
                    holder.txtNextLevel = (TextView) convertView.findViewById(R.id.txt_next_level);
                    break;
                case TYPE_STAFF:
                    convertView = layoutInflater.inflate(R.layout.item_im_contact_staff, null);
                    holder.imgAvatar = (ImageView) convertView.findViewById(R.id.img_avatar);
                    holder.imgManager = (ImageView) convertView.findViewById(R.id.img_admin);
                    holder.txtDept = (TextView) convertView.findViewById(R.id.txt_dept);
                    break;
                default:
                    convertView = layoutInflater.inflate(R.layout.item_im_contact_dept, null);
                    break;
            }
            // Checkbox, name and master icon are looked up for every layout, including the
            // fallback one.
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
            holder.imgMaster = (ImageView) convertView.findViewById(R.id.img_master);
            convertView.setTag(holder);
        } else {
            // ListView hands back a view of this position's type, so the cached holder has the
            // fields this row uses.
            holder = (ViewHolder) convertView.getTag();
        }


        // Runs on every row bind. It asks the activity whether every row in data is checked and
        // pushes the answer to the header select-all box, so the box stays in step after
        // selections change elsewhere. When iContactActivity is null, neither call is made.
        if ((iContactActivity != null) && (iContactActivity.isAllChecked(data))) {
            if (onItemViewClickListener != null) {
                onItemViewClickListener.checkAll();
            }
        } else if ((iContactActivity != null) && (!iContactActivity.isAllChecked(data))) {
            if (onItemViewClickListener != null) {
                onItemViewClickListener.unCheckAll();
            }
        }

        switch (getItemViewType(position)) {
            case TYPE_DEPT:
                // The label is the name followed by the account number in parentheses; for
                // example, name Sales and account number 12 give Sales(12).
                String name = String.format("%s(%s)", data.get(position).getDeptInfo().getName(),
                        data.get(position).getDeptInfo().getAccountNumber());
                holder.txtName.setText(name);
                // A fresh listener is attached on each bind, so a recycled view drills into the
                // department now at this position.
                holder.txtNextLevel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (onItemViewClickListener != null) {
                            onItemViewClickListener.onNexLevelClick((data.get(position)).getDeptInfo().getId());
                        }
                    }

                });

                // Both branches set the checkbox, colour and clickability so that a recycled row
                // never keeps the previous row's look. A checked department greys its next-level
                // link to 0xffd3d3d3 and makes it unclickable, so a selected department cannot be
                // opened.
                if ((iContactActivity != null) && (iContactActivity.isDeptChecked(data.get(position).getDeptInfo().getOrganizationId(),
                        data.get(position).getDeptInfo().getId()))) {
                    holder.checkBox.setChecked(true);
                    holder.txtNextLevel.setTextColor(0xffd3d3d3);
                    holder.txtNextLevel.setClickable(false);
                } else {
                    holder.checkBox.setChecked(false);
                    holder.txtNextLevel.setTextColor(context.getResources().getColor(R.color
                            .main_color));
                    holder.txtNextLevel.setClickable(true);
                }

                holder.checkBox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Toggles against the activity's stored state rather than the checkbox's
                        // own flag. Unchecking always clears the header box, since at least one
                        // row is now unchecked; checking sets it only if isAllChecked now holds
                        // for the whole list.
                        if (iContactActivity.isDeptChecked(data.get(position).getDeptInfo().getOrganizationId(),
                                data.get(position).getDeptInfo().getId())) {
                            iContactActivity.setDeptUnCheck(data.get(position).getDeptInfo().getOrganizationId(),
                                    data.get(position).getDeptInfo().getId());
                            holder.txtNextLevel.setTextColor(context.getResources().getColor(R.color
                                    .main_color));
                            holder.txtNextLevel.setClickable(true);
                            if (onItemViewClickListener != null) {
                                onItemViewClickListener.unCheckAll();
                            }
                        } else {
                            iContactActivity.setDeptCheck(data.get(position).getDeptInfo());
                            holder.txtNextLevel.setTextColor(0xffd3d3d3);
                            holder.txtNextLevel.setClickable(false);
                            if (onItemViewClickListener != null) {
                                if (iContactActivity.isAllChecked(data)) {
                                    onItemViewClickListener.checkAll();
                                }
                            }
                        }
                    }
                });
                break;
            case TYPE_STAFF:
                // Staff selection is keyed by the pair of user id-or-account and account number,
                // and the same pair is used to check and uncheck below.
                if ((iContactActivity != null) && (iContactActivity.isStaffChecked(data.get(position).getStaffInfo().getUserIdOrAccount(),
                        data.get(position).getStaffInfo().getAccountNumber()))) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }

                holder.txtName.setText(data.get(position).getStaffInfo().getUserName());
                String genderId = data.get(position).getStaffInfo().getGenderId();

                int defaultId;
                // A null gender, or any value other than the literal shown, picks the male default
                // portrait; only that exact string picks the female one.
                if (null == genderId || (!genderId.equals("女"))) {
                    defaultId = R.drawable.man_portrait;
                } else {
                    defaultId = R.drawable.woman_portrait;
                }

                // The manager badge shows for managers and admins alike.
                if (data.get(position).getStaffInfo().isManager() || data.get(position).getStaffInfo().isAdmin()) {
                    holder.imgManager.setVisibility(View.VISIBLE);
                } else {
                    holder.imgManager.setVisibility(View.GONE);
                }

                // The master icon is hidden for a master position and shown for every other
                // position.
                if (data.get(position).getStaffInfo().isMasterPosition()) {
                    holder.imgMaster.setVisibility(View.GONE);
                } else {
                    holder.imgMaster.setVisibility(View.VISIBLE);
                }

                // The secondary line prefers the crop name, falls back to the department text, and
                // is hidden when both are empty.
                if (!StringUtils.isEmpty(data.get(position).getStaffInfo().getCropName())) {
                    holder.txtDept.setVisibility(View.VISIBLE);
                    holder.txtDept.setText(data.get(position).getStaffInfo().getCropName());
                } else if (!StringUtils.isEmpty(data.get(position).getStaffInfo().getDeptInfo())) {
                    holder.txtDept.setVisibility(View.VISIBLE);
                    holder.txtDept.setText(data.get(position).getStaffInfo().getDeptInfo());
                } else {
                    holder.txtDept.setVisibility(View.GONE);
                }

                // Follows the same toggle rules as the department handler: unchecking always
                // clears the header box, and checking sets it only when every row is now checked.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (iContactActivity.isStaffChecked(data.get(position).getStaffInfo().getUserIdOrAccount(),
                                data.get(position).getStaffInfo().getAccountNumber())) {
                            iContactActivity.setStaffUnCheck(data.get(position).getStaffInfo().getUserIdOrAccount()
                                    , data.get(position).getStaffInfo().getAccountNumber());
                            if (onItemViewClickListener != null) {
                                onItemViewClickListener.unCheckAll();
                            }
                        } else {
                            iContactActivity.setStaffCheck(data.get(position).getStaffInfo());
                            if (onItemViewClickListener != null) {
                                if (iContactActivity.isAllChecked(data)) {
                                    onItemViewClickListener.checkAll();
                                }
                            }
                        }
                    }
                });

                // Base staff, matched by account number, get a checkbox that ignores clicks, so
                // the box cannot toggle them; setClickable(true) in the other branch undoes this
                // on recycled views.
                if ((iContactActivity != null) && (iContactActivity.isBaseStaffByAccountNumber(data.get(position).getStaffInfo().getAccountNumber()))) {
                    holder.checkBox.setClickable(false);
                } else {
                    holder.checkBox.setClickable(true);
                }

                // The gender-based portrait chosen above serves as the default drawable for the
                // avatar.
                ImageLoadUtils.loadImage(data.get(position).getStaffInfo().getAvatar(), holder.imgAvatar, defaultId);
                break;
        }
        return convertView;
    }

    /**
     * Cached view lookups for one row; which fields are filled depends on the row kind, as set up
     * in getView.
     */
    public final class ViewHolder {

        public ImageView imgAvatar;
        public ImageView imgMaster;
        public ImageView imgManager;
        public TextView txtName;
        public TextView txtDept;
        public TextView txtNextLevel;
        public CheckBox checkBox;
    }

}
