/*
 * Shows a bottom sheet that lists the activities able to handle an Intent in a four-column grid,
 * with this app's own activities first, and launches the one the user picks. showDialog is the
 * entry point. It inflates the layout through init, then queryActivities resolves and reorders the
 * matches and passes them to addView, which binds an AppShareAdapter before the sheet is shown.
 * Picking an item points the intent at that activity, starts it and dismisses the sheet.
 */
package com.zennomex.hrms.im.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.im.adapter.AppShareAdapter;

import java.util.ArrayList;
import java.util.List;

public class IntentChooserBottomSheetDialog extends BottomSheetDialog implements View.OnClickListener {

    private TextView tvTitle;
    private RecyclerView container;

    public IntentChooserBottomSheetDialog(@NonNull Context context) {
        super(context);
    }

    public IntentChooserBottomSheetDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
    }

    protected IntentChooserBottomSheetDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * tvTitle and container stay null until this runs. No constructor calls it, so showDialog must
     * be used rather than show alone.
     */
    private void init() {
        setContentView(R.layout.layout_intent_chooser);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        container = (RecyclerView) findViewById(R.id.rv_container);
        container.setLayoutManager(new GridLayoutManager(getContext(), 4));
    }

    public void showDialog(String title, Intent intent) {
        init();
        tvTitle.setText(title);
        queryActivities(intent);

    }

    private void queryActivities(Intent intent) {
        PackageManager mPackageManager = getContext().getPackageManager();
        // Flags 0 applies no extra filter such as MATCH_DEFAULT_ONLY, so every activity whose
        // filters match is listed.
        List<ResolveInfo> mResolves = mPackageManager.queryIntentActivities(intent, 0);
        if (mResolves != null) {
            String mPackageName = getContext().getPackageName();
            // Move this app's own activities to the front of the list
            ArrayList<ResolveInfo> top = new ArrayList<>();
            for (ResolveInfo resolveInfo : mResolves) {
                if (mPackageName.equals(resolveInfo.activityInfo.packageName)) {
                    // Inserting at index 0 reverses the own-app matches. Own activities A then B
                    // end up as B, A at the front of the list.
                    top.add(0, resolveInfo);
                }
            }
            // Removing and then re-adding at index 0 moves the own-app entries to the front
            // without duplicating them, and the other entries keep their relative order.
            mResolves.removeAll(top);
            mResolves.addAll(0, top);
            addView((ArrayList<ResolveInfo>) mResolves, intent);
            show();
        } else {
            cancel();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    private void addView(ArrayList<ResolveInfo> infos, final Intent intent) {
        AppShareAdapter appShareAdapter = new AppShareAdapter(getContext(), infos);
        container.setAdapter(appShareAdapter);
        appShareAdapter.setOnItemClickListener(new AppShareAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ResolveInfo resolveInfo, View view, int position) {
                // This changes the caller's Intent object itself, so it ends up targeting the
                // chosen activity. NEW_TASK lets startActivity work even when the dialog's Context
                // is not an Activity.
                intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }
}
