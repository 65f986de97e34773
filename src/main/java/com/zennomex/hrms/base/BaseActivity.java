/*
 * When SharedPreferenceUtils reports screenshots as forbidden, the window is marked FLAG_SECURE
 * during onCreate, so every subclass gets this protection before it sets its own content.
 */
package com.zennomex.hrms.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.zennomex.hrms.utils.SharedPreferenceUtils;

/**
 * @explain 继承该类,且支持禁止截屏
 */

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SharedPreferenceUtils.isForbidScreenShoot()){
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);  //截屏禁用时，一定要在setContentView之前
        }
    }
}
