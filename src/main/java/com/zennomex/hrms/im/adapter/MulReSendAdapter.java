/*
 * Feeds an expandable list whose groups come from a list of MulContactBean, and each group's
 * getType() picks both its row layout and where its children come from. Company groups (type 1)
 * have departments as children, type 2 groups have frequent contacts and type 4 groups have recent
 * conversations, while every other type reports no children. The list asks for counts and types
 * first, then calls getGroupView and getChildView. Those inflate a layout only when no recycled
 * view is passed in, and otherwise reuse the holder stored in the view's tag. Conversation
 * children look up their display name in the local contact database on every bind.
 */
package com.zennomex.hrms.im.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.MulContactBean;
import com.zennomex.hrms.database.ContactDataBaseUtils;
import com.zennomex.hrms.im.model.ConversationInfo;
import com.zennomex.hrms.utils.ImageLoadUtils;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

public class MulReSendAdapter extends BaseExpandableListAdapter {

    /**
     * Used only to get layout inflaters.
     */
    private Context mContext;
    /**
     * One entry per group, in display order; nothing here changes it, so whoever changes it must
     * call notifyDataSetChanged for the list to follow.
     */
    private ArrayList<MulContactBean> mData;


    public MulReSendAdapter(Context context, ArrayList<MulContactBean> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Child counts follow the group type: departments for company groups, frequent contacts
        // for type 2, conversations for type 4, and 0 for any other type, so those groups never
        // ask for child views.
        return getGroupType(groupPosition) == 1 ? mData.get(groupPosition).getCompany().getDepts().size() : getGroupType(groupPosition) == 2 ? mData.get(groupPosition).getOftenContacts().getmOftenContact().size() :
                getGroupType(groupPosition) == 4 ? mData.get(groupPosition).getConversations().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // For company and frequent-contact groups this hands back the group's whole child list,
        // not one element; any other group type gives null.
        return getGroupType(groupPosition) == 1 ? mData.get(groupPosition).getCompany().getDepts() : getGroupType(groupPosition) == 2 ? mData.get(groupPosition).getOftenContacts().getmOftenContact() : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs both positions into one number, e.g. group 2 and child 5 give 2005; ids stay
        // distinct only while every group has fewer than 1000 children, and hasStableIds reports
        // false so they are not treated as stable across data changes.
        return groupPosition * 1000 + childPosition;
    }


    @Override
    public int getGroupType(int groupPosition) {
        // Read straight from the bean, so every value must lie in 0..7 to fit getGroupTypeCount,
        // which the list uses to pool recycled views.
        return mData.get(groupPosition).getType();
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Department children carry their own type (getChildView lays out type 5), while children
        // of any other group take the group's type, so conversation children come out as type 4.
        return getGroupType(groupPosition) == 1 ? mData.get(groupPosition).getCompany().getDepts().get(childPosition).getType() :
                getGroupType(groupPosition);
    }

    @Override
    public int getGroupTypeCount() {
        // Eight type slots; the list keeps a separate pool of recycled views per type, so a
        // recycled view passed to getGroupView always came from a group of the same type.
        return 8;
    }

