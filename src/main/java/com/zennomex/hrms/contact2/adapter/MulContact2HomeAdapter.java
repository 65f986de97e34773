/*
 * Feeds an ExpandableListView for the contacts home page from a list of MulContactBean groups. A
 * group's type decides its children: a company group lists its departments, a frequent-contacts
 * group lists TopContactBean entries with checkboxes, and other types, such as the divider bar,
 * have none. Checkbox state is not stored here. Each bind asks the IContact2Activity whether the
 * contact is checked, and each click toggles it through setStaffCheck or setStaffUnCheck, so the
 * activity owns the selection.
 */
package com.zennomex.hrms.contact2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.AdDeptInfoBean;
import com.zennomex.hrms.bean.MulContactBean;
import com.zennomex.hrms.bean.TopContactBean;
import com.zennomex.hrms.contact2.activity.IContact2Activity;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.utils.Utils;

import java.util.ArrayList;

/**
 * 
 * <b>类描述：</b><br/> 【通讯录】通讯录home页适配器.
 * 组类型：1 公司，2 常用联系人，3 分隔栏；孩子类型 5 为部门.
 */
public class MulContact2HomeAdapter extends BaseExpandableListAdapter {

	/**
	 * Held by reference; every group type is read from the bean's getType on each call, so the
	 * list can change between calls.
	 */
	private ArrayList<MulContactBean> mData;
	private Context mContext;

    private IContact2Activity iContact2Activity;


	/**
	 * 
	 * 方法描述：【通讯录】通讯录home页适配器 .
	 * 
	 */

	public MulContact2HomeAdapter(Context context, ArrayList<MulContactBean> data,IContact2Activity iContact2Activity) {
		mContext = context;
		mData = data;
	    this.iContact2Activity = iContact2Activity;
	}

	/* group数目 */
	@Override
	public int getGroupCount() {
		return mData.size();
	}

	/* 相应group中child的数目 */
	@Override
	public int getChildrenCount(int groupPosition) {

		// A company group counts its departments and a frequent-contacts group counts its
		// contacts; any other type, such as the divider bar, gets 0.
		if (getGroupType(groupPosition) == MulContactBean.TYPE_COMPANY) {
			return mData.get(groupPosition).getCompany().getDepts().size();
		} else if (getGroupType(groupPosition) == MulContactBean.TYPE_OFTEN_CONTACT) {
			return mData.get(groupPosition).getOftenContacts()
					.getmOftenContact().size();
		}

		return 0;
	}

	/* 指定位置相关联的组数据 */
	@Override
	public Object getGroup(int groupPosition) {
		return mData.get(groupPosition);
	}

