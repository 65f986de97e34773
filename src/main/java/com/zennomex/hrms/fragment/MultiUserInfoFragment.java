/*
 * Shows one person's contact details from a DynamicUserInfoBean passed in through the fragment
 * arguments. newInstance stores the bean, onCreate reads it back, and onCreateView fills the
 * phone, email, wx number and employment-status rows, hiding any row whose value is empty. It then
 * adds one row per department and one per extra property with a non-empty value. Taps on these
 * rows go to the MultiUserInfoFragmentCallback set with setCallback, which chooses a number or a
 * common action sheet; department rows instead open ContactActivity. The callback must be set
 * before the user taps a row, because the click handlers call it directly.
 */
package com.zennomex.hrms.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.DynamicUserInfoBean;
import com.zennomex.hrms.contact.activity.ContactActivity;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;

import java.io.Serializable;

/**
 * Use the {@link MultiUserInfoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MultiUserInfoFragment extends Fragment implements View.OnClickListener {
    /**
     * Argument key under which newInstance stores the bean and onCreate reads it back.
     */
    private static final String ARG_DATA = "param1";

    /**
     * The person shown; never null after onCreate, and initDept reorders its department list in
     * place.
     */
    private DynamicUserInfoBean staffBean;
    private MultiUserInfoFragmentCallback callback;

    /**
     * Putting the bean in the arguments Bundle keeps it available when the framework recreates the
     * fragment.
     */
    public static MultiUserInfoFragment newInstance(DynamicUserInfoBean bean) {
        MultiUserInfoFragment fragment = new MultiUserInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DATA, bean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is non-null only for fragments built through newInstance; a missing value
        // falls back to an empty bean, so the getters used while building the view have an object
        // to call.
        Serializable serializable = getArguments().getSerializable(ARG_DATA);
        if (null != serializable) {
            staffBean = (DynamicUserInfoBean) serializable;
        } else {
            staffBean = new DynamicUserInfoBean();
        }
    }

    public void setCallback(MultiUserInfoFragmentCallback callback){
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mContentView = inflater.inflate(R.layout.fragment_user_info_page, container, false);
        TextView txtPhone = (TextView) mContentView.findViewById(R.id.txt_phone);
        LinearLayout lytPhone = (LinearLayout) mContentView.findViewById(R.id.lyt_phone);
        TextView txtEmail = (TextView) mContentView.findViewById(R.id.txt_emial);
        LinearLayout lytEmail = (LinearLayout) mContentView.findViewById(R.id.lyt_email);
        LinearLayout lytWechat = (LinearLayout) mContentView.findViewById(R.id.lyt_wechat);
        TextView txtWechat = (TextView) mContentView.findViewById(R.id.txt_wechat);
        LinearLayout lytDept = (LinearLayout) mContentView.findViewById(R.id.lyt_dept);
        LinearLayout lytExtra = (LinearLayout) mContentView.findViewById(R.id.lyt_extra);
        LinearLayout lytEmpStatus = (LinearLayout) mContentView.findViewById(R.id.lyt_emp_status);
        TextView txtEmpStatus = (TextView) mContentView.findViewById(R.id.txt_emp_status);

        // All four rows share this fragment's onClick, which tells them apart by view id.
        lytPhone.setOnClickListener(this);
        lytEmail.setOnClickListener(this);
        lytWechat.setOnClickListener(this);
        lytEmpStatus.setOnClickListener(this);

        //设置数据
        setTextViewText(staffBean.getMobile(), txtPhone, lytPhone);
        setTextViewText(staffBean.getEmail(), txtEmail, lytEmail);
        setTextViewText(staffBean.getMobile(), txtPhone, lytPhone);
        setTextViewText(staffBean.getWxNumber(), txtWechat, lytWechat);
        setTextViewText(staffBean.getEmpStatus(), txtEmpStatus, lytEmpStatus);
        initDept(lytDept);
        initExtra(lytExtra);

        return mContentView;
    }

    /**
     * Shows the row and sets the text only for non-empty content; otherwise the whole row is set
     * to GONE, so it takes no space, and the text view is left untouched.
     */
    private void setTextViewText(String content, TextView txtView, View hideView) {
        if (StringUtils.isEmpty(content)) {
            hideView.setVisibility(View.GONE);
        } else {
            hideView.setVisibility(View.VISIBLE);
            txtView.setText(content);
        }
    }

    /**
     * Builds one tappable row per department; the whole section is hidden when the list is null or
     * empty.
     */
    private void initDept(LinearLayout lytDept) {
        if (null != staffBean.getDeptNames() && staffBean.getDeptNames().size() > 0) {
            lytDept.setVisibility(View.VISIBLE);

            // 将主属部门放到最前面
            for (int j = 0; j < staffBean.getDeptNames().size(); j++) {
                // Master entries are moved to index 0 of the bean's own list, so the new order
                // stays in staffBean and is what the click handlers below read.
                if (staffBean.getDeptNames().get(j).isMasterPosition()) {
                    DynamicUserInfoBean.DeptNames deptInfo = staffBean.getDeptNames().get(j);
                    staffBean.getDeptNames().remove(j);
                    staffBean.getDeptNames().add(0, deptInfo);
                }
            }

            for (int i = 0; i < staffBean.getDeptNames().size(); i++) {
                View view = Utils.inflate(R.layout.item_contact_detail_dept);
                ImageView imgMaster = (ImageView) view.findViewById(R.id.img_master);
                TextView txtName = (TextView) view.findViewById(R.id.txt_dept_name);
                txtName.setText(staffBean.getDeptNames().get(i).getDeptName());
                if (staffBean.getDeptNames().get(i).isMasterPosition()) {
                    imgMaster.setVisibility(View.GONE);
                } else {
                    imgMaster.setVisibility(View.VISIBLE);
                }
                // The click looks the department up by this captured index when it fires, reading
                // the list as reordered above.
                final int finalI = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String id = staffBean.getDeptNames().get(finalI).getDeptNumber();
                        Intent intent = new Intent(getActivity(), ContactActivity.class);
                        intent.putExtra("organizationId", staffBean.getOrganizationId());
                        // The department number must be a decimal integer string, since parseInt
                        // throws NumberFormatException otherwise.
                        intent.putExtra("id", Integer.parseInt(id));
                        startActivity(intent);
                    }
                });
                // Index i+1 places the rows after the layout's first child, in list order.
                lytDept.addView(view, i+1);
            }
        } else {
            lytDept.setVisibility(View.GONE);
        }
    }

    /**
     * Adds a name/value row for each extra property with a non-empty value; a null or empty list,
     * or properties with empty values, add nothing.
     */
    private void initExtra(LinearLayout lytExtra) {
        if (null != staffBean.getExtra() && staffBean.getExtra().size() > 0) {
            for (int i = 0; i < staffBean.getExtra().size(); i++) {
                if (!StringUtils.isEmpty(staffBean.getExtra().get(i).getPropertyValue())) {
                    View view = Utils.inflate(R.layout.item_contact_detail_extra);
                    TextView txtName = (TextView) view.findViewById(R.id.txt_property_name);
                    TextView txtValue = (TextView) view.findViewById(R.id.txt_property_value);
                    txtName.setText(staffBean.getExtra().get(i).getPropertyName());
                    txtValue.setText(staffBean.getExtra().get(i).getPropertyValue());
                    final int finalI = i;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Utils.isNumeric decides the sheet: numeric values go to the number
                            // action sheet and all others to the common one.
                            if (Utils.isNumeric(staffBean.getExtra().get(finalI).getPropertyValue())) {
                                callback.showActionSheetNumberCallback(staffBean, staffBean.getExtra().get(finalI).getPropertyValue());
                            } else {
                                callback.showActionSheetCommonCallback(staffBean, staffBean.getExtra().get(finalI).getPropertyValue());
                            }
                        }
                    });
                    lytExtra.addView(view);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the phone row uses the number action sheet; email, wx number and employment status
        // use the common one, and any other id is ignored.
        switch (view.getId()) {
            case R.id.lyt_phone: {
                callback.showActionSheetNumberCallback(staffBean, staffBean.getMobile());
                break;
            }
            case R.id.lyt_email: {
                callback.showActionSheetCommonCallback(staffBean, staffBean.getEmail());
                break;
            }
            case R.id.lyt_wechat: {
                callback.showActionSheetCommonCallback(staffBean, staffBean.getWxNumber());
                break;
            }
            case R.id.lyt_emp_status: {
                callback.showActionSheetCommonCallback(staffBean, staffBean.getEmpStatus());
                break;
            }
        }
    }

    /**
     * Implemented by the host to show an action sheet for a tapped value; both methods receive the
     * whole bean along with the tapped string.
     */
    public interface MultiUserInfoFragmentCallback {
        void showActionSheetNumberCallback(DynamicUserInfoBean dynamicStaffBean, String data);
        void showActionSheetCommonCallback(DynamicUserInfoBean dynamicStaffBean, String data);
    }
}
