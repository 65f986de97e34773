/*
 * Shows a borderless dialog that asks for a fingerprint through FingerprintManager, reports the
 * result to a DialogListener and closes itself. Authentication starts in show, once the dialog is
 * visible, with a fresh CancellationSignal. The cancel button and onStop cancel that signal, so
 * the scan stops when the dialog goes away. The tip text shows the prompt, the system's help and
 * error strings, and success or failure messages.
 */
package com.zennomex.hrms.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.utils.Utils;

public class DialogFingerprint extends Dialog {

    private ImageView imgTip;
    private TextView txtTip;
    private TextView txtCancel;
    private DialogListener listener;
    //解锁
    private FingerprintManager fingerprintManager;
    /**
     * initData creates this anew on each show, so it is null until the first show. The cancel
     * button's handler relies on the dialog having been shown.
     */
    private CancellationSignal signal;
    private FingerprintManager.AuthenticationCallback mCallback;
    private Context mContext;

    public DialogFingerprint(Context context, int themeResId, DialogListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.listener = listener;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_fingerprint, null);
        imgTip = (ImageView) view.findViewById(R.id.img_tip);
        txtTip = (TextView) view.findViewById(R.id.txt_tip);
        txtCancel = (TextView) view.findViewById(R.id.txt_cancel);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears the cancel first; then the running scan is cancelled and the
                // dialog dismissed.
                listener.onFingerprintVerifyCancel();
                signal.cancel();
                dismiss();
            }
        });
        setContentView(view);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
        // initData runs after super.show, so each showing starts a new authentication with a new
        // signal.
        initData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (signal != null) {
            // Cancelling here stops the scan however the dialog closes, including the dismiss
            // calls made from the callbacks.
            signal.cancel();
        }
    }

    public void initData() {
        fingerprintManager = (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
        signal = new CancellationSignal();

        // When Utils.isFingerprintEnable returns false, only the unsupported-device message is
        // shown and no authentication starts.
        if (Utils.isFingerprintEnable(mContext.getApplicationContext())) {
            txtTip.setText("请验证指纹");
            initFingerprint();
        } else {
            txtTip.setText("暂不支持在该设备上进行指纹登录");
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void initFingerprint() {
        // Without the USE_FINGERPRINT permission no callback is built and nothing starts, so the
        // prompt text stays on screen with no scan running.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
            mCallback = new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errMsgId, CharSequence errString) {
                    super.onAuthenticationError(errMsgId, errString);
                    txtTip.setText(errString);
                    // At lockout the error text is shown first and the dialog is dismissed 500 ms
                    // later on the main thread. No listener method is called on this path.
                    if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) { //多次失败被锁定后关闭对话框
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                            }
                        }, 500);
                    }
                }

                @Override
                public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                    super.onAuthenticationHelp(helpMsgId, helpString);
                    txtTip.setText(helpString);
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    txtTip.setText("指纹识别成功");
                    // The listener is called before dismiss, so it runs while the dialog is still
                    // showing.
                    listener.onFingerprintVerifySuccess();
                    dismiss();
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                    // A non-matching finger only updates the text. Authentication keeps running,
                    // and further tries go to the same callback.
                    txtTip.setText("指纹识别失败");
                }
            };
            // Started with no crypto object, flags 0 and no handler. The signal lets the cancel
            // button and onStop end it.
            fingerprintManager.authenticate(null, signal, 0, mCallback, null);
        }
    }


    public static DialogFingerprint newInstance(Context context, DialogListener listener) {
        // Always uses the Dialog_No_Border style.
        return new DialogFingerprint(context, R.style.Dialog_No_Border, listener);
    }

    public interface DialogListener {
        void onFingerprintVerifySuccess();

        void onFingerprintVerifyCancel();
    }
}