	/* 获取指定组中子选项所在的数据列表 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {

		if (getGroupType(groupPosition) == MulContactBean.TYPE_COMPANY) {
			// Returns the group's whole child list rather than the element at childPosition.
			return mData.get(groupPosition).getCompany().getDepts();
		} else if (getGroupType(groupPosition) == MulContactBean.TYPE_OFTEN_CONTACT) {
			return mData.get(groupPosition).getOftenContacts().getmOftenContact();
		}
			return null;

	}

	/* 指定组位置的ID。这个组ID必须是唯一的的 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/* 取得给定组中给定子元素的ID */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Packs group and child into one id as group*1000+child, so group 2, child 7 gives 2007;
		// ids stay distinct only while a group has fewer than 1000 children.
		return groupPosition * 1000 + childPosition;
	}

	/* 获取指定位置指定分组的类型 */
	@Override
	public int getGroupType(int groupPosition) {
		return mData.get(groupPosition).getType();
	}

	/* 获取指定位置指定分组孩子的类型 */
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// A company child takes the department bean's own type, which getChildView compares with
		// AdDeptInfoBean.TYPE_DEPT; the children of other groups reuse the group type, so frequent
		// contacts report TYPE_OFTEN_CONTACT.
		if (getGroupType(groupPosition) == MulContactBean.TYPE_COMPANY) {
			return mData.get(groupPosition).getCompany().getDepts()
					.get(childPosition).getType();
		}
		return getGroupType(groupPosition);
	}

	/* 获取分组类型总数 */
	@Override
	public int getGroupTypeCount() {
		// ExpandableListView expects every value from getGroupType to lie between 0 and this count
		// minus 1, so group types 1 to 3 fit within 4; the child types must likewise stay below 8.
		return 4;
	}

	/* 获取孩子的类型总数 */
	@Override
	public int getChildTypeCount() {
		return 8;
	}

	/* 判断同一个ID是否总是返回相同的对象 */
	@Override
	public boolean hasStableIds() {
		// Ids are derived from positions, so they do not follow an item when the data changes.
		return false;
	}

	/* 获取显示指定组的视图对象 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		// Each group type inflates its own layout when convertView is null; a recycled view
		// arrives only for the same type because of getGroupType and getGroupTypeCount.
		if (getGroupType(groupPosition) == MulContactBean.TYPE_COMPANY) {
			ViewHolderCompany holderCompany;
			if (convertView == null) {
				holderCompany = new ViewHolderCompany();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_contact_company, parent, false);
				holderCompany.imgLogo = (ImageView) convertView
						.findViewById(R.id.img_logo);
				holderCompany.txtCompany = (TextView) convertView
						.findViewById(R.id.txt_company);
				holderCompany.ivIndicatorRight = (ImageView) convertView
						.findViewById(R.id.iv_indicator_right);
				holderCompany.ivIndicatorDown = (ImageView) convertView
						.findViewById(R.id.iv_indicator_down);
				convertView.setTag(holderCompany);

			} else {
				holderCompany = (ViewHolderCompany) convertView.getTag();
			}

			holderCompany.txtCompany.setText(mData.get(groupPosition)
					.getCompany().getName());
			// The down arrow shows when the group is expanded and the right arrow when it is
			// collapsed; both are set on every bind because rows are reused.
			holderCompany.ivIndicatorDown
					.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
			holderCompany.ivIndicatorRight
					.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
			ImageLoadUtils.loadImage(mData.get(groupPosition).getCompany()
					.getLogo(), holderCompany.imgLogo, R.drawable.fake);

		} else if (getGroupType(groupPosition) == MulContactBean.TYPE_DIVIDER_BAR) {
			// The divider has no data, so an inflated or recycled view is returned as it is.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_contact_divider_bar, parent, false);
			}
		} else if (getGroupType(groupPosition) == MulContactBean.TYPE_OFTEN_CONTACT) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_contact_often_group, parent, false);
			}

			// This group uses no holder, so its indicators are looked up again on each bind.
			View ivDown = convertView.findViewById(R.id.iv_indicator_down);
			View ivRight = convertView.findViewById(R.id.iv_indicator_right);
			ivRight.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
			ivDown.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
		}
		return convertView;
	}

	/* 获取一个视图对象，显示指定组中的指定子元素数据 */
	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Department rows are chosen by child type, while frequent-contact rows are chosen by
		// group type.
		if (getChildType(groupPosition, childPosition) == AdDeptInfoBean.TYPE_DEPT) {

			ViewHolderDept holderDept;
			if (convertView == null) {
				holderDept = new ViewHolderDept();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_contact_dept, null);
				holderDept.txtDept = (TextView) convertView
						.findViewById(R.id.txt_dept_name);
				holderDept.bottomBorder = convertView
						.findViewById(R.id.bottom_border);
				holderDept.ivLogo = (ImageView) convertView
						.findViewById(R.id.id_contact_myGroup_logo);
				convertView.setTag(holderDept);
			} else {
				holderDept = (ViewHolderDept) convertView.getTag();
			}
			String deptName = mData
					.get(groupPosition)
					.getCompany()
					.getDepts()
					.get(childPosition)
					.getJointName();
			// A department whose joint name equals the organization string resource gets the
			// organization icon; every other department gets the line drawable.
			if (Utils.getString(R.string.orgnazation).equals(deptName)) {
				holderDept.ivLogo.setImageResource(R.drawable.ic_organization);
			} else {
				holderDept.ivLogo.setImageResource(R.drawable.line);
			}

			holderDept.txtDept.setText(deptName);
			// Ui层底线的添加
			if (isLastChild) {
				// The last child of a group hides its bottom border, and the other children show
				// it again, because recycled rows keep their last visibility.
				holderDept.bottomBorder.setVisibility(View.GONE);
			} else {
				holderDept.bottomBorder.setVisibility(View.VISIBLE);
			}

		} else if (getGroupType(groupPosition) == MulContactBean.TYPE_OFTEN_CONTACT) {
			ViewHolderOften holderOften;
			if (convertView == null) {
				holderOften = new ViewHolderOften();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_im_often_contact, null);
				holderOften.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkbox);
				holderOften.imgAvatar = (ImageView) convertView
						.findViewById(R.id.img_avatar);
				holderOften.txtName = (TextView) convertView
						.findViewById(R.id.txt_name);
				convertView.setTag(holderOften);
			} else {
				holderOften = (ViewHolderOften) convertView.getTag();
			}
			// Declared final so the click listener below can use this contact.
			final TopContactBean topContactBean = mData
					.get(groupPosition).getOftenContacts().getmOftenContact()
					.get(childPosition);
			ImageLoadUtils.loadImage(topContactBean.getTargetUrl(),
					holderOften.imgAvatar, R.drawable.man_portrait);
			holderOften.txtName.setText(topContactBean.getTargetName());
			// The check state is read from the activity on every bind, because a recycled row
			// still shows the previous contact's check.
			if (iContact2Activity != null
					&& iContact2Activity.isStaffChecked(
							topContactBean.getTargetId(),
							topContactBean.getAccountNumber())) {
				holderOften.checkBox.setChecked(true);
			} else {
				holderOften.checkBox.setChecked(false);
			}
			holderOften.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click asks the activity again rather than reading the checkbox, so the
					// activity's selection decides whether this press checks or unchecks.
					if (iContact2Activity.isStaffChecked(topContactBean.getTargetId(),
							topContactBean.getAccountNumber())) {
						iContact2Activity.setStaffUnCheck(topContactBean.getTargetId(),
								topContactBean.getAccountNumber());
					} else {
						// Only id, account number, name and avatar are filled in; the target id
						// becomes userIdOrAccount, the same key that isStaffChecked uses.
						StaffInfo staffInfo = new StaffInfo();
						staffInfo.setUserIdOrAccount(topContactBean.getTargetId());
						staffInfo.setAccountNumber(topContactBean
								.getAccountNumber());
						staffInfo.setUserName(topContactBean.getTargetName());
						staffInfo.setAvatar(topContactBean.getTargetUrl());
						iContact2Activity.setStaffCheck(staffInfo);
					}
				}
			});
			// A contact the activity reports as base staff gets a checkbox that cannot be clicked;
			// every other row is made clickable again because rows are reused.
			if(iContact2Activity != null && iContact2Activity.isBaseStaffByAccountNumber(
					topContactBean.getAccountNumber())){
				holderOften.checkBox.setClickable(false);
			}else{
				holderOften.checkBox.setClickable(true);
			}
		}
		return convertView;
	}

	/* 是否可以选择一个child内的项目 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child reports itself selectable, so child clicks reach the list's child click
		// listener.
		return true;
	}

	// Company group holder
	public final class ViewHolderCompany {
		ImageView imgLogo;// logo

		TextView txtCompany;// 公司名称

		ImageView ivIndicatorRight;// 右箭头

		ImageView ivIndicatorDown;// 向下箭头
	}

	// Often_contact_child_holder
	public final class ViewHolderOften {

		CheckBox checkBox;

		ImageView imgAvatar;

		TextView txtName;
	}

	// Dept child holder
	public final class ViewHolderDept {

		View bottomBorder;// department底线

		TextView txtDept;// department名称

		ImageView ivLogo;
	}

}
