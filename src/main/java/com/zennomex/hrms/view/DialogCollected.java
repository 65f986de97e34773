/*
 * Shows a borderless dialog from the dialog_collected layout that closes on its confirm button or
 * on a touch outside it.
 */
package com.zennomex.hrms.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;

import com.zennomex.hrms.R;

public class DialogCollected extends Dialog implements View.OnClickListener {

    public DialogCollected(@NonNull Context context) {
        this(context, 0);
    }

    /**
     * Every constructor leads here and passes the Dialog_No_Border style to the superclass, so all
     * instances look the same.
     */
    public DialogCollected(@NonNull Context context, @StyleRes int themeResId) {
        super(context, R.style.Dialog_No_Border);
        init(context);
    }

    protected DialogCollected(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        this(context, 0);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_collected, null, false);
        setContentView(view);
        setCanceledOnTouchOutside(true);

        // Only the confirm button is wired up; its click dismisses the dialog through onClick.
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                dismiss();
                break;
        }
    }
}
