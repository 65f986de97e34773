/*
 * Backs an expandable contact list in which each MulContactBean is a group whose type picks its
 * layout: 1 holds a company and its departments as children, 2 holds frequent contacts with
 * checkboxes, and 3 is a divider with no children. The group type drives getChildrenCount,
 * getChild and getChildType. getChildView then picks department rows by child type 5 and contact
 * rows by group type 2. Checkbox state is not stored here: each bind asks the IContactActivity
 * whether a contact is checked or fixed, and each click reports the change back to it, so the
 * activity owns the selection.
 */
package com.zennomex.hrms.im.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.MulContactBean;
import com.zennomex.hrms.bean.TopContactBean;
import com.zennomex.hrms.im.activity.IContactActivity;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.utils.ImageLoadUtils;

import java.util.ArrayList;

public class MulContactHomeAdapter extends BaseExpandableListAdapter {

    /**
     * Groups in display order, kept as passed in; group positions index directly into this list.
     */
    private ArrayList<MulContactBean> mData;

    private Context mContext;

    /**
     * Selection owner consulted when contact rows are bound; when it is null, those rows are bound
     * unchecked and clickable.
     */
    private IContactActivity iContactActivity;

    public MulContactHomeAdapter(Context context, ArrayList<MulContactBean> data,IContactActivity icontactActivity) {
        iContactActivity = icontactActivity;
        mContext = context;
        mData = data;
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Company groups count their departments and frequent-contact groups count their contacts;
        // any other type, such as the divider, has no children.
        return getGroupType(groupPosition) == 1
                ? mData.get(groupPosition).getCompany().getDepts().size() :
                getGroupType(groupPosition) == 2
                        ? mData.get(groupPosition).getOftenContacts().getmOftenContact().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getGroupType(groupPosition) == 1
                ? mData.get(groupPosition).getCompany().getDepts()
                : getGroupType(groupPosition) == 2 ?
                mData.get(groupPosition).getOftenContacts().getmOftenContact() : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs both positions into one id; for example, group 2 and child 5 give 2005. Ids stay
        // distinct only while a group has fewer than 1000 children, and hasStableIds reports
        // false.
        return groupPosition * 1000 + childPosition;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // The bean's own type is used as the group view type, so it must stay below
        // getGroupTypeCount, that is, between 0 and 3.
        return mData.get(groupPosition).getType();
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Department children use the department's own type, which must stay below 8; children of
        // other groups reuse the group type, so a frequent contact reports type 2.
        return getGroupType(groupPosition) == 1
                ? mData.get(groupPosition).getCompany().getDepts().get(childPosition)
                .getType() : getGroupType(groupPosition);
    }

    @Override
    public int getGroupTypeCount() {
        return 4;
    }

    @Override
    public int getChildTypeCount() {
        return 8;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // The company header binds the name and the logo, and shows exactly one of the two arrows
        // depending on isExpanded.
        if (getGroupType(groupPosition) == 1) {
            ViewHolderCompany holder;
            if (convertView == null) {
                holder = new ViewHolderCompany();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact_company, parent, false);
                holder.imgLogo = (ImageView) convertView.findViewById(R.id.img_logo);
                holder.txtCompany = (TextView) convertView.findViewById(R.id.txt_company);
                holder.ivIndicatorRight = (ImageView) convertView.findViewById(R.id.iv_indicator_right);
                holder.ivIndicatorDown = (ImageView) convertView.findViewById(R.id.iv_indicator_down);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderCompany) convertView.getTag();
            }

