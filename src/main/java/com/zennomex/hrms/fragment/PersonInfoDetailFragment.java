/*
 * Shows an employee's profile as rows built in code from a DynamicUserInfoBean that newInstance
 * stores under "arg1" and onCreate reads back. Fixed rows come first, then one row per extra
 * property. Editable rows take one of three routes: text rows open PersonInfoDetailEditActivity
 * with REQUEST_EDIT; selector rows pass the chosen value to the host through
 * PersonInfoDetailFragmentCallback; and the phone row runs a verify step then a bind step, whose
 * results come back to onActivityResult. Every row helper appends its own indented divider, which
 * onCreateView later swaps for a full-width one under the final row.
 */
package com.zennomex.hrms.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.BindPhoneActivity;
import com.zennomex.hrms.activity.LoginVerifyActivity;
import com.zennomex.hrms.activity.PersonInfoDetailEditActivity;
import com.zennomex.hrms.bean.DynamicUserInfoBean;
import com.zennomex.hrms.utils.StringUtils;

import io.rong.imkit.utilities.OptionsPopupDialog;

import java.util.List;

/**
 * Builds a vertical list of profile rows from the DynamicUserInfoBean passed in its arguments, with a
 * thin divider after each row. Only rows whose edit flag is "Y" get an arrow and an edit action.
 */
public class PersonInfoDetailFragment extends Fragment {
    private static final String TAG = "PersonInfoDetailFragmen";
    private LinearLayout llContainer;
    private LayoutInflater inflater;
    private DynamicUserInfoBean infoBean;
    /**
     * Set by the host; while it is null, a changed selector choice is silently dropped.
     */
    private PersonInfoDetailFragmentCallback callback;
    /**
     * The mobile row's value view, kept so the phone flow in onActivityResult can read and replace
     * it; it is assigned only when that row is editable.
     */
    private TextView tvPhone;
    private static final int REQUEST_VERIFY = 16;
    private static final int REQUEST_BIND_PHONE = 17;
    /**
     * Public so code outside this fragment can recognise the result of the edit screen.
     */
    public static final int REQUEST_EDIT = 18;

    public interface PersonInfoDetailFragmentCallback {
        void refreshCallback();
        /**
         * Receives the field name, the chosen value and the value view, so the host can send the
         * update and then show the new text in that row.
         */
        void updateUserInfoCallback(String fieldName, Object newValue, TextView tvValue);
    }

    /**
     * 内部类，封装参数
     */
    public class Tag {
        public TextView tvValue;
        public String fieldName;
        public String lastValue;
        public DynamicUserInfoBean.Extra extra;

        public Tag(TextView tvValue, String fieldName, String lastValue){
            this.tvValue = tvValue;
            this.fieldName = fieldName;
            this.lastValue = lastValue;
        }
    }


