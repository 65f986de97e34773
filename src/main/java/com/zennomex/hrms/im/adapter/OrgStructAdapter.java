/*
 * Lists one level of an organization as a mix of department rows and staff rows, each OrgStruct
 * entry being one or the other. The selection lives in the IContactActivity, not in the adapter:
 * every bind reads check states from it, and every checkbox click writes the change back to it.
 * After a change the adapter tells the OnItemViewClickListener to set or clear its select-all
 * state, and department rows also report their id to it when their next-level link is tapped. Each
 * bind also re-evaluates isAllChecked over the whole list and pushes the result to the listener.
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
import com.zennomex.hrms.im.activity.IContactActivity;
import com.zennomex.hrms.im.model.OrgStruct;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.utils.StringUtils;

import java.util.ArrayList;

public class OrgStructAdapter extends BaseAdapter {
    /**
     * Row type ids; they double as indexes into the two recycled-view pools counted by
     * getViewTypeCount.
     */
    private static final int TYPE_DEPT = 0;
    private static final int TYPE_STAFF = 1;
    private LayoutInflater layoutInflater;
    private Context context;
    private ArrayList<OrgStruct> data;
    /**
     * May be null; every call on it checks for that first.
     */
    private OnItemViewClickListener onItemViewClickListener;
    /**
     * Holds the selection that rows read and change; the bind-time reads allow it to be null.
     */
    private IContactActivity iContactActivity;

    public OrgStructAdapter(Context context, ArrayList<OrgStruct> data, OnItemViewClickListener onItemViewClickListener, IContactActivity iContactActivity) {
        this.data = data;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.onItemViewClickListener = onItemViewClickListener;
        this.iContactActivity = iContactActivity;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A row is a department only when it has department info and no staff info, and staff only
        // in the reverse case; an entry with both or neither gets -1, the value the list treats as
        // a type not to recycle.
        if (data.get(position).getDeptInfo() != null && data.get(position).getStaffInfo() == null) {
            return TYPE_DEPT;
        } else if (data.get(position).getStaffInfo() != null && data.get(position).getDeptInfo() == null) {
            return TYPE_STAFF;
        } else {
            return -1;
        }
    }

    @Override
    public View getView(final int position, View view, final ViewGroup viewGroup) {
        final ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            // The checkbox, name and master badge are looked up in both layouts; department-only
            // and staff-only fields stay null in the other type, which works because a recycled
            // view only comes back to a row of its own type.
            switch (getItemViewType(position)) {
                case TYPE_DEPT:
                    view = layoutInflater.inflate(R.layout.item_im_contact_dept, null);
                    holder.txtNextLevel = (TextView) view.findViewById(R.id.txt_next_level);
                    break;
                case TYPE_STAFF:
                    view = layoutInflater.inflate(R.layout.item_im_contact_staff, null);
                    holder.imgAvatar = (ImageView) view.findViewById(R.id.img_avatar);
                    holder.imgManager = (ImageView) view.findViewById(R.id.img_admin);
                    holder.txtDept = (TextView) view.findViewById(R.id.txt_dept);
                    break;
                default:
                    break;
            }
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            holder.txtName = (TextView) view.findViewById(R.id.txt_name);
            holder.imgMaster = (ImageView) view.findViewById(R.id.img_master);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Runs on every bind, so scrolling fires checkAll or unCheckAll again each time; with no
        // activity neither is called.
        if (iContactActivity != null && iContactActivity.isAllChecked(data)) {
            if (onItemViewClickListener != null) {
                onItemViewClickListener.checkAll();
            }
        } else if (iContactActivity != null && !iContactActivity.isAllChecked(data)) {
            if (onItemViewClickListener != null) {
                onItemViewClickListener.unCheckAll();
            }
        }

        switch (getItemViewType(position)) {
            case TYPE_DEPT:
                // The name is followed by the account number in brackets, e.g. "Sales" and 12 give
                // "Sales(12)".
                String deptName = String.format("%s(%s)", data.get(position).getDeptInfo().getName(),
                        data.get(position).getDeptInfo().getAccountNumber());
                holder.txtName.setText(deptName);
                // Replaced on each bind so a recycled view reports the id of the row it now shows,
                // not the one it was built for.
                holder.txtNextLevel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemViewClickListener != null) {
                            onItemViewClickListener.onNexLevelClick(data.get(position).getDeptInfo().getId());
                        }
                    }
                });
                // A checked department greys its next-level link and disables it, so a department
                // selected as a whole cannot be opened; setClickable comes after
                // setOnClickListener because attaching a listener makes the view clickable again.
                if (iContactActivity != null && iContactActivity.isDeptChecked(data.get(position).getDeptInfo().getOrganizationId(), data.get(position).getDeptInfo().getId())) {
                    holder.checkBox.setChecked(true);
                    holder.txtNextLevel.setTextColor(0xffd3d3d3);
                    holder.txtNextLevel.setClickable(false);
                } else {
                    holder.checkBox.setChecked(false);
                    holder.txtNextLevel.setTextColor(context.getResources().getColor(R.color.main_color));
                    holder.txtNextLevel.setClickable(true);
                }
                final ViewHolder deptHolder = holder;
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Decides from the activity's stored state rather than the box's own flag;
                        // the box flips itself on click, and the bind set it from that same state.
                        if (iContactActivity.isDeptChecked(data.get(position).getDeptInfo().getOrganizationId(), data.get(position).getDeptInfo().getId())) {
                            iContactActivity.setDeptUnCheck(data.get(position).getDeptInfo().getOrganizationId(), data.get(position).getDeptInfo().getId());
                            deptHolder.txtNextLevel.setTextColor(context.getResources().getColor(R.color.main_color));
                            deptHolder.txtNextLevel.setClickable(true);
                            // Removing any one item means not everything is selected, so
                            // select-all is cleared at once; adding one only sets it after
                            // isAllChecked confirms the whole list.
                            if (onItemViewClickListener != null) {
                                onItemViewClickListener.unCheckAll();
                            }
                        } else {
                            iContactActivity.setDeptCheck(data.get(position).getDeptInfo());
                            deptHolder.txtNextLevel.setTextColor(0xffd3d3d3);
                            deptHolder.txtNextLevel.setClickable(false);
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
                // Staff are keyed by user id or account, both when reading and when changing the
                // selection.
                if (iContactActivity != null && iContactActivity.isStaffChecked(data.get(position).getStaffInfo().getUserIdOrAccount())) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
                holder.txtName.setText(data.get(position).getStaffInfo().getUserName());
                String genderId = data.get(position).getStaffInfo().getGenderId();
                int defaultId;
                // The woman portrait is used only for that exact gender value; null or any other
                // value gets the man portrait, and the choice becomes the placeholder for the
                // avatar load below.
                if (genderId == null || !genderId.equals("女")) {
                    defaultId = R.drawable.man_portrait;
                } else {
                    defaultId = R.drawable.woman_portrait;
                }

                // Managers and admins share one badge.
                if (data.get(position).getStaffInfo().isManager() || data.get(position).getStaffInfo().isAdmin()) {
                    holder.imgManager.setVisibility(View.VISIBLE);
                } else {
                    holder.imgManager.setVisibility(View.GONE);
                }

                // The master badge appears only for staff whose position is not their master
                // position.
                if (data.get(position).getStaffInfo().isMasterPosition()) {
                    holder.imgMaster.setVisibility(View.GONE);
                } else {
                    holder.imgMaster.setVisibility(View.VISIBLE);
                }

                // Prefers the company name, then the department text, and hides the line when both
                // are empty.
                if (!StringUtils.isEmpty(data.get(position).getStaffInfo().getCropName())) {
                    holder.txtDept.setVisibility(View.VISIBLE);
                    holder.txtDept.setText(data.get(position).getStaffInfo().getCropName());
                } else if (!StringUtils.isEmpty(data.get(position).getStaffInfo().getDeptInfo())) {
                    holder.txtDept.setVisibility(View.VISIBLE);
                    holder.txtDept.setText(data.get(position).getStaffInfo().getDeptInfo());
                } else {
                    holder.txtDept.setVisibility(View.GONE);
                }

                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (iContactActivity.isStaffChecked(data.get(position).getStaffInfo().getUserIdOrAccount())) {
                            iContactActivity.setStaffUnCheck(data.get(position).getStaffInfo().getUserIdOrAccount());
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
                // Base staff keep the box's displayed state but ignore taps; this must follow
                // setOnClickListener, which makes the view clickable again.
                if (iContactActivity != null && iContactActivity.isBaseStaff(data.get(position).getStaffInfo().getUserIdOrAccount())) {
                    holder.checkBox.setClickable(false);
                } else {
                    holder.checkBox.setClickable(true);
                }
                ImageLoadUtils.loadImage(data.get(position).getStaffInfo().getAvatar(), holder.imgAvatar, defaultId);
                break;
            default:
                break;
        }
        return view;
    }

    /**
     * One holder type serves both row layouts; fields absent from a row's layout stay null.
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
