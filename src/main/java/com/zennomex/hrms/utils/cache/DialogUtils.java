/*
 * Shows a non-cancelable dialog that lists the parts of a "&&"-separated string and reports which
 * of its two buttons was pressed. The content view is inflated from dialog_update, and the string
 * is split into list rows shown through a CommonAdapter. Each button first calls the optional
 * DialogCallBack, then dismisses the dialog.
 */
package com.zennomex.hrms.utils.cache;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.adapter.CommonAdapter;
import com.zennomex.hrms.adapter.ViewHolder;
import com.zennomex.hrms.utils.Utils;

import java.util.Arrays;
import java.util.List;

public class DialogUtils {

    public static void showDialog(final Context mContext, String data, final DialogCallBack callBack) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View contentView = Utils.inflate(R.layout.dialog_update);
        contentView.setMinimumHeight(300);
        contentView.setMinimumWidth(200);
        ListView mListView = (ListView) contentView.findViewById(R.id.id_dialog_update_list);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.id_dialog_update_btncancel);
        TextView tvConfim = (TextView) contentView.findViewById(R.id.id_dialog_update_btnconfim);
        // With cancelable off, back presses do not close the dialog, so the cancel and confirm
        // buttons are the ways to close it.
        builder.setCancelable(false);
        builder.setView(contentView);
        final AlertDialog dialog = builder.create();
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.cancel();
                }
                dialog.dismiss();

            }
        });
        String[] infor;
        // data must be non-null because contains is called on it. For example, "v1 fix&&v2 fix"
        // becomes two rows and text without "&&" becomes one row; split drops trailing empty
        // pieces, so "a&&" also yields one row.
        if (data.contains("&&")) {
            infor = data.split("&&");
        } else {
            infor = new String[] {data};
        }
        final List<String> inforlist = Arrays.asList(infor);
        mListView.setAdapter(new CommonAdapter<String>(Utils.getContext(), inforlist, R.layout.layout_update_list_item) {
            @Override
            public void convert(ViewHolder holder, String data, int position) {
                holder.setTextView(R.id.id_update_list_item_tv, data);
            }
        });
        tvConfim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.confim();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Both methods run before dismiss; a null callBack just closes the dialog.
     */
    public interface DialogCallBack {
        void cancel();

        void confim();
    }
}
