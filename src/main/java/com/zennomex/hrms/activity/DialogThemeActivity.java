/*
 * Shows one tip dialog with a fixed title, the "content" intent extra as its body, and a confirm
 * button. The activity has no layout of its own, and it finishes as soon as the dialog closes,
 * whether through the button or another dismissal.
 */
package com.zennomex.hrms.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zennomex.hrms.view.TipDialog;

public class DialogThemeActivity extends Activity {

    private String content;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent(getIntent());
        showDialog(content);
    }

    private void readIntent(Intent intent) {
        content = intent.getStringExtra("content");
    }

    private void showDialog(String content) {
        TipDialog.Builder builder = new TipDialog.Builder(this);
        builder.setTitle("提示")
                .setContent(content)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        DialogThemeActivity.this.finish();
                    }
                });
        TipDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // This also ends the activity when the dialog goes away without the button. After
                // a button press, both this and the button handler call finish.
                DialogThemeActivity.this.finish();
            }
        });
        dialog.show();
    }
}
