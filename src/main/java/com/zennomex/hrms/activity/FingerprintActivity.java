/*
 * Runs one fingerprint scan for one of three modes taken from the launching Intent: enabling
 * fingerprint unlock, disabling it, or logging in with it. onCreate sizes the status bar strip and
 * then calls readIntent, initView and initData in that order, because the view setup and the scan
 * callback both branch on the mode. A scan is started only when the device reports fingerprint
 * support and the permission is granted. On a match, the callback hands off by mode: enabling goes
 * through a short confirmation dialog to openSuccess, disabling goes to closeSuccess, and
 * unlocking goes to unlockSuccess, which either replays the stored credentials through the
 * inherited login or opens the main page. Back, the skip link and the pattern-page result each end
 * the activity with a mode-specific result code, and onDestroy cancels the scan through the shared
 * CancellationSignal.
 */
package com.zennomex.hrms.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.hrms.R;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.ActionSheet;
import com.zennomex.hrms.view.DialogMaintain;

/**
 * 指纹模块，打开、解锁、及关闭指纹功能的Activity
 */

public class FingerprintActivity extends BaseLoginActivity implements View.OnClickListener {
    private ImageView imgFingerPrint; // 指纹顶部的大图

    private ProgressBar progressBar;

    private FingerprintManager fingerprintManager;

    private FingerprintManager.AuthenticationCallback mCallback;

    private CancellationSignal signal;

    private TextView txtFingerPrint;

    /**
     * Holds one of the ACTION_* values. readIntent sets it, and initView, the scan callback and
     * onBackPressed all branch on it.
     */
    private int actionMode = 0;

    /**
     * The password handed in by the caller. It is only written to storage when fingerprint unlock
     * is enabled from the login flow.
     */
    private String password;

    /**
     * Read from the "fromlogin" extra. When true in open mode, it shows the skip link and makes a
     * successful scan persist the lock flag and password.
     */
    private boolean isFromLogin = false;  // 是否从登录页面而来

    /**
     * Intent extra key whose int value selects the mode. A missing extra means
     * ACTION_OPEN_FINGERPRINT.
     */
    public static final String ACTION = "action";

    public static final int ACTION_OPEN_FINGERPRINT = 0;

    public static final int ACTION_CLOSE_FINGERPRINT = 1;

    public static final int ACTION_UNLOCK_FINGERPRINT = 2;

    public static final int REQUEST_CODE_VERIFY_PASSWORD = 2;

    /**
     * Result codes passed to setResult just before finish, so a caller using
     * startActivityForResult can tell which mode ended and whether it succeeded.
     */
    public static final int RESULT_CODE_VERIFY_SUCCESS = 3;

    public static final int RESULT_CODE_VERIFY_ERROR = 4;

    public static final int RESULT_OPEN_FINGERPRINT_SUCCESS = 5;

    public static final int RESULT_OPEN_FINGERPRINT_ERROR = 6;

    public static final int RESULT_CLOSE_FINGERPRINT_SUCCESS = 7;

    public static final int RESULT_CLOSE_FINGERPRINT_ERROR = 8;

    private TextView txtToggleLoginMethod;

    private TextView txtMainTitle;

    private ImageView imgAvatar;

    private TextView txtPass;

    private View mStatusBarView;
    private RelativeLayout.LayoutParams mStatusBarViewLp;

