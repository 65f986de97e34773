package com.zennomex.hrms.im.activity;

import android.os.Bundle;

import com.zennomex.hrms.activity.ZoomImageActivity;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

/**
 * Shows the picture of a chat image message (extra "message") full screen, zoomable like
 * {@link ZoomImageActivity}.
 */
public class MyPicturePagerActivity extends ZoomImageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Message message = getIntent().getParcelableExtra("message");
        if (message != null && message.getContent() instanceof ImageMessage) {
            getIntent().setData(((ImageMessage) message.getContent()).getRemoteUri());
        }
        super.onCreate(savedInstanceState);
    }
}
