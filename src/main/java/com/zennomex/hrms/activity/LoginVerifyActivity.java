/*
 * Hosts a LoginVerifyFragment for account verification and decides what happens once it reports
 * success. Two booleans read from the launch intent pick the branch: re-binding the phone opens
 * BindPhoneActivity, verify-only returns RESULT_OK, and otherwise FingerprintActivity is started.
 * Any result from those follow-up screens is passed straight back to this screen's caller, and the
 * screen then closes.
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

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.fragment.LoginVerifyFragment;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.Utils;

public class LoginVerifyActivity extends BaseSwipeActivity {

    /**
     * Intent flag read in onCreate; when true, a successful check ends with RESULT_OK and pressing
     * back ends with RESULT_CANCELED.
     */
    public static final String EXTRA_VERIFY_ACCOUNT_ONLY = "EXTRA_VERIFY_ACCOUNT_ONLY";
    private LoginVerifyFragment verifyFragment;
    private boolean verifyAccountOnly =  false;
    private View mStatusBarView;
    private LinearLayout.LayoutParams mStatusBarViewLp;
    private boolean reBindPhone = false;

    /**
     * Sets both flags, so the rebind branch wins in onLoginVerify; because it uses plain
     * startActivity, no result reaches the caller.
     */
    public static void startActivityForReBindPhone(Context context) {
        Intent intent = new Intent(context, LoginVerifyActivity.class);
        intent.putExtra("ReBindPhone",true);
        intent.putExtra(EXTRA_VERIFY_ACCOUNT_ONLY, true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_login_verify);
        setStatusBar(true);
        mStatusBarView = findViewById(R.id.id_statusbar_view);
        // The status bar strip gets plain white on API 23 or later or on the two named ROMs, and a
        // drawable background elsewhere; its height is set to the system status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || DeviceUtil.isMiui() || DeviceUtil.isFlyme()) {
            mStatusBarView.setBackgroundColor(Utils.getColor(R.color.white));
        }else {
            mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));
        }
        mStatusBarViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.gettatusBarHeight(Utils.getContext()));
        mStatusBarView.setLayoutParams(mStatusBarViewLp);
        // Both flags default to false when absent, which selects the fingerprint branch after
        // verification.
        verifyAccountOnly = getIntent().getBooleanExtra(EXTRA_VERIFY_ACCOUNT_ONLY, false);
        reBindPhone = getIntent().getBooleanExtra("ReBindPhone",false);
        initView();
    }

    private void initView() {
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        verifyFragment = (LoginVerifyFragment) getSupportFragmentManager().findFragmentById(R.id.flt_login);
        if (verifyFragment != null) {
            verifyFragment.setResult(result);
            return;
        }
        verifyFragment = LoginVerifyFragment.newInstance();
        // The callback is handed over before the fragment is added, so it is already set when the
        // fragment reports a verified login.
        verifyFragment.setResult(result);
        getSupportFragmentManager().beginTransaction().add(R.id.flt_login, verifyFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the follow-up screen returns (request 2 or 101) becomes this screen's result,
        // so the caller sees the outcome of binding or fingerprint setup rather than of
        // verification itself.
        setResult(resultCode);
        finish();
    }

    private PatternLockActivity.OnPatternResult result = new PatternLockActivity.OnPatternResult() {
        @Override
        public void onLoginVerify() {
            if (reBindPhone){
                Intent intent = new Intent(LoginVerifyActivity.this, BindPhoneActivity.class);
                intent.putExtra("EXTRA_ACTION", "ACTIOCN_BIND_OTHER");
                intent.putExtra("EXTRA_WINDOW_TITLE", "修改手机");
                startActivityForResult(intent, 2);
            } else if(verifyAccountOnly) {
                setResult(RESULT_OK);
                finish();
            } else {
                Intent intent = new Intent(LoginVerifyActivity.this, FingerprintActivity.class);
                intent.putExtra("action", FingerprintActivity.ACTION_OPEN_FINGERPRINT);
                LoginVerifyActivity.this.startActivityForResult(intent, 101);
            }
        }
    };


    @Override
    public void onBackPressed() {
        if (verifyAccountOnly) {
            setResult(RESULT_CANCELED);
        } else {
            // 6 is a custom result code returned on back in the normal flow; RESULT_CANCELED is
            // reserved for verify-only callers.
            setResult(6);
        }
        super.onBackPressed();
    }
}