    /**
     * From the "NEED_LOGIN" extra, true by default. When true, an unlock replays the saved
     * credentials through startLogin. When false, an unlock goes straight to the main page and the
     * pattern page is started for a result.
     */
    private boolean needlogin = true; //是否需要登陆

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_fingerprint);
        setStatusBar(true);
        mStatusBarView = findViewById(R.id.id_statusbar_view);
        // Below Android M, and on devices that are neither MIUI nor Flyme, the strip gets the
        // drawable background; every other case gets plain white.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !DeviceUtil.isMiui()
                && !DeviceUtil.isFlyme()) {
            mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));
        } else {
            mStatusBarView.setBackgroundColor(Utils.getColor(R.color.white));
        }
        // The strip is given exactly the status bar height, so the layout content starts below the
        // translucent bar set up above.
        mStatusBarViewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                DeviceUtil.gettatusBarHeight(Utils.getContext()));
        mStatusBarView.setLayoutParams(mStatusBarViewLp);
        // Must run before initView and initData, since both depend on actionMode, isFromLogin and
        // needlogin being read.
        readIntent(getIntent());
        initView();
        initData();
    }

    /**
     * 读取Intent数据
     *
     * @param intent
     */
    private void readIntent(Intent intent) {
        actionMode = intent.getIntExtra(ACTION, ACTION_OPEN_FINGERPRINT);
        isFromLogin = intent.getBooleanExtra("fromlogin", false);
        password = intent.getStringExtra("password");
        // Defaults to true, so callers that omit the extra get the full login on unlock.
        needlogin = intent.getBooleanExtra("NEED_LOGIN",true);
    }

    /**
     * 初始化UI
     */
    private void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        imgFingerPrint = (ImageView) findViewById(R.id.img_fingerprint);
        txtFingerPrint = (TextView) findViewById(R.id.txt_fingerprint_tip);

        txtToggleLoginMethod = (TextView) findViewById(R.id.txt_toggle_method);
        txtMainTitle = (TextView) findViewById(R.id.txt_title);
        imgAvatar = (ImageView) findViewById(R.id.img_avatar);
        txtPass = (TextView) findViewById(R.id.txt_pass);

        findViewById(R.id.img_back).setOnClickListener(this);

        // Only unlock mode shows the toggle link and the avatar. The avatar is loaded from the
        // saved URL, with the default portrait as fallback.
        if (actionMode == ACTION_UNLOCK_FINGERPRINT) {
            txtToggleLoginMethod.setVisibility(View.VISIBLE);
            txtMainTitle.setText("指纹密码登录");
            imgAvatar.setVisibility(View.VISIBLE);
            ImageLoadUtils.loadImage(SharedPreferenceUtils.getSaveUserAvatar(), imgAvatar, R.drawable.man_portrait);
        } else {
            imgAvatar.setVisibility(View.GONE);
        }

        if (actionMode == ACTION_OPEN_FINGERPRINT) {
            txtMainTitle.setText("设置指纹密码");
            // When enabling from login, the lock-set flag is saved here as soon as the screen
            // opens, before any scan result, and the skip link is shown.
            if (isFromLogin) {
                txtPass.setVisibility(View.VISIBLE);
                txtPass.setOnClickListener(this);
                SharedPreferenceUtils.setIsSetLock(true);
            }
        }

        // The listener is attached in every mode, but this method only makes the link visible in
        // unlock mode.
        txtToggleLoginMethod.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // If Utils.isFingerprintEnable reports false, only the tip text changes. No scan starts
        // and signal stays null.
        fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
        // 如果支持指纹，则直接调用指纹识别方法，否则显示提示消息
        if (Utils.isFingerprintEnable(getApplicationContext())) {
            txtFingerPrint.setText("请验证指纹");
            initFingerprint();
        } else {
            txtFingerPrint.setText("暂不支持在该设备上进行指纹登录");
        }
    }


    /**
     * Returns without starting a scan when USE_FINGERPRINT is not granted. The tip still reads
     * "请验证指纹" while nothing is listening.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void initFingerprint() {
        // 检查是否有指纹获取权限，如果没有，直接返回
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mCallback = new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                super.onAuthenticationError(errMsgId, errString);
                // 多次指纹密码验证错误后，进入此方法；并且，不能短时间内调用指纹验证
                txtFingerPrint.setText(errString);
                // Only the lockout error raises a toast, and its wording depends on the mode.
                // Close mode and all other error codes just show the system text.
                if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                    if (actionMode == ACTION_UNLOCK_FINGERPRINT) {
                        showCenterToast("指纹不匹配，请尝试其他方式");
                    } else if (actionMode == ACTION_OPEN_FINGERPRINT) {
                        showCenterToast("指纹不匹配，请稍后再试");
                    }
                }
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                super.onAuthenticationHelp(helpMsgId, helpString);
                // Help messages are shown in place, and the scan keeps running.
                txtFingerPrint.setText(helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                txtFingerPrint.setText("指纹识别成功");
                // The same callback serves all three modes. A mode value outside the three
                // constants only changes the text.
                if (actionMode == ACTION_OPEN_FINGERPRINT) {
                    onFingerSuccess();
                } else if (actionMode == ACTION_CLOSE_FINGERPRINT) {
                    closeSuccess();
                } else if (actionMode == ACTION_UNLOCK_FINGERPRINT) {
                    unlockSuccess();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // A non-matching finger only updates the tip. The scan keeps listening, so the
                // user can retry until the system reports an error.
                super.onAuthenticationFailed();
                txtFingerPrint.setText("指纹识别失败");
            }
        };
        // Kept in a field so onDestroy can cancel the pending scan.
        signal = new CancellationSignal();
        // No crypto object is passed, so a success means only that an enrolled finger matched; no
        // key is unlocked with it.
        fingerprintManager.authenticate(null, signal, 0, mCallback, null);
    }

    /**
     * 指纹识别完成提示
     */
    private void onFingerSuccess() {
        // Shows the completion dialog for 800 ms. The delayed runnable then dismisses it and
        // finishes with the open-success result.
        final Dialog dialog = DialogMaintain.DialogSample.getFingerGestureDialog(this, R.drawable.ic_fingerprint, R.drawable.complete, "已完成");
        dialog.show();

        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                // From login, the fingerprint flag and the Intent password are saved under the
                // saved account. unlockSuccess later reads that password back to log in. Both
                // branches end in openSuccess.
                if (isFromLogin) {
                    SharedPreferenceUtils.setFingerprintLock(SharedPreferenceUtils.getSavedLoginUserAcount(), true);
                    SharedPreferenceUtils.setUserPasswordForLock(SharedPreferenceUtils.getSavedLoginUserAcount(), password);
                    openSuccess();
                } else
                    openSuccess();
            }
        }, 800);
    }

    /**
     * 开启指纹成功
     */
    private void openSuccess() {
        setResult(RESULT_OPEN_FINGERPRINT_SUCCESS);
        finish();
    }

    /**
     * 开启指纹失败
     */
    private void openError() {
        setResult(RESULT_OPEN_FINGERPRINT_ERROR);
        finish();
    }

    /**
     * 关闭指纹成功
     */
    private void closeSuccess() {
        setResult(RESULT_CLOSE_FINGERPRINT_SUCCESS);
        finish();
    }

    /**
     * 关闭指纹失败
     */
    private void closeError() {
        setResult(RESULT_CLOSE_FINGERPRINT_ERROR);
        finish();
    }

    /**
     * Does not finish the activity. With needlogin, it logs in with the account and the password
     * stored at enable time, and shows the spinner until loginSuccess or loginError hides it.
     */
    private void unlockSuccess() {
        if (needlogin) {
            String account = SharedPreferenceUtils.getSavedLoginUserAcount();
            super.startLogin(account, SharedPreferenceUtils.getUserPasswordForLock(account));
            progressBar.setVisibility(View.VISIBLE);
        } else {
            goMainPage(this);
        }
    }

    @Override
    public void goMainPage(Context context) {
        super.goMainPage(context);
    }

    @Override
    public void loginError(int code, String... msg) {
        // Hides the spinner shown by unlockSuccess before the base class handles the outcome.
        // loginSuccess below does the same.
        progressBar.setVisibility(View.GONE);
        super.loginError(code, msg);
    }

    @Override
    public void loginSuccess() {
        progressBar.setVisibility(View.GONE);
        super.loginSuccess();
    }

    private void unlockError() {
        setResult(RESULT_CODE_VERIFY_ERROR);
        finish();
    }


    /**
     * Replaces the default back behaviour: it does not call super, and instead finishes with the
     * error code for the current mode. For a mode outside the three constants, back does nothing.
     */
    @Override
    public void onBackPressed() {
        if (actionMode == ACTION_OPEN_FINGERPRINT) {
            openError();
        } else if (actionMode == ACTION_CLOSE_FINGERPRINT) {
            closeError();
        } else if (actionMode == ACTION_UNLOCK_FINGERPRINT) {
            unlockError();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.txt_toggle_method:
                showActionSheetMethod();
                break;
            // The skip link behaves exactly like back, so skipping during enable finishes with
            // RESULT_OPEN_FINGERPRINT_ERROR.
            case R.id.txt_pass:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * The meaning of each item depends on whether the saved user has a pattern. With a pattern,
     * position 0 opens the pattern page and position 1 opens the login page. Without one, the
     * sheet has a single item, and position 0 opens the login page.
     */
    public void showActionSheetMethod() {
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet menuView = new ActionSheet(this);
        menuView.setTitle("请选择登录方式");
        menuView.setCancelButtonTitle("取消");
        final boolean isPttern = SharedPreferenceUtils.hasPatternByUser(SharedPreferenceUtils.getSavedLoginUserAcount());
        if (isPttern) {
            menuView.addItems("手势解锁登录", "用户名密码登录");
        } else {
            menuView.addItems("用户名密码登录");
        }

        menuView.setItemClickListener(new ActionSheet.MenuItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) {
                switch (itemPosition) {
                    case 0:
                        if (isPttern) {
                            goPatternPage();
                        } else {
                            goLoginPage();
                        }
                        break;
                    case 1:
                        goLoginPage();
                        break;
                    default:
                        break;
                }
            }
        });
        menuView.setCancelableOnTouchMenuOutside(true);
        menuView.showMenu();
    }

    /**
     * Opens the pattern page in mode 1 and passes needlogin on. Without login, it is started with
     * request code 2 so its result comes back through onActivityResult. Otherwise this activity
     * finishes immediately.
     */
    private void goPatternPage() {
        Intent intent = new Intent(this, PatternLockActivity.class);
        intent.putExtra("ACTIVE_MODE", 1);
        intent.putExtra("NEED_LOGIN", needlogin);
        if(!needlogin){
            startActivityForResult(intent, 2);
        }else{
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the pattern page's result code unchanged to this activity's caller, then closes
        // with no transition animation.
        if(requestCode == 2){
            setResult(resultCode);
            finish();
            overridePendingTransition(0,0);
        }
    }

    @Override
    protected void onDestroy() {
        // signal is null when no scan was started. Cancelling ends the pending authenticate call
        // before the activity goes away.
        if (signal != null) {
            signal.cancel();
        }
        super.onDestroy();
    }

    private void goLoginPage() {
        // Clears the saved password before opening the login screen. finishAffinity then closes
        // this activity and the ones below it in its task that share its affinity.
        SharedPreferenceUtils.saveUserPass("");
        Intent intent = new Intent(FingerprintActivity.this, LoginActivity.class);
        startActivity(intent);
        finishAffinity();
    }

    private void showCenterToast(String content) {
        Toast toast = Toast.makeText(this, content, Toast.LENGTH_SHORT);
        // Centres the toast on screen instead of using the default bottom position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