    @Override
    public int getChildTypeCount() {
        return 8;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    // Group types: 1 company, 0 plain entry, 2 frequent contacts, 3 divider, 4 recent conversations
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        // Each branch inflates only when no view is passed in; because recycling is per type, a
        // non-null view here was built by the same branch and its tag holds that branch's holder.
        ViewHolderCompany viewHolderCompany = null;
        if (getGroupType(groupPosition) == 1) {

            if (view == null) {
                viewHolderCompany = new ViewHolderCompany();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_contact_company, viewGroup, false);

                viewHolderCompany.imgLogo = (ImageView) view.findViewById(R.id.img_logo);
                viewHolderCompany.txtCompany = (TextView) view.findViewById(R.id.txt_company);
                viewHolderCompany.ivIndicatorRight = (ImageView) view.findViewById(R.id.iv_indicator_right);
                viewHolderCompany.ivIndicatorDown = (ImageView) view.findViewById(R.id.iv_indicator_down);

                view.setTag(viewHolderCompany);
            } else {
                viewHolderCompany = (ViewHolderCompany) view.getTag();
            }

            viewHolderCompany.txtCompany.setText(mData.get(groupPosition).getCompany().getName());
            // Both arrows are set on every bind so a recycled row matches the current expanded
            // state.
            viewHolderCompany.ivIndicatorDown.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            viewHolderCompany.ivIndicatorRight.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
            ImageLoadUtils.loadImage(mData.get(groupPosition).getCompany().getLogo(), viewHolderCompany.imgLogo, R.drawable.fake);
        } else if (getGroupType(groupPosition) == 0) {
            ViewHolderOther viewHolderOther = null;
            if (view == null) {
                viewHolderOther = new ViewHolderOther();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_contact_other, viewGroup, false);

                viewHolderOther.imgLogo = (ImageView) view.findViewById(R.id.img_logo);
                viewHolderOther.txtTitle = (TextView) view.findViewById(R.id.txt_title);
                viewHolderOther.bottomBorder = view.findViewById(R.id.bottom_border);
                view.setTag(viewHolderOther);
            } else {
                viewHolderOther = (ViewHolderOther) view.getTag();
            }
            // The icon is a drawable resource id from the bean, applied as the background rather
            // than the image source.
            viewHolderOther.imgLogo.setBackgroundResource(mData.get(groupPosition).getResID());
            viewHolderOther.txtTitle.setText(mData.get(groupPosition).getText());
            // Plain entries never show their bottom border.
            viewHolderOther.bottomBorder.setVisibility(View.GONE);
        } else if (getGroupType(groupPosition) == 2) {

            View arrowRight;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_contact_often_group, viewGroup, false);
            }

            // Type 2 rows keep no holder, so both arrows are looked up by id on every bind.
            arrowRight = view.findViewById(R.id.iv_indicator_right);
            final View arrowDown = view.findViewById(R.id.iv_indicator_down);
            arrowRight.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
            arrowDown.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        } else if (getGroupType(groupPosition) == 3) {

            if (view == null) {
                // Divider rows carry no data, so the inflated view is returned as is.
                view = LayoutInflater.from(mContext).inflate(R.layout.item_contact_divider_bar, viewGroup, false);
            }

        } else if (getGroupType(groupPosition) == 4) {

            ViewHolderOften viewHolderOften = null;

            if (view == null) {

                viewHolderOften = new ViewHolderOften();
                // Type 4 headers reuse the frequent-contacts layout but keep a holder for the
                // title; type 2 views, which have no tag, are recycled in their own pool and never
                // reach this branch.
                view = LayoutInflater.from(mContext).inflate(R.layout.item_contact_often_group, viewGroup, false);

                viewHolderOften.txtTitle = (TextView) view.findViewById(R.id.txt_title);

                view.setTag(viewHolderOften);
            } else {
                viewHolderOften = (ViewHolderOften) view.getTag();
            }

            viewHolderOften.txtTitle.setText(mData.get(groupPosition).getText());
            // Looked up each bind because the holder caches only the title.
            final View arrowRight = view.findViewById(R.id.iv_indicator_right);
            final View arrowDown = view.findViewById(R.id.iv_indicator_down);

            arrowRight.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
            arrowDown.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        }


        return view;
    }

    // Child types: 5 department, 4 recent conversation
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ViewHolderDept viewHolderDept = null;
        ViewHolderOftenChild viewHolderOften = null;

        if (getChildType(groupPosition, childPosition) == 5) {

            if (convertView == null) {
                viewHolderDept = new ViewHolderDept();
                // Inflated with a null parent, so the root's own layout_ attributes are not
                // applied.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact_dept, null);

                viewHolderDept.txtDept = (TextView) convertView.findViewById(R.id.txt_dept_name);
                viewHolderDept.bottomBorder = convertView.findViewById(R.id.bottom_border);

                viewHolderDept.ivLogo = (ImageView)convertView.findViewById(R.id.id_contact_myGroup_logo);
                // Read right after inflation, before any bind changes the icon, so it holds the
                // layout's default.
                viewHolderDept.defaultLogo = viewHolderDept.ivLogo.getDrawable();
                convertView.setTag(viewHolderDept);
            } else {
                viewHolderDept = (ViewHolderDept) convertView.getTag();
            }
            String deptName = mData.get(groupPosition).getCompany().getDepts().get(childPosition).getJointName();
            viewHolderDept.txtDept.setText(deptName);

            // The organization icon is set here; other departments get back the layout's own icon.
            if("组织架构".equals(deptName)){
                viewHolderDept.ivLogo.setImageResource(R.drawable.ic_organization);
            } else {
                viewHolderDept.ivLogo.setImageDrawable(viewHolderDept.defaultLogo);
            }
            // The last department in a group hides its divider and the others show it again, since
            // a recycled view may have had it hidden.
            if (isLastChild) {
                viewHolderDept.bottomBorder.setVisibility(View.GONE);
            } else {
                viewHolderDept.bottomBorder.setVisibility(View.VISIBLE);
            }
        } else if (getChildType(groupPosition, childPosition) == 4) {

            // Only the target id of each conversation is used here.
            final ArrayList<Conversation> conversations = mData.get(groupPosition).getConversations();
            if (convertView == null) {
                viewHolderOften = new ViewHolderOftenChild();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_im_conversation, null);

                viewHolderOften.imgAvatar = (ImageView) convertView.findViewById(R.id.img_avatar);
                viewHolderOften.txtName = (TextView) convertView.findViewById(R.id.txt_name);
                viewHolderOften.tvCategory = (TextView) convertView.findViewById(R.id.tv_category);
                convertView.setTag(viewHolderOften);
            } else {
                viewHolderOften = (ViewHolderOftenChild) convertView.getTag();
            }
            // A database lookup runs on every bind of a conversation row.
            ConversationInfo conversationInfo = ContactDataBaseUtils
                    .getUserInfoById(conversations.get(childPosition).getTargetId());
            if (conversationInfo != null) {
                viewHolderOften.txtName.setText(conversationInfo.getTargetName());
                ImageLoadUtils.loadImage(conversationInfo.getTargetUrl(), viewHolderOften.imgAvatar, R.drawable.man_portrait);
            } else {
                // Without a stored contact the row falls back to the raw target id as its name and
                // the man portrait as its avatar default.
                viewHolderOften.txtName.setText(conversations.get(childPosition).getTargetId());
                ImageLoadUtils.loadImage("", viewHolderOften.imgAvatar, R.drawable.man_portrait);
            }

            if (conversationInfo != null) {
                // The category label shows only when the stored contact's inside-group flag is
                // exactly "Y"; a missing contact or any other value hides it.
                if ("Y".equals(conversationInfo.getIsInsideGroup())) {
                    viewHolderOften.tvCategory.setVisibility(View.VISIBLE);
                } else {
                    viewHolderOften.tvCategory.setVisibility(View.GONE);
                }
            } else {

                viewHolderOften.tvCategory.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row, of any type, can be selected and so receives clicks from the list.
        return true;
    }

    /**
     * Cached views of a company group row.
     */
    public final class ViewHolderCompany {
        public ImageView imgLogo;
        public TextView txtCompany;
        public ImageView ivIndicatorRight;
        public ImageView ivIndicatorDown;
    }

    /**
     * Cached views of a department child row.
     */
    public final class ViewHolderDept {
        public TextView txtDept;
        public View bottomBorder;
        public ImageView ivLogo;
        /**
         * The layout's own icon, put back on rows other than the organization entry.
         */
        public Drawable defaultLogo;
    }

    /**
     * Holds only the title of a conversation-group header.
     */
    public final class ViewHolderOften {
        public TextView txtTitle;
    }

    /**
     * Cached views of a conversation child row.
     */
    public final class ViewHolderOftenChild {
        public ImageView imgAvatar;
        public TextView txtName;
        public TextView tvCategory;
    }

    /**
     * Cached views of a plain type 0 group row.
     */
    public final class ViewHolderOther {
        public ImageView imgLogo;
        public TextView txtTitle;
        public View bottomBorder;
    }
}
