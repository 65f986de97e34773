/*
 * Drives an ExpandableListView of contact sections from a list of MulContactBean groups, each
 * carrying a type that selects both its layout and its children. Company groups expand into
 * department entries, each shown as a department or application row. The often-contact group
 * expands into TopContactBean rows with a dial button, and groups of any other type have no
 * children. getGroupType and getChildType feed the list's view recycling, and getGroupView and
 * getChildView branch on the same values, so a recycled view returns to a branch expecting the
 * holder class in its tag.
 */
package com.zennomex.hrms.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.AdDeptInfoBean;
import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.bean.MulContactBean;
import com.zennomex.hrms.bean.TopContactBean;
import com.zennomex.hrms.database.ContactDataBaseUtils;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.view.UpdateProgressbar;

import java.util.ArrayList;

public class MulContactAdapter extends BaseExpandableListAdapter {

    /**
     * Held by reference, not copied; every count, type and view call reads it at call time.
     */
    private ArrayList<MulContactBean> mData;
    private Context mContext;

    public MulContactAdapter(Context context, ArrayList<MulContactBean> data) {
        this.mContext = context;
        mData = data;
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A company group counts its department entries, the often-contact group counts its
        // contacts, and any other type returns 0, so those groups expand to nothing.
        if (getGroupType(groupPosition) == MulContactBean.TYPE_COMPANY)
            return mData.get(groupPosition).getCompany().getDepts().size();
        else if (getGroupType(groupPosition) == MulContactBean.TYPE_OFTEN_CONTACT)
            return mData.get(groupPosition).getOftenContacts().getmOftenContact().size();
        else
            return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the same objects getChildView reads: a department entry for companies, a
        // TopContactBean for often contacts, otherwise null.
        if (getGroupType(groupPosition) == MulContactBean.TYPE_COMPANY)
            return mData.get(groupPosition).getCompany().getDepts().get(childPosition);
        else if (getGroupType(groupPosition) == MulContactBean.TYPE_OFTEN_CONTACT)
            return mData.get(groupPosition).getOftenContacts().getmOftenContact().get(childPosition);
        else
            return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs both positions into one id, e.g. group 2, child 5 gives 2005; ids stay distinct
        // only while every child position is below 1000.
        return groupPosition * 1000 + childPosition;
    }

    @Override
    public int getGroupType(int groupPosition) {
        return mData.get(groupPosition).getType();
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Children of non-company groups take the group's own type, e.g. TYPE_OFTEN_CONTACT.
        // Company children take their entry's own type, which getChildView compares with
        // AdDeptInfoBean.TYPE_DEPT and TYPE_APPLICATION.
        int type = 0;
        if (getGroupType(groupPosition) != MulContactBean.TYPE_COMPANY)
            type = getGroupType(groupPosition);
        else
            type = mData.get(groupPosition).getCompany().getDepts().get(childPosition).getType();

        return type;
    }

    @Override
    public int getGroupTypeCount() {
        // The list uses group types as indexes into its recycler, so every value getGroupType
        // returns must lie from 0 to one less than this count.
        return 4;
    }

    @Override
    public int getChildTypeCount() {
        // The same range rule holds for getChildType, covering both group-derived types and the
        // entry types of company children.
        return 8;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are derived from positions, so they are reported as unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Each branch inflates its layout only for a null convertView and otherwise casts the tag
        // to its holder. This relies on the list reusing views only within the same group type.
        if (getGroupType(groupPosition) == MulContactBean.TYPE_COMPANY) {
            ViewHolderCompany vh;
            if (convertView == null) {
                vh = new ViewHolderCompany();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact_company, parent, false);
                vh.imgLogo = (ImageView) convertView.findViewById(R.id.img_logo);
                vh.txtCompany = (TextView) convertView.findViewById(R.id.txt_company);
                vh.ivIndicatorRight = (ImageView) convertView.findViewById(R.id.iv_indicator_right);
                vh.ivIndicatorDown = (ImageView) convertView.findViewById(R.id.iv_indicator_down);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolderCompany) convertView.getTag();

            }
            // The two arrows are mutually exclusive: down while expanded, right while collapsed.
            vh.ivIndicatorDown.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            vh.ivIndicatorRight.setVisibility(isExpanded ? View.GONE : View.VISIBLE);

            vh.txtCompany.setText(mData.get(groupPosition).getCompany().getName());