            holder.txtCompany.setText(mData.get(groupPosition).getCompany().getName());
            holder.ivIndicatorDown.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            holder.ivIndicatorRight.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
            ImageLoadUtils.loadImage(mData.get(groupPosition).getCompany().getLogo(), holder.imgLogo, R.drawable.fake);

        } else if (getGroupType(groupPosition) == 3) {
            // The divider has no data, so it is only inflated and never bound.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact_divider_bar, parent, false);
            }
        } else if (getGroupType(groupPosition) == 2) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact_often_group, parent, false);
            }
            // This layout has no holder, so the arrows are looked up on every bind. Both
            // visibilities are set each time because the recycled view may come from a group in
            // the other state.
            View arrowRight = convertView.findViewById(R.id.iv_indicator_right);
            View arrowDown = convertView.findViewById(R.id.iv_indicator_down);
            arrowRight.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
            arrowDown.setVisibility(isExpanded ? View.VISIBLE : View.GONE);

        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // Child type 5 marks a department row under a company group.
        if (getChildType(groupPosition, childPosition) == 5) {
            ViewHolderDept holder;
            if (convertView == null) {
                holder = new ViewHolderDept();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact_dept, null);
                holder.txtDept = (TextView) convertView.findViewById(R.id.txt_dept_name);
                holder.bottomBorder = convertView.findViewById(R.id.bottom_border);
                holder.ivLogo = (ImageView) convertView.findViewById(R.id.id_contact_myGroup_logo);
                // The layout's original drawable is kept in the image view's own tag, because
                // convertView's tag already holds the holder.
                holder.ivLogo.setTag(holder.ivLogo.getDrawable());
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderDept) convertView.getTag();
            }
            String name = mData.get(groupPosition).getCompany().getDepts().get(childPosition).getJointName();
            // Only the "Organization structure" entry sets a special icon. Other entries restore
            // the layout's original icon, so a recycled view does not keep this one.
            if("组织架构".equals(name)){
                holder.ivLogo.setImageResource(R.drawable.ic_organization);
            } else {
                holder.ivLogo.setImageDrawable((Drawable) holder.ivLogo.getTag());
            }
            holder.txtDept.setText(name);
            // The bottom border is hidden only on the last child of the group and restored on the
            // others, since rows are recycled across positions.
            if (isLastChild) {
                holder.bottomBorder.setVisibility(View.GONE);
            } else {
                holder.bottomBorder.setVisibility(View.VISIBLE);
            }
        } else if (getGroupType(groupPosition) == 2) {
            ViewHolderOften holderOften;
            if (convertView == null) {
                holderOften = new ViewHolderOften();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_im_often_contact, null);
                holderOften.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                holderOften.imgAvatar = (ImageView) convertView.findViewById(R.id.img_avatar);
                holderOften.txtName = (TextView) convertView.findViewById(R.id.txt_name);
                convertView.setTag(holderOften);
            } else {
                holderOften = (ViewHolderOften) convertView.getTag();
            }
            final TopContactBean topContactBean = mData.get(groupPosition).getOftenContacts().getmOftenContact().get(childPosition);
            // The contact's avatar URL is loaded with a portrait drawable passed as the default.
            ImageLoadUtils.loadImage(topContactBean.getTargetUrl(), holderOften.imgAvatar, R.drawable.man_portrait);
            holderOften.txtName.setText(topContactBean.getTargetName());
            // The checkbox is set on every bind so that a recycled row does not keep the previous
            // contact's state.
            if(iContactActivity != null && iContactActivity.isStaffChecked(topContactBean.getTargetId())){
                holderOften.checkBox.setChecked(true);
            }else{
                holderOften.checkBox.setChecked(false);
            }
            // A new listener is set on each bind so that it captures this row's contact. A click
            // removes the contact from the activity's selection if it is checked; otherwise it
            // adds a StaffInfo built from the contact's id, name and avatar URL.
            holderOften.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){

                    if(iContactActivity.isStaffChecked(topContactBean.getTargetId())){
                        iContactActivity.setStaffUnCheck(topContactBean.getTargetId());
                    }else{
                        StaffInfo info = new StaffInfo();
                        info.setUserIdOrAccount(topContactBean.getTargetId());
                        info.setUserName(topContactBean.getTargetName());
                        info.setAvatar(topContactBean.getTargetUrl());
                        iContactActivity.setStaffCheck(info);

                    }

                }
            });
            // This must run after setOnClickListener, which makes the view clickable again.
            // Contacts the activity reports as base staff keep their shown state and cannot be
            // toggled.
            if(iContactActivity != null && iContactActivity.isBaseStaff(topContactBean.getTargetId())){
                holderOften.checkBox.setClickable(false);
            }else{
                holderOften.checkBox.setClickable(true);
            }
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be selected, department rows included.
        return true;
    }

    public final class ViewHolderOften {
        ImageView imgAvatar;
        TextView txtName;
        CheckBox checkBox;
    }

    public final class ViewHolderDept {
        TextView txtDept;
        View bottomBorder;
        ImageView ivLogo;
    }

    public final class ViewHolderCompany {
        ImageView imgLogo;
        TextView txtCompany;
        ImageView ivIndicatorRight;
        ImageView ivIndicatorDown;
    }

}
