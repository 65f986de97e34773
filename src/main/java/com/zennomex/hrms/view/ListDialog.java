/*
 * Builds a modal dialog whose only content is a ListView with one row per string in the given
 * array. Callers get it through newInstance, which sets the cancel rules, the list and a click
 * handler that either hands the chosen row to a listener or cancels the dialog.
 */
package com.zennomex.hrms.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zennomex.hrms.R;

public class ListDialog extends Dialog{
    private OnDialogListItemClickListener listener;

    public OnDialogListItemClickListener getListener() {
        return listener;
    }

    public void setListener(OnDialogListItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the row text, its index in the items array and the dialog, so the handler can close
     * the dialog itself.
     */
    public interface OnDialogListItemClickListener{
        void onClick(String msg,int position,Dialog dialog);
    }

    /**
     * The cancelable flag controls both the back key and touches outside the dialog. Clicks use
     * the listener passed here, which the row handler captures, so a later setListener call does
     * not change what a click does. With a null listener a click only cancels, and with a listener
     * the dialog stays open until that listener closes it.
     */
    public static ListDialog newInstance(Context ctx,final String[] items,boolean cancelable
    ,final OnDialogListItemClickListener listener){
        final ListDialog dialog = new ListDialog(ctx);
        ListView view = new ListView(ctx);
        view.setBackgroundResource(R.drawable.white_corner_2dp);
        dialog.setListener(listener);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null){
                    listener.onClick(items[position],position,dialog);
                }else {
                    dialog.cancel();
                }
            }
        });
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx,android.R.layout.simple_list_item_1,items);
        view.setAdapter(adapter);
        dialog.setContentView(view);
        return dialog;
    }


    private ListDialog(@NonNull Context context) {
        this(context,R.style.Dialog_No_Border);
    }

    private ListDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }


}