            ImageLoadUtils.loadImage(mData.get(groupPosition).getCompany().getLogo(), vh.imgLogo,
                    R.drawable.fake);
        } else if (getGroupType(groupPosition) == MulContactBean.TYPE_OTHER) {
            ViewHolderOther vh;

            if (convertView == null) {
                vh = new ViewHolderOther();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact_other, null);
                vh.imgLogo = (ImageView) convertView.findViewById(R.id.img_logo);
                vh.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
                vh.bottomBorder = convertView.findViewById(R.id.bottom_border);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolderOther) convertView.getTag();
            }
            // Other groups set a local drawable resource as the logo background instead of loading
            // a URL.
            vh.imgLogo.setBackgroundResource(mData.get(groupPosition).getResID());
            vh.txtTitle.setText(mData.get(groupPosition).getText());
            // Only the group tagged "chanel" hides its bottom border. getTag() must not be null
            // here because equals is called on it.
            if (mData.get(groupPosition).getTag().equals("chanel"))
                vh.bottomBorder.setVisibility(View.GONE);
            else
                vh.bottomBorder.setVisibility(View.VISIBLE);
        } else if (getGroupType(groupPosition) == MulContactBean.TYPE_OFTEN_CONTACT) {
            // The often-contact header has no holder, so its arrows are looked up on every bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact_often_group, parent, false);

            }

            View ivIndicatorRight = convertView.findViewById(R.id.iv_indicator_right);
            View ivIndicatorDown = convertView.findViewById(R.id.iv_indicator_down);

            ivIndicatorRight.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
            ivIndicatorDown.setVisibility(isExpanded ? View.VISIBLE : View.GONE);

        } else if (getGroupType(groupPosition) == MulContactBean.TYPE_DIVIDER_BAR) {
            // The divider bar shows no data, so a reused view is returned unchanged.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact_divider_bar, null);

            }
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (getChildType(groupPosition, childPosition) == AdDeptInfoBean.TYPE_DEPT) {
            ViewHolderDept vh;
            if (convertView == null) {
                vh = new ViewHolderDept();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact_dept, null);
                vh.txtDept = (TextView) convertView.findViewById(R.id.txt_dept_name);
                vh.bottomBorder = convertView.findViewById(R.id.bottom_border);
                vh.ivLogo = (ImageView) convertView.findViewById(R.id.id_contact_myGroup_logo);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolderDept) convertView.getTag();
            }
            String deptName = mData.get(groupPosition).getCompany().getDepts().get(childPosition)
                    .getJointName();
            vh.txtDept.setText(deptName);
            // Only a department whose joint name equals this literal gets ic_organization; the
            // else branch resets recycled rows to line.
            if ("\u7ec4\u7ec7\u67b6\u6784".equals(deptName)) {
                vh.ivLogo.setImageResource(R.drawable.ic_organization);
            } else {
                vh.ivLogo.setImageResource(R.drawable.line);
            }

            // The last child of a group hides its bottom border; every other child shows it.
            if (isLastChild)
                vh.bottomBorder.setVisibility(View.GONE);
            else
                vh.bottomBorder.setVisibility(View.VISIBLE);
        } else if (getChildType(groupPosition, childPosition) == AdDeptInfoBean.TYPE_APPLICATION) {
            ViewHolderApplication vh;
            if (convertView == null) {
                vh = new ViewHolderApplication();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact_application, null);
                vh.txtDept = (TextView) convertView.findViewById(R.id.txt_dept_name);
                vh.bottomBorder = convertView.findViewById(R.id.bottom_border);
                vh.progressbar = (UpdateProgressbar) convertView.findViewById(R.id.progress);
                vh.rltContinue = (RelativeLayout) convertView.findViewById(R.id.rlt_continue);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolderApplication) convertView.getTag();
            }
            ApplicationBean applicationBean = mData.get(groupPosition).getCompany().getDepts()
                    .get(childPosition).getApplicationBean();
            vh.txtDept.setText(applicationBean.getMenuName());
            if (isLastChild)
                vh.bottomBorder.setVisibility(View.GONE);
            else
                vh.bottomBorder.setVisibility(View.VISIBLE);

        } else if (getChildType(groupPosition, childPosition) == MulContactBean.TYPE_OFTEN_CONTACT) {
            ViewHolderOften vh;
            if (convertView == null) {
                vh = new ViewHolderOften();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_contact_often_item, null);
                vh.imgAvatar = (ImageView) convertView.findViewById(R.id.img_avatar);
                vh.txtName = (TextView) convertView.findViewById(R.id.txt_name);
                vh.imgCall = (ImageView) convertView.findViewById(R.id.img_call);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolderOften) convertView.getTag();
            }

            // Captured as final so that the click listener, created anew on every bind, dials the
            // contact currently bound to this row even after the view is recycled.
            final TopContactBean topContactBean = mData
                    .get(groupPosition).getOftenContacts().getmOftenContact().get(childPosition);
            vh.txtName.setText(topContactBean.getTargetName());
            ImageLoadUtils.loadCircleImage(topContactBean.getTargetUrl(), vh.imgAvatar,
                    R.drawable.man_portrait);

            // The call button is hidden when the contact has no telephone number.
            if (topContactBean.getTargetTel() == null) {
                vh.imgCall.setVisibility(View.GONE);
            } else {
                vh.imgCall.setVisibility(View.VISIBLE);
            }
            vh.imgCall.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String tel = topContactBean.getTargetTel();
                    // ACTION_DIAL opens the dialer with the number filled in rather than placing
                    // the call, and the contact is then passed to ContactDataBaseUtils.replace.
                    if (tel != null) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + tel));
                        mContext.startActivity(intent);
                        ContactDataBaseUtils.replace(topContactBean);

                    }

                }
            });
        }

        return convertView;
    }

    public final class ViewHolderCompany {
        ImageView imgLogo;
        TextView txtCompany;
        ImageView ivIndicatorRight;
        ImageView ivIndicatorDown;

    }

    public final class ViewHolderOther {
        ImageView imgLogo;
        TextView txtTitle;
        View bottomBorder;

    }

    public final class ViewHolderDept {
        TextView txtDept;
        View bottomBorder;
        ImageView ivLogo;

    }

    public final class ViewHolderApplication {
        TextView txtDept;
        View bottomBorder;
        public UpdateProgressbar progressbar;
        public RelativeLayout rltContinue;

    }

    public final class ViewHolderOften {
        ImageView imgAvatar;
        TextView txtName;
        ImageView imgCall;
    }


}
