/*
 * Base screen for login pages. It checks the entered credentials, hands the login to
 * LoginPresenter, and maps the presenter's error codes to hooks that subclasses can override. On
 * success, goMainPage starts MainActivity and copies the launch extras across so that ads, a
 * bundle or an IM message passed to the login screen are not lost. The activity also clears the
 * session when the account or device is blocked, and it offers a circular reveal animation for
 * subclasses.
 */
package com.zennomex.hrms.activity;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.bean.AdsBean;
import com.zennomex.hrms.presenter.ILoginListener;
import com.zennomex.hrms.presenter.LoginPresenter;
import com.zennomex.hrms.utils.DataCleanManager;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.TipDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;

import java.io.Serializable;

public class BaseLoginActivity extends BaseSwipeActivity implements ILoginListener {

    /**
     * Created during field setup, before onCreate, with this activity as the listener for login
     * results.
     */
    protected LoginPresenter loginPresenter = new LoginPresenter(this);
    private AdsBean ads;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable ad = getIntent().getSerializableExtra("EXTRA_ADS");
        if (ad != null) ads = (AdsBean) ad;
    }

    /**
     * A password shorter than four characters, or an empty user name, never reaches the presenter.
     * Code -2 falls to the default case and shows the message as a toast.
     */
    protected void startLogin(String userName, String passWord) {
        if (StringUtils.isEmpty(userName) || passWord.length() < 4) {
            loginError(-2, "请检查用户名或者密码是否正确");
        } else {
            loginPresenter.Login(userName, passWord);
        }
    }

    /**
     * Phone login needs only one character in the second field, unlike the four that account login
     * requires.
     */
    protected void startLoginByPhone(String userName, String passWord) {
        if (StringUtils.isEmpty(userName) || passWord.length() < 1) {
            loginError(-2, "请检查用户名或者密码是否正确");
        } else {
            loginPresenter.LoginByPhone(userName, passWord);
        }
    }

    @Override
    public void loginSuccess() {
    }

    /**
     * Finishes the login screen after starting MainActivity, so pressing back does not return to
     * it.
     */
    public void goMainPage(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        setMainIntentParams(intent);
        if (getIntent().hasExtra("EXTRA_ADS")) {
            intent.putExtra("EXTRA_ADS", getIntent().getSerializableExtra("EXTRA_ADS"));
        }
        startActivity(intent);
        finish();
    }

    private void setMainIntentParams(Intent intent) {
        Bundle bundleExtra = getIntent().getBundleExtra("BUNDLE_EXTRA");
        if (bundleExtra != null) {
            intent.putExtra("BUNDLE_EXTRA", bundleExtra);
        }
        Message message = getIntent().getParcelableExtra("MESSAGE_BEAN");
        if (message != null) {
            intent.putExtra("MESSAGE_BEAN", message);
        }
    }

    /**
     * The default case is listed first, but a switch only uses it when no other code matches.
     * Codes 3, 2 and 9 read params[1], so callers must pass at least two strings for those codes.
     * For example, loginError(2, phone, token) opens the SMS check with type 0, and code 9 opens
     * it with type 1.
     */
    @Override
    public void loginError(int errorCode, String... params) {
        switch (errorCode) {
            default:
                onLoginError(errorCode, params);
                break;
            case LoginPresenter.CODE_MAINTAIN:
                onMaintaining(params[1]);
                break;
            case LoginPresenter.CODE_DOUBLE_CHECK:
                onDoubleCheck(params[0], params[1], DoubleCheckActivity.TYPE_DOUBLE_CHECK);
                break;
            case LoginPresenter.CODE_DEVICE_CHANGE:
                onDoubleCheck(params[0], params[1], DoubleCheckActivity.TYPE_DEVICE_CHANGE_CHECK);
                break;
            case LoginPresenter.CODE_BIND_PHONE:
                onBindMobile(params[0]);
                break;
            case LoginPresenter.CODE_UNSIGNUP:
                onUnSignUp();
                break;
            case LoginPresenter.CODE_DEVICE_O:
                onLogOut();
                break;
            case LoginPresenter.CODE_DEVICE_N:
                onDeviceForbiden();
                break;
            case LoginPresenter.CODE_DEVICE_E:
                onDeviceErase();
                break;
            case LoginPresenter.CODE_NO_ACCOUNT:
                onNoAccount();
                break;
        }
    }

    protected void onNoAccount() {
        TipDialog.Builder builder = new TipDialog.Builder(this);
        builder.setTitle(Utils.getString(R.string.tip))
               .setContent(Utils.getString(R.string.no_account_tip))
               .setPositiveButton(Utils.getString(R.string.ok), new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       dialog.dismiss();
                   }
               })
               .create().show();
    }

    protected void onMaintaining(String errorMess) {
    }

    protected void onUnSignUp() {

    }

    protected void onLogOut() {
        Toast.makeText(getApplicationContext(), "请重新登录", Toast.LENGTH_SHORT).show();
        logOut();
    }

    /**
     * Wipes local app data and the IM session, then restarts at SplashActivity. finishAffinity
     * closes this activity and those below it in the same task, so none of the old screens stay
     * open.
     */
    protected void onDeviceErase() {
        Toast.makeText(getApplicationContext(), "该设备信息已被擦除", Toast.LENGTH_SHORT).show();
        //清除所有数据
        DataCleanManager.cleanApplicationData(getApplicationContext());
        RongIM.getInstance().logout();
        Intent intent = new Intent(BaseLoginActivity.this,SplashActivity.class);
        startActivity(intent);
        finishAffinity();
    }

    /**
     * Ends the session like onLogOut, with a different message. Neither one leaves the screen.
     */
    protected void onDeviceForbiden() {
        Toast.makeText(getApplicationContext(), "该设备已被禁用", Toast.LENGTH_SHORT).show();
        logOut();
    }


    /**
     * Clears the saved token and password and stops the IM and push services, so the next start
     * needs a new login.
     */
    private void logOut() {
        SharedPreferenceUtils.clearToken();
        SharedPreferenceUtils.saveUserPass( "");
        //移除IM的token
        RongIM.getInstance().logout();
        JPushInterface.stopPush(this);
    }

    /**
     * The dialog cannot be dismissed by back or by an outside touch, so the user must confirm. The
     * confirm button starts DoubleCheckActivity with the phone, the token, and type 0 or 1 taken
     * from loginError.
     */
    protected void onDoubleCheck(final String phone, final String token, final int type) {
        TipDialog.Builder builder = new TipDialog.Builder(this);
        builder.setTitle("身份验证")
                .setContent("为保障您的账户安全，我们将通过短信验证您的身份")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(BaseLoginActivity.this, DoubleCheckActivity.class);
                        intent.putExtra("phone", phone);
                        intent.putExtra("token", token);
                        intent.putExtra("type", type);
                        startActivity(intent);
                        dialogInterface.dismiss();
                    }
                });
        TipDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    protected void onBindMobile(String token) {

    }

    /**
     * Shows params[0] as the message, so every code that reaches this hook needs at least one
     * parameter.
     */
    protected void onLoginError(int errorCode, String... params) {
        Toast.makeText(this, params[0], Toast.LENGTH_SHORT).show();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected Animator createRevealAnimator(ViewGroup bgContent, boolean reverse, int x, int y) {
        // The view's diagonal is the farthest distance from any point inside it to a corner, so a
        // circle of this radius covers the whole view. For example, a 1080×1920 view gives about
        // 2203.
        float maxSize = (float) Math.hypot(bgContent.getHeight(), bgContent.getWidth());
        // Forward grows the circle from 0 to maxSize, and reverse shrinks it from maxSize to 0.
        // createCircularReveal needs API 21, hence the annotation.
        Animator animator = ViewAnimationUtils.createCircularReveal(bgContent, x, y, reverse ? maxSize : 0, reverse ? 0 : maxSize);
        animator.setDuration(500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        if (reverse) {
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
        return animator;
    }

}
