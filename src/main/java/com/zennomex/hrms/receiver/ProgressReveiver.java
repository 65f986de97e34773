/*
 * Turns download-progress broadcasts into calls on the ReceiverListener given at construction.
 * Each broadcast carries a string array under "PROGRESS": an id at index 0, then either a status
 * word or a percentage at index 1. onReceive picks the listener call from that second value.
 */
package com.zennomex.hrms.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ProgressReveiver extends BroadcastReceiver {
    private final static String TAG = ProgressReveiver.class.getName();

    private ReceiverListener listener;

    public ProgressReveiver(ReceiverListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra or an array shorter than two elements throws here, before any listener
        // call.
        String[] progress = intent.getStringArrayExtra("PROGRESS");
        // On success the listener hears onSuccess before the bar is dismissed; on fail the bar
        // goes first.
        if (progress[1].equals("success")) { // 下载完成
            onSuccess(progress[0]);
            dismissProgressBar(progress[0]);
        } else if (progress[1].equals("fail")) {
            dismissProgressBar(progress[0]);
            onFail(progress[0]);
        } else if (progress[1].equals("start")) {
            showProgressBar(progress[0]);
        } else if (progress[1].equals("pause")) {
            listener.onDownloadPause(progress[0]);
        } else { // 更新
            // Any value other than the four keywords is parsed as a number, e.g. "42" gives
            // updateProgress(id, 42); non-numeric text throws NumberFormatException.
            updateProgress(progress[0], Integer.parseInt(progress[1]));
        }
    }

    private void dismissProgressBar(String id) {
        listener.dismissProgressBar(id);
    }

    private void showProgressBar(String id) {
        listener.showProgressBar(id);
    }

    private void updateProgress(String id, int progress) {
        listener.updateProgress(id, progress);
    }

    private void onSuccess(String id) {
        listener.onSuccess(id);
    }

    private void onFail(String id) {
        listener.onFail(id);
    }
}
