/*
 * Shows the settings screen for the logged-in account and keeps its pattern-lock and fingerprint
 * switches in step with per-account flags stored through SharedPreferenceUtils. Turning a switch
 * on starts PatternLockActivity or FingerprintActivity for a result. onActivityResult then reads
 * the returned code to set the switch, the stored flag and the visibility of the modify-pattern
 * row. Turning a switch off clears the stored flag directly. hasPattern and updateSwitch are
 * shared by the pattern listener, setChecked and the result handler. Other rows open the system
 * app settings, rebind the phone, or log out after clearing both lock settings.
 */
package com.zennomex.hrms.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.fragment.PatternLockFragment;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.SwitchView;
import com.zennomex.hrms.view.TipDialog;

public class SetingActivity extends BaseSwipeActivity {
    private static final String TAG = SetingActivity.class.getName();
    @BindView(R.id.sw_pattern_lock)
    SwitchView swPattern;
    @BindView(R.id.rl_pattern_lock_modify)
    RelativeLayout rlPatternLockModify;//修改手势密码
    @BindView(R.id.rl_fingerprint_lock_toggle)
    RelativeLayout rlFingerprintLock;
    @BindView(R.id.rlt_setting_push)
    RelativeLayout rlPush;
    @BindView(R.id.sw_fingerprint_lock)
    SwitchView swFingerPrint;
    @BindView(R.id.rlt_logout)
    RelativeLayout rltLogout; //退出登录
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.rlt_rebind_phone)
    RelativeLayout rltRebindPhone; // 重新绑定手机号
    /**
     * onActivityResult branches on the request code first, so this request code 101 is never mixed
     * up with the pattern result code 101.
     */
    public static final int REQUEST_CODE_FINGERPRINT = 101;//指纹开关请求码
    public static final int REQUEST_CODE_NEW_PATTERN = 100;//设置新手势请求码
    private static final int TYPE_PATTERN = 0;
    private static final int TYPE_FINGERPRINT = 1;
    /**
     * Chooses which ACTIVE_MODE the pattern screen opens with when the switch is turned on. It is
     * loaded from storage in initPatternSetting and afterwards changed by setChecked and
     * toggleToOff.
     */
    private boolean hasPattern = false; //是否已经设置过手势密码
    /**
     * While this is false, the pattern switch listener ignores callbacks. setChecked clears it
     * around its own toggleSwitch call, so setting the switch in code neither starts
     * PatternLockActivity nor deletes the stored pattern.
     */
    private boolean updateSwitch = true; //手势密码是否可更新，

    private LinearLayout.LayoutParams mStatusBarViewLp;//状态栏view，lp
    private View mStatusBarView;//状态栏view
    /**
     * setContentView must come before findViewById and ButterKnife.bind. Binding must come before
     * initPatternSetting and initFingerprintSetting, which use the bound switches and rows.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.layout_aty_seting);
        setStatusBar(true);
        mStatusBarView = findViewById(R.id.id_statusbar_view);
        // Before Android M, and outside MIUI and Flyme, the status bar strip gets the drawable
        // background. On M and later, or on those systems, it is plain white.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !DeviceUtil.isMiui() && !DeviceUtil.isFlyme()) {
            //背景图部分设置状态栏辅助色
            mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));
        } else {
            mStatusBarView.setBackgroundColor(Utils.getColor(R.color.white));
        }

        // Gives the strip full width and the device's status bar height, so the content begins
        // below the translucent status bar.
        mStatusBarViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.gettatusBarHeight(Utils.getContext()));
        mStatusBarView.setLayoutParams(mStatusBarViewLp);
        ButterKnife.bind(this);
        //绑定手机号登录关闭，重置绑定手机入口
        if (!Utils.getBoolean(R.bool.phone_login)) {
            rltRebindPhone.setVisibility(View.GONE);
        }
        //手势密码设置相关
        initPatternSetting();
        //指纹设置相关
        initFingerprintSetting();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume rather than once in onCreate, so the shown account is current
        // after returning from another screen such as the phone rebind flow.
        tvPhone.setText(SharedPreferenceUtils.getSavedLoginUserAcount());
    }

    /**
     * 初始化手势密码配置信息如：开关、修改项
     */
    private void initPatternSetting() {
        // The pattern state is read per account, so a pattern saved under another account does not
        // turn this switch on.
        String account = SharedPreferenceUtils.getSavedLoginUserAcount();
        hasPattern = SharedPreferenceUtils.hasPatternByUser(account);
        if (hasPattern) {
            // This runs before the listener is attached below, so the initial toggle reaches no
            // listener.
            swPattern.toggleSwitch(true);
        }
        rlPatternLockModify.setVisibility(hasPattern ? View.VISIBLE : View.GONE);
        swPattern.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                if (updateSwitch) {
                    //开启手势密码
                    Intent intent = new Intent(SetingActivity.this, PatternLockActivity.class);
                    // Mode 201 is sent when a pattern is stored, otherwise 0. The outcome returns
                    // through onActivityResult with REQUEST_CODE_NEW_PATTERN.
                    intent.putExtra("ACTIVE_MODE", hasPattern ? PatternLockActivity.ACTIVE_MODE_LOGIN_ONLY : PatternLockFragment.ACTIVE_MODE_NEW_PATTERN);
                    startActivityForResult(intent, REQUEST_CODE_NEW_PATTERN);
                }
            }

            @Override
            public void toggleToOff(SwitchView view) {
                if (updateSwitch) {
                    //关闭手势密码
                    SharedPreferenceUtils.removePatternPassword(SharedPreferenceUtils.getSavedLoginUserAcount());
                    rlPatternLockModify.setVisibility(View.GONE);
                    hasPattern = false;
                    swPattern.toggleSwitch(false);
                }
            }
        });
    }

    /**
     * 初始化指纹锁配置信息如：开关、修改项
     */
    private void initFingerprintSetting() {
        //判断设备是否支持指纹
        if (Utils.isFingerprintEnable(this)) {  //支持
            // When fingerprint is unsupported, only the row is hidden; the switch below is still
            // set from the stored flag.
            rlFingerprintLock.setVisibility(View.VISIBLE);
        } else {
            rlFingerprintLock.setVisibility(View.GONE);

        }
        //默认指纹开关配置
        String accountId = SharedPreferenceUtils.getSavedLoginUserAcount();
        boolean lockStatus = SharedPreferenceUtils.getFingetprintLockStatus(accountId);
        // Set before the listener is attached, so this initial state reaches no handler.
        swFingerPrint.toggleSwitch(lockStatus);
        //指纹开关设置监听
        swFingerPrint.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                // Re-reads the stored flag instead of trusting the switch. FingerprintActivity
                // opens with action 0 only when the flag is stored as off, and its result returns
                // with REQUEST_CODE_FINGERPRINT.
                boolean lockStatus = SharedPreferenceUtils.getFingetprintLockStatus(SharedPreferenceUtils.getSavedLoginUserAcount());
                if (!lockStatus) { //如果处于关闭状态，需要打开此对话框
                    Intent intent = new Intent(SetingActivity.this, FingerprintActivity.class);
                    intent.putExtra("action", FingerprintActivity.ACTION_OPEN_FINGERPRINT);
                    startActivityForResult(intent, REQUEST_CODE_FINGERPRINT);
                }
            }

            @Override
            public void toggleToOff(SwitchView view) {
                boolean lockStatus = SharedPreferenceUtils.getFingetprintLockStatus(SharedPreferenceUtils.getSavedLoginUserAcount());
                if (lockStatus) {
                    // Writes false straight to storage with no extra screen; nothing happens when
                    // the flag is already false.
                    SharedPreferenceUtils.setFingerprintLock(SharedPreferenceUtils.getSavedLoginUserAcount(), false);
                    swFingerPrint.toggleSwitch(false);
                }
            }
        });
    }

    @OnClick(R.id.id_setting_iv_back)
    public void back() {
        onBackPressed();
    }

    @OnClick(R.id.rlt_setting_push)
    public void goNotificationSetting() {
        //自动进入app推送设置界面，用户进行消息接收设置
        Intent intent = new Intent();
        //进入app推送设置界面
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The package URI points the system app-details screen at this app.
        intent.setData(Uri.fromParts("package", this.getPackageName(), null));
        //判断是否可以进入系统设置

        if (intent.resolveActivity(getPackageManager()) != null) {
            // resolveActivity returns null when no activity handles the intent, and startActivity
            // would then throw. In that case only the fallback toast is shown.
            Toast.makeText(SetingActivity.this, "请进入\"通知\"设置中，进行设置推送通知", Toast.LENGTH_LONG).show();
            startActivity(intent);
        } else {
            Toast.makeText(SetingActivity.this, "请到通知栏设置中，进行处理", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101 and 202 turn the switch on; 102, 103 and 203 turn it off. 104 also deletes the
        // stored pattern and hides the modify row, while 105 and 106 only toast; other codes
        // change nothing. Example: 101 calls setChecked(true), which sets hasPattern and flips the
        // switch without restarting PatternLockActivity, and then the modify row is shown.
        if (requestCode == REQUEST_CODE_NEW_PATTERN) {//新增
            if (resultCode == PatternLockFragment.RESULT_PATTERN_NEW_OK) {//手势解锁开启_成功
                setChecked(true);
                Toast.makeText(SetingActivity.this, "手势解锁已开启", Toast.LENGTH_SHORT).show();
                rlPatternLockModify.setVisibility(View.VISIBLE);
            } else if (resultCode == PatternLockFragment.RESULT_PATTERN_NEW_FAILED) {//手势解锁开启_失败
                setChecked(false);
                Toast.makeText(SetingActivity.this, "手势解锁未开启", Toast.LENGTH_SHORT).show();
            } else if (resultCode == PatternLockFragment.RESULT_PATTERN_VERIFY_FAILED) {//手势解锁未开启_取消
                setChecked(false);
                Toast.makeText(SetingActivity.this, "手势解锁未关闭", Toast.LENGTH_SHORT).show();
            } else if (resultCode == PatternLockFragment.RESULT_PATTERN_VERIFY_OK) {//手势解锁关闭_成功
                Toast.makeText(SetingActivity.this, "手势解锁已关闭", Toast.LENGTH_SHORT).show();
                rlPatternLockModify.setVisibility(View.GONE);
                SharedPreferenceUtils.removePatternPassword(SharedPreferenceUtils.getSavedLoginUserAcount());
                setChecked(false);
            } else if (resultCode == PatternLockFragment.RESULT_PATTERN_MODIFY_OK) {//手势解锁修改_成功
                Toast.makeText(SetingActivity.this, "手势密码已修改", Toast.LENGTH_SHORT).show();
            } else if (resultCode == PatternLockFragment.RESULT_PATTERN_MODIFY_FAILED) {//手势解锁修改_取消
                Toast.makeText(SetingActivity.this, "手势密码未修改", Toast.LENGTH_SHORT).show();
            } else if (resultCode == PatternLockActivity.RESULT_LOGIN_ONLY_OK) {//手势密码创建
                Toast.makeText(SetingActivity.this, "手势解锁已开启", Toast.LENGTH_SHORT).show();
                setChecked(true);
                rlPatternLockModify.setVisibility(View.VISIBLE);
            } else if (resultCode == PatternLockActivity.RESULT_LOGIN_ONLY_FAILED) {//手势密码创建_失败
                Toast.makeText(SetingActivity.this, "手势解锁未开启", Toast.LENGTH_SHORT).show();
                setChecked(false);
            }
        } else if (requestCode == REQUEST_CODE_FINGERPRINT) {
            // 5 and 8 store true and switch on; 6 and 7 store false and switch off. Any other code
            // leaves both as they were.
            if (resultCode == FingerprintActivity.RESULT_OPEN_FINGERPRINT_SUCCESS) {//开关_系统指纹开启_成功
                Toast.makeText(SetingActivity.this, "指纹解锁已开启", Toast.LENGTH_SHORT).show();
                SharedPreferenceUtils.setFingerprintLock(SharedPreferenceUtils.getSavedLoginUserAcount(), true);
                swFingerPrint.toggleSwitch(true);
            } else if (resultCode == FingerprintActivity.RESULT_OPEN_FINGERPRINT_ERROR) {//开关_系统指纹开启_失败
                Toast.makeText(SetingActivity.this, "指纹解锁未开启", Toast.LENGTH_SHORT).show();
                SharedPreferenceUtils.setFingerprintLock(SharedPreferenceUtils.getSavedLoginUserAcount(), false);
                swFingerPrint.toggleSwitch(false);
            } else if (resultCode == FingerprintActivity.RESULT_CLOSE_FINGERPRINT_ERROR) {//开关_系统指纹关闭_失败
                Toast.makeText(SetingActivity.this, "指纹解锁未关闭", Toast.LENGTH_SHORT).show();
                SharedPreferenceUtils.setFingerprintLock(SharedPreferenceUtils.getSavedLoginUserAcount(), true);
                swFingerPrint.toggleSwitch(true);
            } else if (resultCode == FingerprintActivity.RESULT_CLOSE_FINGERPRINT_SUCCESS) {//开关_系统指纹关闭_成功
                Toast.makeText(SetingActivity.this, "指纹解锁已关闭", Toast.LENGTH_SHORT).show();
                SharedPreferenceUtils.setFingerprintLock(SharedPreferenceUtils.getSavedLoginUserAcount(), false);
                swFingerPrint.toggleSwitch(false);
            }
        }
    }

    /**
     * Keeps hasPattern and the switch in step. updateSwitch is false only during toggleSwitch, so
     * the listener ignores this change and is live again when the method returns.
     */
    private void setChecked(boolean checked) {
        hasPattern = checked;
        updateSwitch = false;
        swPattern.toggleSwitch(checked);
        updateSwitch = true;
    }


    @OnClick(R.id.rl_pattern_lock_modify)
    public void onModifyPattern() {
        Intent intent = new Intent(this, PatternLockActivity.class);
        // Mode 2 opens the screen for changing an existing pattern. Results 105 and 106 come back
        // under the same request code and only show a toast.
        intent.putExtra("ACTIVE_MODE", PatternLockFragment.ACTIVE_MODE_MODIFY);
        startActivityForResult(intent, REQUEST_CODE_NEW_PATTERN);
    }

    /**
     * Asks before closing a lock together with a logout. Confirm calls logout. Cancel puts the
     * matching switch back on, and for the pattern it uses setChecked so the listener does not
     * start PatternLockActivity.
     */
    private void showDialogCloseLock(String type, final int method) {
        String content = String.format("您将关闭%s,并退出登录", type);
        TipDialog.Builder builder = new TipDialog.Builder(this);
        builder.setContent(content)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        logout(method);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (method == TYPE_FINGERPRINT) {
                            swFingerPrint.toggleSwitch(true);
                        } else if (method == TYPE_PATTERN) {
                            setChecked(true);
                        }
                    }
                });
        TipDialog dialog = builder.create();
        dialog.show();
    }

    @OnClick(R.id.rlt_rebind_phone)
    public void onRebindPhone() {
        // The new number appears when onResume runs again after this flow returns.
        LoginVerifyActivity.startActivityForReBindPhone(this);
    }

    @OnClick(R.id.rlt_logout)
    public void onLogout() {
        logout(-1);
    }

    /**
     * 退出当前账号
     */
    private void logout(int method) {
        // Clears both lock settings for the current account before LoginActivity.logout takes
        // over, so the account is read while it is still saved.
        SharedPreferenceUtils.setFingerprintLock(SharedPreferenceUtils.getSavedLoginUserAcount(), false);
        SharedPreferenceUtils.removePatternPassword(SharedPreferenceUtils.getSavedLoginUserAcount());
        LoginActivity.logout(SetingActivity.this);
    }
}
