/*
 * Runs a pattern-lock screen in one of three modes: new pattern, verify, or modify. Modify is
 * turned into new-pattern mode by doActiveMode, with lastMode remembering where it came from. The
 * host calls setMode and setIntentExtra before the view exists. onCreateView then inflates the
 * views, and doActiveMode applies titles, visibility and the static canceledResult code for the
 * mode. Each finished drawing reaches onFinish and then next, which keeps state across drawings in
 * mode, lastMode and lastPassword. The screen ends through onResult: it either opens the main page
 * or sets a result code on the activity and finishes it.
 */
package com.zennomex.hrms.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.PatternLockActivity;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.view.DialogMaintain;
import com.zennomex.hrms.view.PatternLockView;
import com.zennomex.hrms.view.PatternShortcutView;
import com.zennomex.hrms.view.TipDialog;

public class PatternLockFragment extends Fragment implements PatternLockView.OnNodeTouchListener, View.OnClickListener, PatternLockView.CallBack {

    /**
     * Key name for a mode value; the three mode constants below are the values setMode stores and
     * doActiveMode and next compare against.
     */
    public final static String ACTIVE_MODE = "ACTIVE_MODE";
    public final static int ACTIVE_MODE_NEW_PATTERN = 0;
    public final static int ACTIVE_MODE_VERIFY = 1;
    public final static int ACTIVE_MODE_MODIFY = 2;

    /**
     * Codes handed to Activity.setResult by onResult; the FAILED ones are also stored in
     * canceledResult as the code for leaving the screen without success.
     */
    public static final int RESULT_PATTERN_NEW_OK = 101;
    public static final int RESULT_PATTERN_NEW_FAILED = 102;
    public static final int RESULT_PATTERN_VERIFY_FAILED = 103;
    public static final int RESULT_PATTERN_VERIFY_OK = 104;
    public static final int RESULT_PATTERN_MODIFY_FAILED = 105;
    public static final int RESULT_PATTERN_MODIFY_OK = 106;



    private static final String TAG = PatternLockFragment.class.getSimpleName();
    private TextView tvMainTitle, tvSubTitle, tvChangeLogin, tvErrorTitle;
    private PatternLockView lockView;
    private PatternShortcutView shortcutView;
    private ImageView imgAvatar;
    /**
     * First drawing in new-pattern mode; once non-null, the next drawing is treated as the
     * confirmation and compared against it.
     */
    private PatternLockView.Password lastPassword;
    /**
     * A mode of -1 matches no branch, so next accepts any drawing; lastMode is set to
     * ACTIVE_MODE_MODIFY so a successful save reports the modify code instead of the new code.
     */
    private int mode = -1, lastMode = -1;
    /**
     * Account password from setIntentExtra; it is stored for the lock only when isFromLogin is
     * true and the new pattern is confirmed.
     */
    private String Password;
    private TextView txtPass;
    private boolean isFromLogin = false;
    private String username;
    /**
     * Static, so the value set by the most recently configured instance is what any reader sees;
     * doActiveMode overwrites it per mode.
     */
    public static int canceledResult = -1;
    /**
     * When true, a verified pattern hands off to PatternLockActivity.startLogin instead of
     * reporting RESULT_PATTERN_VERIFY_OK.
     */
    private boolean needlogin = true;

    public static PatternLockFragment newInstance() {

        Bundle args = new Bundle();

        PatternLockFragment fragment = new PatternLockFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The views must exist before doActiveMode runs, because it writes to them and setMode
        // skips it while tvMainTitle is still null.
        View root = inflater.inflate(R.layout.layout_pattern_lock, container, false);
        initView(root);
        doActiveMode();
        return root;
    }

    private void initView(View root) {
        tvMainTitle = (TextView) root.findViewById(R.id.tv_main_title);
        tvSubTitle = (TextView) root.findViewById(R.id.tv_sub_title);
        tvChangeLogin = (TextView) root.findViewById(R.id.tv_change_login);
        tvErrorTitle = (TextView) root.findViewById(R.id.tv_error_title);
        lockView = (PatternLockView) root.findViewById(R.id.lock_view);
        shortcutView = (PatternShortcutView) root.findViewById(R.id.psv_view);
        imgAvatar = (ImageView) root.findViewById(R.id.img_avatar);
        txtPass = (TextView) root.findViewById(R.id.txt_pass);
        txtPass.setOnClickListener(this);
        lockView.setOnNodeTouchListener(this);
        lockView.setCallBack(this);
        tvChangeLogin.setOnClickListener(this);
        // Shows the saved avatar, with the default portrait drawable as the fallback image.
        ImageLoadUtils.loadImage(SharedPreferenceUtils.getSaveUserAvatar(), imgAvatar, R.drawable.man_portrait);
    }

