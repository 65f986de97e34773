/*
 * Shows a full-screen splash ad with a counting-down skip label, then sends the user to the main
 * screen or to an unlock page. The ad bean arrives as an intent extra, and its image is decoded
 * from app-private storage off the main thread. Tapping the image sets requestWeb and follows the
 * skip path, so the ad is passed on to the next screen. Timer expiry, the skip label and the back
 * key all end in tvSkip's click handler, which asks getLoginMethod whether a pattern, fingerprint
 * or login page must come first; results from those pages return through onActivityResult.
 */
package com.zennomex.hrms.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.AdsBean;
import com.zennomex.hrms.fragment.PatternLockFragment;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;

import io.rong.imlib.model.Message;

import java.io.File;
import java.io.Serializable;
import java.util.Locale;

public class AdsActivity extends AppCompatActivity {

    private static final String TAG = "AdsActivity";
    public static final String EXTRA_ADS = "EXTRA_ADS";
    public static final int REQUEST_WEB = 300;
    private ImageView ivBigPic;
    private TextView tvSkip;
    private CountDownTimer timer;
    private AdsBean ads;
    /**
     * Set once the ad image is tapped. While it is true, each onward intent carries the ad under
     * EXTRA_ADS. It is cleared when the web request returns.
     */
    private boolean requestWeb = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_aty_ads);
        tvSkip = (TextView) findViewById(R.id.tv_skip);
        final int duration = getResources().getInteger(R.integer.ads_duration);
        ivBigPic = (ImageView) findViewById(R.id.iv_pic);
        Serializable adsSerializable = getIntent().getSerializableExtra(EXTRA_ADS);
        if (adsSerializable != null) {
            ads = (AdsBean) adsSerializable;
        }
        // Without an ad extra, no image is loaded and no tap handler is set, but the countdown
        // still runs.
        if (ads != null) {
            String fileName = ads.getFileName();
            // The image is expected as a file of this name directly under the app's internal files
            // directory.
            String imagePath = getFilesDir() + File.separator + fileName;
            loadImage(imagePath);
            String materialType = ads.getMaterialType();
            // The image becomes tappable only when the material type isn't "0" and at least one of
            // the two redirect URLs is non-empty.
            if (!"0".equals(materialType) && (!StringUtils.isEmpty(ads.getContentRedirectUrl()) || !StringUtils.isEmpty(ads.getRedirectUrl()))) {
                ivBigPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestWeb = true;
                        tvSkip.performClick();
                    }
                });
            }
        }
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling first stops the timer from firing again after the skip has been
                // handled.
                timer.cancel();
                // When getLoginMethod returns true it has already started a lock or login page, so
                // the main page opens only on false.
                if (!getLoginMethod()) {
                    goMainPage();
                }
            }
        });
        tvSkip.setText(String.format(Locale.getDefault(), "跳过 %d", duration / 1000));
        // duration is used as milliseconds here. The extra 150 ms places each tick just past a
        // whole second so the truncated count reads cleanly: with a duration of 3000, ticks near
        // 3150, 2150 and 1150 ms show 3, 2 and 1.
        timer = new CountDownTimer(duration + 150, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvSkip.setText(String.format(Locale.getDefault(), "跳过 %d", (int) (millisUntilFinished / 1e3)));
            }

            @Override
            public void onFinish() {
                tvSkip.setText("跳过");
                tvSkip.performClick();
            }
        };
        timer.start();
        tvSkip.animate().alpha(1).setStartDelay(100).setDuration(800).setInterpolator(new OvershootInterpolator()).start();
    }


    /**
     * Decodes the bitmap on a background thread and fades it in on the UI thread. If decoding
     * yields null, for example because the file is missing or unreadable, the activity finishes
     * instead of showing an empty ad.
     */
    private void loadImage(String path) {
        new AsyncTask<String, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(String... params) {
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapFactory.decodeFile(params[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bmp) {
                if (bmp != null) {
                    ivBigPic.setImageBitmap(bmp);
                    ivBigPic.animate().alpha(1).setStartDelay(100).setDuration(800).start();
                } else {
                    finish();
                }
                super.onPostExecute(bmp);
            }
        }.execute(path);
    }


    /**
     * Returns true when an unlock or login page has been started. The lock applies only when a
     * previous exit time is recorded (non-zero) and at least hmap_lock_time has passed since then.
     * For example, with the current time at 100000, a last exit at 40000 and a lock time of 60000,
     * the gap of 60000 qualifies. A saved pattern takes precedence over fingerprint, and once the
     * wrong-pattern count reaches pattern_wrong_times, the login page opens instead.
     */
    private boolean getLoginMethod() {

        long currentTime = System.currentTimeMillis();
        long lastExitTime = SharedPreferenceUtils.getLastExitTime();
        int lockTime = getResources().getInteger(R.integer.hmap_lock_time);
        LogUtils.e(TAG, currentTime + "-" + lastExitTime + "-" + lockTime);

        if (currentTime - lastExitTime >= lockTime && lastExitTime != 0) {
            String account = SharedPreferenceUtils.getSavedLoginUserAcount();
            // Because && binds tighter than ||, this reads as: a saved pattern, or a fingerprint
            // lock enabled for the account together with fingerprint support on the device.
            if (SharedPreferenceUtils.hasPatternByUser(account) ||
                SharedPreferenceUtils.getFingetprintLockStatus(account) && Utils.isFingerprintEnable(this)) {
                if (SharedPreferenceUtils.hasPatternByUser(account)) {
                    int maxPatternNum = getResources().getInteger(R.integer.pattern_wrong_times);
                    int wrongPatternNum = SharedPreferenceUtils.getPatternWrongTime();
                    if (wrongPatternNum >= maxPatternNum) {
                        goLoginPage();
                    } else {
                        goPatternPage();
                    }
                    return true;
                } else if (SharedPreferenceUtils.getFingetprintLockStatus(account) && Utils.isFingerprintEnable(this)) {
                    goFingerPrintPage();
                }
                return true;
            }
        }
        return false;
    }

    private void goFingerPrintPage() {
        Intent intent = new Intent(this, FingerprintActivity.class);
        intent.putExtra("action", FingerprintActivity.ACTION_UNLOCK_FINGERPRINT);
        intent.putExtra("NEED_LOGIN", false);
        setMainIntentParams(intent);

        if (requestWeb) {
            intent.putExtra(EXTRA_ADS, ads);
        }
        // Request code 2 ties the result back to the branches in onActivityResult.
        startActivityForResult(intent, 2);
        overridePendingTransition(0, 0);
    }

    private void goPatternPage() {
        Intent intent = new Intent(this, PatternLockActivity.class);
        intent.putExtra("ACTIVE_MODE", PatternLockFragment.ACTIVE_MODE_VERIFY);
        intent.putExtra("NEED_LOGIN", false);
        setMainIntentParams(intent);

        if (requestWeb) {
            intent.putExtra(EXTRA_ADS, ads);
        }
        startActivityForResult(intent, 2);
        overridePendingTransition(0, 0);
    }

    private void goLoginPage() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Copies the BUNDLE_EXTRA bundle and the MESSAGE_BEAN message from the launching intent, when
     * present, so they reach whichever page comes next.
     */
    private void setMainIntentParams(Intent intent) {
        Bundle bundle = getIntent().getBundleExtra("BUNDLE_EXTRA");
        if (bundle != null) {
            intent.putExtra("BUNDLE_EXTRA", bundle);
        }
        Message message = (Message) getIntent().getParcelableExtra("MESSAGE_BEAN");
        if (message != null) {
            intent.putExtra("MESSAGE_BEAN", message);
        }
    }


    private void goMainPage() {
        Intent i = new Intent(this, MainActivity.class);
        if (requestWeb) {
            i.putExtra(EXTRA_ADS, ads);
        }
        setMainIntentParams(i);
        startActivity(i);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes from the request-code-2 pages: 3 and 104 open the main page, and 103 clears
        // the saved password and opens login. Code 4 reopens the pattern page while the
        // wrong-attempt count is below the limit; otherwise it also clears the password and opens
        // login.
        if (requestCode == 2 && resultCode == FingerprintActivity.RESULT_CODE_VERIFY_SUCCESS) {
            goMainPage();
        } else if (requestCode == 2 && resultCode == FingerprintActivity.RESULT_CODE_VERIFY_ERROR) {
            String account = SharedPreferenceUtils.getSavedLoginUserAcount();
            int maxPatternNum = getResources().getInteger(R.integer.pattern_wrong_times);
            int wrongPatternNum = SharedPreferenceUtils.getPatternWrongTime();
            if (SharedPreferenceUtils.hasPatternByUser(account) && wrongPatternNum < maxPatternNum) {
                goPatternPage();
            } else {
                SharedPreferenceUtils.saveUserPass("");
                goLoginPage();
                overridePendingTransition(0, 0);
            }
        } else if (requestCode == 2 && resultCode == PatternLockFragment.RESULT_PATTERN_VERIFY_OK) {
            goMainPage();
        } else if (requestCode == 2 && resultCode == PatternLockFragment.RESULT_PATTERN_VERIFY_FAILED) {
            SharedPreferenceUtils.saveUserPass("");
            goLoginPage();
            overridePendingTransition(0, 0);
        } else if (requestCode == REQUEST_WEB) {
            requestWeb = false;
            goMainPage();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Back acts as skip, so the user moves on past the ad instead of simply leaving it.
        timer.cancel();
        tvSkip.performClick();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so onFinish can't click the skip label after the activity is gone.
        timer.cancel();
        super.onDestroy();
    }

}
