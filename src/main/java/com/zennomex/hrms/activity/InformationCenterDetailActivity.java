/*
 * Shows one message from the information center: title, formatted date and content, with "-" for
 * any missing text. The message arrives as a Parcelable under EXTRA_DATA through the static
 * startActivity helper. Its extras JSON is checked for a type field; when it equals
 * registeredAndModifyPhonePush a "立即修改" button appears, and tapping it starts
 * LoginVerifyActivity's phone rebinding flow.
 */
package com.zennomex.hrms.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.bean.InformationDetailBean;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationCenterDetailActivity extends BaseSwipeActivity {

    private static final String TAG = "InformationCenterDetail";
    private static final String EXTRA_DATA = "EXTRA_DATA";
    /**
     * Message being shown; null if the intent carried no EXTRA_DATA, in which case nothing is
     * filled in.
     */
    private InformationDetailBean bean;
    /**
     * Extras type value that enables the next button and its rebind action.
     */
    private static final String TYPE_MODIFY_PHONE = "registeredAndModifyPhonePush";


    @BindView(R.id.id_information_item_title)
    TextView tvContentTitle;
    @BindView(R.id.txt_date)
    TextView tvContentDate;
    @BindView(R.id.id_information_item_content)
    TextView tvContent;
    @BindView(R.id.btn_next)
    TextView tvNext;

    /**
     * Type read from the message extras in initBtnNext; onBtnNextClick acts only if it matches
     * TYPE_MODIFY_PHONE.
     */
    private String type;


    /**
     * Adds no FLAG_ACTIVITY_NEW_TASK; the caller in InformationCenterActivity passes an Activity.
     */
    public static void startActivity(Context context,InformationDetailBean bean){
        Intent intent = new Intent(context,InformationCenterDetailActivity.class);
        intent.putExtra(EXTRA_DATA,bean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.layout_information_center_detail);
        setStatusBar(false);
        View mStatusBarView = findViewById(R.id.id_statusbar_view);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !DeviceUtil.isMiui() && !DeviceUtil.isFlyme()) {
            mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));
        } else {
            mStatusBarView.setBackgroundColor(Utils.getColor(R.color.infomation_center_statusbar_color));
        }
        LinearLayout.LayoutParams mStatusBarViewLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.gettatusBarHeight(Utils.getContext()));
        mStatusBarView.setLayoutParams(mStatusBarViewLp);
        // Binding must precede init, which writes to the bound text views and tvNext.
        ButterKnife.bind(this);
        init();
    }

    /**
     * Reads the bean and fills the screen; initBtnNext runs before the texts are set so the button
     * state depends only on the extras.
     */
    private void init() {
        bean = getIntent().getParcelableExtra(EXTRA_DATA);
        if(bean != null){
            String dateStr = bean.getCreationDate();
            String extra = bean.getExtrasParams().getExtras();
            initBtnNext(extra);
            String desDate = Utils.getDate(dateStr, "yyyy-MM-dd HH:mm:ss");
            setText(tvContentTitle, bean.getPushListTitle());
            setText(tvContentDate, desDate);
            setText(tvContent, bean.getPushListContent());
        }
    }

    /**
     * 根据type 初始化显示btnNext
     * @param extra 额外数据
     */
    private void initBtnNext(String extra) {
        // Extras that are not valid JSON are only logged, leaving type null and the button as the
        // layout defines it.
        try {
            JSONObject jsonObject = new JSONObject(extra);
            // optString gives an empty string when the key is missing, which never matches
            // TYPE_MODIFY_PHONE.
            type = jsonObject.optString("type");
            if(TYPE_MODIFY_PHONE.equals(type)){
                tvNext.setVisibility(View.VISIBLE);
                tvNext.setText("立即修改");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null text is shown as "-", so an absent title, date or content still leaves a visible
     * placeholder character.
     */
    private void setText(TextView view,String text){
        view.setText(text ==null?"-":text);
    }


    @OnClick(R.id.iv_back)
    public void back(View view) {
        onBackPressed();
    }
    @OnClick(R.id.btn_next) public void onBtnNextClick(){
        // Rechecked here because the button is clickable whatever its visibility; any other type
        // makes the click do nothing.
        if(TYPE_MODIFY_PHONE.equals(type)){
            LoginVerifyActivity.startActivityForReBindPhone(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