    /**
     * Applies titles and visibility for the current mode and records the matching failure code. It
     * also loads username, which next uses as the key for saving and checking patterns.
     */
    private void doActiveMode() {
        if (mode == ACTIVE_MODE_NEW_PATTERN) {
            tvMainTitle.setText("设置手势密码");
            tvSubTitle.setText("绘制解锁图案");
            imgAvatar.setVisibility(View.GONE);
            shortcutView.setVisibility(View.VISIBLE);
            canceledResult = RESULT_PATTERN_NEW_FAILED;
            // The back-out link only appears when a new pattern is being set right after login.
            if (isFromLogin)
                txtPass.setVisibility(View.VISIBLE);
        } else if (mode == ACTIVE_MODE_VERIFY) {
            tvMainTitle.setText("手势密码登录");
            tvSubTitle.setText("绘制解锁图案");
            imgAvatar.setVisibility(View.VISIBLE);
            shortcutView.setVisibility(View.GONE);
            tvChangeLogin.setVisibility(View.VISIBLE);
            canceledResult = RESULT_PATTERN_VERIFY_FAILED;
        } else if (mode == ACTIVE_MODE_MODIFY) {
            // Modify starts directly in new-pattern mode; lastMode keeps the modify origin so the
            // success code becomes RESULT_PATTERN_MODIFY_OK (106) instead of 101.
            mode = 0;
            lastMode = ACTIVE_MODE_MODIFY;
            tvMainTitle.setText("设置手势密码");
            tvSubTitle.setText("绘制解锁图案");
            imgAvatar.setVisibility(View.GONE);
            shortcutView.setVisibility(View.VISIBLE);
            canceledResult = RESULT_PATTERN_MODIFY_FAILED;
        }
        username = SharedPreferenceUtils.getSavedLoginUserAcount();
    }