    /**
     * The bean is put in the arguments as a Serializable so the fragment can read it back in
     * onCreate.
     */
    public static PersonInfoDetailFragment newInstance(DynamicUserInfoBean data){
        Bundle args = new Bundle();
        PersonInfoDetailFragment fragment = new PersonInfoDetailFragment();
        args.putSerializable("arg1", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreateView dereferences infoBean, so the fragment needs arguments holding "arg1",
        // which newInstance supplies.
        if (getArguments() != null){
            infoBean = (DynamicUserInfoBean) getArguments().getSerializable("arg1");
        }

        // Kept in a field because the row helpers inflate with it; onCreateView's own inflater
        // parameter shadows it only inside that method.
        inflater = LayoutInflater.from(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        llContainer = new LinearLayout(getActivity());

        Log.d(TAG, "onCreateView: " + infoBean.toString());

        llContainer.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        llContainer.setLayoutParams(params);

        // Full-width line above the first row; the row helpers add indented lines after each row.
        addLine(false);
        // A null field name is passed for the account-number row.
        addTextView("工号", infoBean.getAccountNumber(), infoBean.getAccountNumberEditFlag(), null);
        addTextViewVertical("部门", parseDeptNames(infoBean.getDeptNames()), infoBean.getDeptNamesEditFlag());
        addTextView("职位", infoBean.getPositionName(), infoBean.getPositionNameEditFlag(), "positionName");
        // Gender uses a popup choice between the two listed values instead of the edit screen.
        addSelectorView("性别", infoBean.getGender(), infoBean.getGenderEditFlag(), new String[]{"男", "女"}, "gender");
        addTextView("状态", infoBean.getEmpStatus(), infoBean.getEmpStatusEditFlag(), "empStatus");
        addTextView("邮箱", infoBean.getEmail(), infoBean.getEmailEditFlag(), "email");
        addTextViewPhone("手机", infoBean.getMobile(), infoBean.getMobileEditFlag(), "mobile");
        addTextView("微信", infoBean.getWxNumber(), infoBean.getWxNumberEditFlag(), "wxNumber");

        // Extra properties follow the fixed rows; a null list adds nothing.
        List<DynamicUserInfoBean.Extra> extras = infoBean.getExtra();
        if (extras != null) {
            for (DynamicUserInfoBean.Extra extra : extras) {
                addTextViewExtra(extra);
            }
        }

        // Drops the indented divider left after the final row and adds a full-width one instead.
        // If no row was added, the removed child is the top line, so the screen ends up with a
        // single full-width line.
        llContainer.removeViewAt(llContainer.getChildCount() - 1);
        addLine(false);

        return llContainer;
    }

    public void setCallback(PersonInfoDetailFragmentCallback callback) {
        this.callback = callback;
    }

    /** 文字格式化
     *
     * @param tv
     * @param value
     */
    private void setTextFormat(TextView tv, String value) {
        // A value that StringUtils.isEmpty judges empty leaves the text unset and shows the
        // placeholder hint, so getText returns an empty string for such rows.
        if (!StringUtils.isEmpty(value)) {
            tv.setText(value);
        }else {
            tv.setHint("---");
        }
    }

    /**
     * Joins department names one per line: ["A", "B"] gives "A\nB". A null or empty list returns
     * null, which makes addTextViewVertical skip the row.
     */
    private String parseDeptNames(List<DynamicUserInfoBean.DeptNames> deptNames) {
        StringBuilder sb = null;
        if (deptNames != null) {
            int len = deptNames.size();
            for (int i = 0; i < len; i++) {
                if (sb == null)
                    sb = new StringBuilder();

                sb.append(deptNames.get(i).getDeptName());
                if (i != len -1)
                    sb.append("\n");
            }
        }
        return sb == null ? null : sb.toString();
    }

    /** 动态添加可选属性
     *
     * @param extra
     */
    private void addTextViewExtra(final DynamicUserInfoBean.Extra extra) {

        if (extra != null) {

            final View view = inflater.inflate(R.layout.layout_dynamic_userinfo_item, llContainer, false);

            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            final TextView tvValue = (TextView) view.findViewById(R.id.tv_value);
            ImageView ivArrow = (ImageView) view.findViewById(R.id.iv_arrow);

            // Only an edit flag of exactly "Y" makes the row show an arrow and respond to taps.
            if (extra.getEditFlag() != null && "Y".equals(extra.getEditFlag())) {
                ivArrow.setVisibility(View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Extra rows use their property name as the title and the literal "extra"
                        // as the field name, together with the currently shown text.
                        PersonInfoDetailEditActivity.startActivityForResult(getActivity(), extra.getPropertyName(), "extra", tvValue.getText().toString(),infoBean, REQUEST_EDIT);
                    }
                });
            }

            tvTitle.setText(extra.getPropertyName());
            setTextFormat(tvValue, extra.getPropertyValue());

            llContainer.addView(view);
            addLine(true);
        }
    }



