/*
 * Shows a feedback form with four category labels, a text box and a commit button. Tapping a label
 * deselects the others, highlights the tapped one, and stores its text as the category. Commit
 * rejects empty text; otherwise it posts the category and text to the server. When the JSON reply
 * has success true, a toast is shown and the screen closes on the UI thread. The back arrow is
 * wired through the binding class, not through onClick.
 */
package com.zennomex.hrms.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.HttpUtils;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseSwipeActivity implements View.OnClickListener{

    @BindView(R.id.id_feedback_tv_commit)
    TextView mTvCimmit;
    @BindView(R.id.id_feedback_tv_quality)
    TextView mTvQuality;
    @BindView(R.id.id_feedback_tv_service)
    TextView mTvService;
    @BindView(R.id.id_feedback_tv_optimize)
    TextView mTvOptimize;
    @BindView(R.id.id_feedback_tv_other)
    TextView mTvOther;
    @BindView(R.id.id_feedback_edit)
    EditText mEditFeedback;

    /**
     * Holds the visible text of the last tapped category label. It is null until a label is tapped
     * and is sent as feedbackType.
     */
    private String mSelect;
    private LinearLayout.LayoutParams mStatusBarViewLp;
    private View mStatusBarView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.layout_aty_feedback);
        // Binding happens before the status-bar setup, so every bound field is ready by the time
        // the listeners are attached below.
        ButterKnife.bind(this);
        setStatusBar(true);
        mStatusBarView = findViewById(R.id.id_statusbar_view);
        // Same status-bar placeholder rule as the subscription screen: a drawable before Android M
        // on devices that are neither MIUI nor Flyme, white otherwise.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !DeviceUtil.isMiui() && !DeviceUtil.isFlyme()) {
            mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));
        } else {
            mStatusBarView.setBackgroundColor(Utils.getColor(R.color.white));
        }
        mStatusBarViewLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.gettatusBarHeight(Utils.getContext())); //  获取状态栏高度
        mStatusBarView.setLayoutParams(mStatusBarViewLp);
        setCanSwipeLeft(true);


        // All four category labels and the commit button share this activity as their listener and
        // are told apart by view id in onClick.
        mTvQuality.setOnClickListener(this);
        mTvService.setOnClickListener(this);
        mTvOptimize.setOnClickListener(this);
        mTvOther.setOnClickListener(this);
        mTvCimmit.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // Each category case calls reset first, so at most one label is selected and white at any
        // time. For example, after tapping quality and then service, quality goes back to black
        // and unselected, and mSelect becomes service's text.
        switch (v.getId()){
            case R.id.id_feedback_tv_commit:
                commitFeedback();
                break;
            case R.id.id_feedback_tv_quality:
                reset();
                mTvQuality.setSelected(true);
                mSelect = mTvQuality.getText().toString();
                mTvQuality.setTextColor(Utils.getColor(R.color.white));
                break;
            case  R.id.id_feedback_tv_service:
                reset();
                mTvService.setSelected(true);
                mSelect = mTvService.getText().toString();
                mTvService.setTextColor(Utils.getColor(R.color.white));
                break;
            case R.id.id_feedback_tv_optimize:
                reset();
                mTvOptimize.setSelected(true);
                mSelect = mTvOptimize.getText().toString();
                mTvOptimize.setTextColor(Utils.getColor(R.color.white));
                break;
            // The last case has no break and simply reaches the end of the switch.
            case R.id.id_feedback_tv_other:
                reset();
                mTvOther.setSelected(true);
                mSelect = mTvOther.getText().toString();
                mTvOther.setTextColor(Utils.getColor(R.color.white));
        }
    }

    private void commitFeedback() {
        // The text is read fresh at commit time, and the category is not checked here.
        if (StringUtils.isEmpty(mEditFeedback.getText().toString())){
            Utils.showToast("反馈内容不能为空");
        }else {
            // The request body carries exactly two keys: the chosen category text and the typed
            // feedback.
            HashMap<String,String> parmas = new HashMap<>();
            LogUtils.error("select:"+mSelect);
            parmas.put("feedbackType",mSelect);
            parmas.put("feedbackData",mEditFeedback.getText().toString());
            // The call is asynchronous, so commitFeedback returns at once and the result arrives
            // in the callback.
            HttpUtils.OkHttpPost("i/api/appCreateFeedback", parmas, new Callback() {
                // On a network failure, a message is shown and the form keeps its contents.
                @Override
                public void onFailure(Request request, IOException e) {
                    Utils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.showToast("反馈失败，请检查网络");
                        }
                    });
                }
                @Override
                public void onResponse(Response response) throws IOException {
                    // The body can be read only once, so it is stored in result for both the JSON
                    // parse and the log line.
                    String result = response.body().string();
                    try {
                        boolean success = new JSONObject(result).getBoolean("success");
                        // A reply with success false, or one that is not valid JSON, leaves the
                        // screen open with no message.
                        if (success){
                            // The OkHttp callback does not run on the main thread, so the toast
                            // and finish are posted to the UI thread.
                            Utils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.showToast("反馈成功");
                                    finish();
                                }
                            });

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Runs whatever the outcome, so the raw server reply is always logged.
                    LogUtils.error("反馈结果："+result);

                }
            });
        }
    }

    /**
     * Returns all four labels to unselected with black text, ready for the caller to highlight
     * one.
     */
    private void reset(){
        mTvOther.setSelected(false);
        mTvQuality.setSelected(false);
        mTvService.setSelected(false);
        mTvOptimize.setSelected(false);

        mTvQuality.setTextColor(Utils.getColor(R.color.black));
        mTvOptimize.setTextColor(Utils.getColor(R.color.black));
        mTvService.setTextColor(Utils.getColor(R.color.black));
        mTvOther.setTextColor(Utils.getColor(R.color.black));
    }

    /**
     * Bound through the binding class, which calls this from a debouncing click listener on the
     * back view.
     */
    @OnClick(R.id.id_feedback_iv_back)
    public void back(){
        finish();
    }
}