    /**
     * Same screen setup as doActiveMode but leaves canceledResult and username untouched; next
     * calls it after the old pattern is accepted in modify mode.
     */
    private void doActivieModeWithoutCanceledResult() {
        if (mode == ACTIVE_MODE_NEW_PATTERN) {
            tvMainTitle.setText("设置手势密码");
            tvSubTitle.setText("绘制解锁图案");
            imgAvatar.setVisibility(View.GONE);
            shortcutView.setVisibility(View.VISIBLE);
        } else if (mode == ACTIVE_MODE_VERIFY) {
            tvMainTitle.setText("手势密码登录");
            tvSubTitle.setText("绘制解锁图案");
            imgAvatar.setVisibility(View.VISIBLE);
            shortcutView.setVisibility(View.GONE);
            tvChangeLogin.setVisibility(View.VISIBLE);
        } else if (mode == ACTIVE_MODE_MODIFY) {
            tvMainTitle.setText("请输入原手势密码");
            imgAvatar.setVisibility(View.GONE);
            shortcutView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNodeTouched(int nodeId) {
        // Echoes each touched node into the small preview and clears any previous error text as
        // soon as a new drawing starts.
        shortcutView.appendPattern(nodeId);
        tvErrorTitle.setText("");
    }

    /**
     * Before onCreateView the views are null, so only the mode is stored and onCreateView applies
     * it later; after that the screen is reconfigured at once.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (tvMainTitle != null) {
            doActiveMode();
        }
    }


    /**
     * Must be called before the view is created for isFromLogin to affect the back-out link shown
     * by doActiveMode.
     */
    public void setIntentExtra(boolean isFromLogin, String password, boolean needLogin) {
        this.isFromLogin = isFromLogin;
        Password = password;
        this.needlogin = needLogin;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_change_login: {
                ((PatternLockActivity) getActivity()).showActionSheetMethod();
                break;
            }
            case R.id.txt_pass: {
                getActivity().onBackPressed();
                break;
            }
        }
    }

    /**
     * Returns whether the drawing is accepted and performs the mode's side effects. In new-pattern
     * mode, the first drawing is stored and a matching second drawing saves the pattern. The
     * verify branch checks against the saved pattern and counts failures.
     */
    private boolean next(final PatternLockView.Password password) {
        boolean result;
        if (mode == ACTIVE_MODE_NEW_PATTERN) {
            if (lastPassword != null) {

                if (lastPassword.equals(password)) {
                    final Dialog dialog = DialogMaintain.DialogSample.getFingerGestureDialog(getActivity(), R.drawable.ic_gesture, R.drawable.complete, "已完成");
                    dialog.show();
                    // Saving and finishing are delayed 800 ms while the completion dialog is
                    // visible. The pattern is saved before the getActivity check, so it is stored
                    // even if the fragment has been detached by then.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SharedPreferenceUtils.savePatternPassword(username, password.string);
                            if (isFromLogin) {
                                SharedPreferenceUtils.setUserPasswordForLock(SharedPreferenceUtils.getSavedLoginUserAcount(), Password);
                            }
                            if (getActivity() == null) {
                                return;
                            }
                            onResult(lastMode != ACTIVE_MODE_MODIFY ? RESULT_PATTERN_NEW_OK : RESULT_PATTERN_MODIFY_OK);
                            dialog.dismiss();
                        }
                    }, 800);
                    result = true;
                } else {
                    result = false;
                    tvErrorTitle.setText("与上次绘制不一致，请重新绘制");
                }
            } else {
                // First drawing: keep it and ask for the same pattern again; the returned true
                // tells the lock view it was accepted.
                result = true;
                shortcutView.setRun(false);
                tvSubTitle.setText("请再次绘制解锁图案");
                lastPassword = password;
            }
        } else if (mode == ACTIVE_MODE_MODIFY) {
            // Checks the drawing against the pattern saved for username; a wrong one keeps the
            // mode and clears the preview.
            result = SharedPreferenceUtils.getPatternLoginResult(username, password.string);
            if (!result) {
                tvErrorTitle.setText("密码不正确，请重新输入");
                shortcutView.clear();
            } else {
                // Old pattern accepted, so the flow continues as a new-pattern entry whose success
                // reports the modify code.
                mode = ACTIVE_MODE_NEW_PATTERN;
                lastMode = ACTIVE_MODE_MODIFY;
                doActivieModeWithoutCanceledResult();
                shortcutView.clear();
                result = true;
            }
        } else if (mode == ACTIVE_MODE_VERIFY) {
            result = SharedPreferenceUtils.getPatternLoginResult(username, password.string);
            if (!result) {
                // The counter is persisted through SharedPreferenceUtils. For example, with
                // pattern_wrong_times at 5 and a third wrong try, wrongTime is 3 and chanceTime is
                // 2.
                int wrongTime = SharedPreferenceUtils.addPatternWrongTime();
                int chanceTime = getResources().getInteger(R.integer.pattern_wrong_times) - wrongTime;
                tvErrorTitle.setText(String.format("您已输错%d次,还有%d次机会", wrongTime, chanceTime));
                // When no chances remain, a blocking dialog forces the user back to the login
                // page.
                if (chanceTime <= 0) {
                    showDialog();
                }
                shortcutView.clear();
            } else {
                result = true;
                unLockSuccess();
            }
        } else {
            // No recognised mode: every drawing is accepted and nothing else happens.
            result = true;
        }
        return result;
    }

    private void showDialog() {
        TipDialog dialog = new TipDialog.Builder(getActivity())
                .setContent(String.format("您已输错%d次手势，请重新登录", getResources().getInteger(R.integer.pattern_wrong_times)))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        ((PatternLockActivity) getActivity()).goLoginPage();
                        dialog.dismiss();
                    }
                })
                .create();
        // Not cancelable, so the positive button and its goLoginPage call are the only way out.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 解锁成功
     */
    private void unLockSuccess() {
        if (needlogin)
            ((PatternLockActivity) getActivity()).startLogin();
        else
            onResult(RESULT_PATTERN_VERIFY_OK);
    }

    @Override
    public int onFinish(PatternLockView.Password password) {
        // 1: pattern accepted, 2: pattern rejected
        return next(password) ? 1 : 2;
    }


    /**
     * A successful verification opens the main page without setting a result or finishing here;
     * every other code is returned to the caller and the activity is finished.
     */
    private void onResult(int resultCode) {
        if (resultCode == RESULT_PATTERN_VERIFY_OK)
            ((PatternLockActivity) getActivity()).goMainPage(getActivity());
        else {
            getActivity().setResult(resultCode);
            getActivity().finish();
        }
    }
}
