/*
 * Shows the result of a business-card scan as an editable contact form and submits the edited
 * values. startActivity passes a mode and an optional ApplicationBean. onCreate wires the buttons,
 * then fetchIntent creates a ScanCardUtil with this activity as its callback, draws an empty form,
 * and opens the camera or the gallery. ScanCardUtil reports back through start (shows progress),
 * success (parses the JSON and rebuilds the form on the UI thread) and error. Permission and
 * activity results must be forwarded to it. Commit reads every field into one JSON object keyed by
 * the field's tag and hands it to addContact.
 */
package com.zennomex.hrms.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zennomex.face.utils.ScanCardUtil;
import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.bean.CardBean;
import com.zennomex.hrms.contact.activity.BaseContactAppActivity;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.Utils;

import io.rong.imkit.utilities.OptionsPopupDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class CardActivity extends BaseContactAppActivity implements View.OnClickListener, ScanCardUtil.OnResultCallback {
    private final String TAG = "CardActivity";

    /**
     * Launch modes read from EXTRA_MODE; MODE_NONE, or any other value, opens the form without
     * starting the camera or gallery.
     */
    public static final int MODE_CAMERA = 0;
    public static final int MODE_PHOTO = 1;
    public static final int MODE_NONE = -1;

    /**
     * @param mode {@link #MODE_CAMERA}  {@link #MODE_PHOTO}  {@link #MODE_NONE}
     */
    public static final String EXTRA_MODE = "EXTRA_MODE";

    /**
     * Serializable
     */
    public static final String EXTRA_APPLICATION = "EXTRA_APPLICATION";

    /**
     * String json
     */
    public static final String EXTRA_DATA = "EXTRA_DATA";

    public static final int RESULT_RESCAN = 128;

    /**
     * Created once in fetchIntent and kept for the activity's life, so the permission and activity
     * results forwarded below reach the same instance.
     */
    ScanCardUtil cardUtil;

    private ProgressDialog dialog;

    /**
     * Starts from a Fragment, so the result goes back to that fragment under code; app may be
     * null, in which case commit only logs the collected JSON.
     */
    public static void startActivity(Fragment context, int code, int mode, @Nullable ApplicationBean app) {
        Intent intent = new Intent(context.getActivity(), CardActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra(EXTRA_APPLICATION, app);
        context.startActivityForResult(intent, code);
    }

    private LinearLayout llContainer;

    private CardBean bean;

    private int mode = MODE_NONE;

    /**
     * When null, getResult builds and logs the JSON but never calls addContact.
     */
    private ApplicationBean applicationBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_card);
        setStatusBar(true);

        // The placeholder view is given the status bar's height so the layout starts below the
        // translucent bar set just above.
        View mStatusBarView = findViewById(R.id.id_statusbar_view);
        //android6.0以后可以对状态栏文字颜色和图标进行修改
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M||DeviceUtil.isMiui()||DeviceUtil.isFlyme()){
            mStatusBarView.setBackgroundColor(Utils.getColor(R.color.white));
        } else {
            mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));
        }


        //设置状态栏高度
        LinearLayout.LayoutParams mStatusBarViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.gettatusBarHeight(Utils.getContext()));
        mStatusBarView.setLayoutParams(mStatusBarViewLp);
        
        llContainer = (LinearLayout) findViewById(R.id.ll_container);

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_rescan).setOnClickListener(this);
        findViewById(R.id.ll_commit).setOnClickListener(this);

        // Runs last because load calls initView, which needs llContainer and the listeners already
        // in place.
        fetchIntent();
    }

    private void fetchIntent() {
        mode = getIntent().getIntExtra(EXTRA_MODE, MODE_NONE);
        applicationBean = (ApplicationBean) getIntent().getSerializableExtra(EXTRA_APPLICATION);

        if (cardUtil == null) {
            cardUtil = new ScanCardUtil(this);
            cardUtil.setCallback(this);
        }

        // Draws an empty form first, so every field exists even if the user cancels the camera or
        // gallery.
        load(null);

        if (mode == MODE_CAMERA) {
            cardUtil.takePicture();
        } else if (mode == MODE_PHOTO) {
            cardUtil.choosePicture();
        }
    }

    /**
     * Each show creates a new dialog; hide dismisses only a dialog still showing and clears the
     * reference, so a second hide does nothing.
     */
    private void showProgress(boolean show) {
        if (show) {
            dialog = ProgressDialog.show(this, "", "请稍后...");
        } else {
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Null content gives an empty CardBean. If Gson throws, bean keeps its previous value, which
     * is at least the empty bean from the first load(null). A null parse result, as Gson gives for
     * empty input, is replaced by an empty bean.
     */
    private void load(String content) {
        if (content != null) {
            try {
                bean = new Gson().fromJson(content, CardBean.class);
            } catch (Exception ignored) {
            }
            if (bean == null) bean = new CardBean();
        } else
            bean = new CardBean();

        initView();
    }

    /**
     * Rebuilds the whole form. edits and count are reset together so row indices restart at 0,
     * which getResult's loop relies on. It always adds the same fields in the same order, using
     * only the first entry of each list and an empty string when the list is missing. It also ends
     * any progress dialog left by start.
     */
    private void initView() {
        llContainer.removeAllViews();

        edits.clear();
        count = 0;

        showProgress(false);

        if (bean.getFormatted_name() != null && bean.getFormatted_name().size() > 0) {
            addItem("姓名", bean.getFormatted_name().get(0).getItem(), "name");
        } else {
            addItem("姓名", "", "name");
        }

        if (bean.getTelephone() != null && bean.getTelephone().size() > 0) {
            // Only the number is taken from the first telephone entry.
            addItem("电话", bean.getTelephone().get(0).getItem().getNumber(), "phone");
        } else {
            addItem("电话", "", "phone");
        }

        if (bean.getEmail() != null && bean.getEmail().size() > 0) {
            addItem("邮箱", bean.getEmail().get(0).getItem(), "email");
        } else {
            addItem("邮箱", "", "email");
        }

        if (bean.getOrganization() != null && bean.getOrganization().size() > 0) {

            // Scans every organization entry. The first non-null name becomes the company and the
            // first non-null unit becomes the department, possibly from different entries. The
            // flags keep it to one row each.
            boolean unit = false;
            boolean company = false;

            for (CardBean.OrganizationBean organizationBean : bean.getOrganization()) {
                if (organizationBean.getItem() != null) {

                    if (organizationBean.getItem().getName() != null && !company) {
                        company = true;
                        addItem("公司", organizationBean.getItem().getName(), "fullName");
                    }

                    if (organizationBean.getItem().getUnit() != null && !unit) {
                        unit = true;
                        addItem("部门", organizationBean.getItem().getUnit(), "department");
                    }
                }
            }

            // Rows appear in the order they are found. For entries [{name null, unit "R&D"}, {name
            // "X"}], the department "R&D" row comes before the company "X" row. An empty row is
            // added here only for a value never found.
            if (!company) {
                addItem("公司", "", "fullName");
            }

            if (!unit) {
                addItem("部门", "", "department");
            }
        } else {
            addItem("公司", "", "fullName");
            addItem("部门", "", "department");
        }

        if (bean.getTitle() != null && bean.getTitle().size() > 0) {
            addItem("职位", bean.getTitle().get(0).getItem(), "position");
        } else {
            addItem("职位", "", "position");
        }

        if (bean.getAddress()!=null && bean.getAddress().size() > 0){
            CardBean.AddressBean address = bean.getAddress().get(0);

            String code = address.getItem().getPostal_code();
            String locality = address.getItem().getLocality();
            String street = address.getItem().getStreet();

            // Locality and street are joined with no separator, and null parts become empty;
            // locality "A" with street null gives "A".
            addItem("详细地址", (locality == null ? "" : locality) + (street == null ? "" : street), "addressDetails");

            if (code != null) {
                addItem("邮编", code, "addressZipCode");
            } else {
                addItem("邮编", "", "addressZipCode");
            }
        } else {
            addItem("详细地址 ", "", "addressDetails");
            addItem("邮编 ", "", "addressZipCode");
        }

        if (bean.getComment() != null && bean.getComment().size() > 0) {
            addItem("备注", bean.getComment().get(0).getItem(), "remark");
        } else {
            addItem("备注", "", "remark");
        }

    }

    /**
     * Maps row index 0..n-1 to its EditText. Each EditText's tag is the JSON key its value is
     * written under.
     */
    private SparseArray<EditText> edits = new SparseArray<>();

    /**
     * Next index for addItem. It always equals edits.size() after initView's reset.
     */
    int count = 0;

    /**
     * Inflates one row into llContainer, fills the label and the editable value, and stores the
     * JSON key as the tag before registering the row at index count.
     */
    private void addItem(String label, String value, String jsonKey) {
        View view = getLayoutInflater().inflate(R.layout.layout_card_show_item, llContainer, false);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        EditText tv = (EditText) view.findViewById(R.id.tv_value);
        title.setText(label);
        tv.setEnabled(true);
        tv.setText(value);
        tv.setTag(jsonKey);
        llContainer.addView(view);

        edits.append(count, tv);

        count++;
    }

    /**
     * Walks keys 0..size-1 with get(i), which works because addItem stores indices contiguously.
     * Values are trimmed. Every jsonKey in initView is distinct, so no value overwrites another.
     */
    private void getResult() {
        JSONObject jsonObject = new JSONObject();

        int count = edits.size();

        for (int i = 0; i < count; i++) {
            EditText editText = edits.get(i);
            String jsonKey = (String) editText.getTag();

            String result = editText.getText().toString().trim();
            try {
                jsonObject.put(jsonKey, result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Log.d(TAG, "getResult: " + jsonObject.toString());

        if (applicationBean != null) {
            addContact(applicationBean, jsonObject);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //重新扫描
            case R.id.tv_rescan:
                // Lets the user pick camera or gallery again; the new result replaces the whole
                // form through load.
                showSelector();
                break;
            //取消
            case R.id.tv_cancel:
                onBackPressed();
                break;

            case R.id.ll_commit:
                getResult();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarded so ScanCardUtil can continue the capture after the user answers a permission
        // prompt.
        cardUtil.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera or gallery result comes back here, and ScanCardUtil turns it into a success
        // or error callback.
        cardUtil.onActivityResult(requestCode, resultCode, data);
    }

    private void showSelector() {
        OptionsPopupDialog.newInstance(this,
                new String[]{"相机", "图库"})
                .setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        // Indices match the option order: 0 is the camera entry, 1 the gallery
                        // entry.
                        if (which == 0) {
                            cardUtil.takePicture();
                        } else if (which == 1) {
                            cardUtil.choosePicture();
                        }
                    }
                }).show();
    }


    @Override
    public void success(final String result) {
        // Posted to the UI thread because load rebuilds views, whatever thread the callback
        // arrives on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                load(result);
            }
        });
    }

    @Override
    public void error(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgress(false);
                // A "cancel" message is treated as the user backing out and shows no toast.
                if (!"cancel".equals(message)) {
                    Toast.makeText(CardActivity.this, "发生错误：" + message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void start() {
        // Paired with success: initView dismisses this dialog once the parsed card is drawn.
        showProgress(true);
    }

}