    /** 动态添加selector属性
     *
     * @param title
     * @param value
     * @param editFlag
     * @param items
     */
    private void addSelectorView(String title, String value, String editFlag, final String[] items, String fieldName) {
        // A null value skips the row entirely, with no view and no divider; the other row helpers
        // follow the same rule.
        if (value != null) {

            final View view = inflater.inflate(R.layout.layout_dynamic_userinfo_item, llContainer, false);

            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            TextView tvValue = (TextView) view.findViewById(R.id.tv_value);
            // These settings let the value view itself take the tap, because the listener is
            // attached to it and not to the whole row.
            tvValue.setFocusable(false);
            tvValue.setEnabled(true);
            tvValue.setFocusableInTouchMode(false);
            tvValue.setClickable(true);
            ImageView ivArrow = (ImageView) view.findViewById(R.id.iv_arrow);

            if (editFlag != null && "Y".equals(editFlag)) {
                // lastValue holds the value shown when the row was built; it decides below whether
                // a choice counts as a change.
                final Tag tag = new Tag(tvValue, fieldName, value);
                tvValue.setTag(tag);
                ivArrow.setVisibility(View.VISIBLE);
                tvValue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 弹窗
                        final Tag tag = (Tag) v.getTag();

                        OptionsPopupDialog.newInstance(getActivity(), items)
                                .setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                                    @Override
                                    public void onOptionsItemClicked(int i) {
                                        // With lastValue "男", picking item 0 only shows the
                                        // "nothing changed" toast; picking item 1 passes "女" to
                                        // the callback.
                                        if (tag.lastValue.equals(items[i])) {
                                            // 没有修改
                                            Toast.makeText(getActivity(), "您没有修改任何内容", Toast.LENGTH_SHORT).show();
                                        }else {
                                            // 修改信息并发请求
                                            if (callback != null) {
                                                callback.updateUserInfoCallback(tag.fieldName, items[i], tag.tvValue);
                                            }

                                        }

                                    }
                                }).show();
                    }
                });
            }

            tvTitle.setText(title);
            setTextFormat(tvValue, value);

            llContainer.addView(view);
            addLine(true);
        }
    }

    /** 动态添加手机View
     *
     * @param title
     * @param value
     */
    private void addTextViewPhone(String title, String value, String editFlag, final String fieldName) {
        // The phone row is not edited directly: a tap first starts account verification, and
        // onActivityResult continues to the bind screen.
        if (value != null) {

            final View view = inflater.inflate(R.layout.layout_dynamic_userinfo_item, llContainer, false);

            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            TextView tvValue = (TextView) view.findViewById(R.id.tv_value);
            ImageView ivArrow = (ImageView) view.findViewById(R.id.iv_arrow);

            if (editFlag != null && "Y".equals(editFlag)) {
                ivArrow.setVisibility(View.VISIBLE);
                tvValue.setVisibility(View.VISIBLE);
                tvPhone = tvValue;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),LoginVerifyActivity.class);
                        intent.putExtra("EXTRA_VERIFY_ACCOUNT_ONLY", true);
                        // Started from the fragment, so the result returns to this fragment's
                        // onActivityResult with REQUEST_VERIFY.
                        startActivityForResult(intent, REQUEST_VERIFY);
                    }
                });
            }

            tvTitle.setText(title);
            setTextFormat(tvValue, value);

            llContainer.addView(view);
            addLine(true);
        }
    }

    /** 动态添加TextView
     * @param title
     * @param value
     * @param fieldName
     */
    private void addTextView(final String title, final String value, final String editFlag, final String fieldName) {
        if (value != null) {

            final View view = inflater.inflate(R.layout.layout_dynamic_userinfo_item, llContainer, false);

            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            final TextView tvValue = (TextView) view.findViewById(R.id.tv_value);
            ImageView ivArrow = (ImageView) view.findViewById(R.id.iv_arrow);

            if (editFlag != null && "Y".equals(editFlag)) {
                ivArrow.setVisibility(View.VISIBLE);
                tvValue.setVisibility(View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the shown text as the current value; for a row showing only the
                        // placeholder hint this is an empty string.
                        PersonInfoDetailEditActivity.startActivityForResult(getActivity(), title, fieldName, tvValue.getText().toString(),infoBean, REQUEST_EDIT);
                    }
                });
            }

            tvTitle.setText(title);
            setTextFormat(tvValue, value);

            llContainer.addView(view);
            addLine(true);
        }
    }

    /** 添加水平分割线
     *@param marginLeft 是否需要marginLeft
     */
    private void addLine(boolean marginLeft) {
        // One-pixel-high divider; when marginLeft is true it is indented by the margin_left_line
        // dimension.
        View line = new View(getActivity());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        if (marginLeft) {
            params.setMarginStart(getResources().getDimensionPixelSize(R.dimen.margin_left_line));
        }
        line.setBackgroundResource(R.color.lightgray);
        line.setLayoutParams(params);

        llContainer.addView(line);
    }

    /** 添加TextView(竖向) for 部门;
     * 逻辑同addTextView
     * @param title 标题
     * @param value 值
     * @param editFlag 是否可编辑
     */
    private void addTextViewVertical(String title, String value, String editFlag) {

        // Used for departments, whose value may span several lines. The edit flag only shows the
        // arrow here; no click listener is attached.
        if (value != null) {

            View view = inflater.inflate(R.layout.layout_dynamic_userinfo_item_vertical, llContainer, false);

            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            TextView tvValue = (TextView) view.findViewById(R.id.tv_value);
            ImageView ivArrow = (ImageView) view.findViewById(R.id.iv_arrow);

            if (editFlag != null && editFlag.equals("Y")) {
                ivArrow.setVisibility(View.VISIBLE);
            }

            tvTitle.setText(title);
            setTextFormat(tvValue, value);

            llContainer.addView(view);
            addLine(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a cancelled verify or bind leaves the phone row
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // tvPhone is set only by addTextViewPhone for an editable mobile row, so these
            // branches rely on that view having been created.
            if (requestCode == REQUEST_VERIFY) {
                // 跳到绑定手机页面
                Intent intent = new Intent(getActivity(), BindPhoneActivity.class);
                intent.putExtra("EXTRA_ACTION", "ACTIOCN_BIND_OTHER");
                intent.putExtra("EXTRA_WINDOW_TITLE", "修改手机");
                // After verification, the bind screen opens with the currently shown number.
                intent.putExtra("EXTRA_PHONE", tvPhone.getText().toString());
                startActivityForResult(intent, REQUEST_BIND_PHONE);
            }else if (requestCode == REQUEST_BIND_PHONE) {
                // A bind result without data or without EXTRA_PHONE leaves the shown number as it
                // was.
                if (data != null) {
                    if (data.hasExtra("EXTRA_PHONE")) {
                        String phone = data.getStringExtra("EXTRA_PHONE");
                        tvPhone.setText(phone);
                    }
                }
            }
        }
    }
}
