/*
 * Adds a file button to the chat extension bar. onClick remembers which conversation the bar
 * belongs to and opens a file chooser, and onActivityResult sends the chosen file there. The two
 * calls share targetId and conversationType, so the result goes to whichever conversation last
 * clicked this plugin instance.
 */
package com.zennomex.hrms.im.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.zennomex.hrms.R;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

/**
 * Extension-bar plugin that sends a file: it opens the system file picker and sends the picked
 * file as a file message to the conversation the extension bar belongs to.
 */
public class MyFilePlugin implements IPluginModule {
    /**
     * Only results that carry this request code are handled.
     */
    private static final int REQUEST_FILE = 30;

    private String targetId;
    private Conversation.ConversationType conversationType;

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.plugin_file);
    }

    @Override
    public String obtainTitle(Context context) {
        return "文件";
    }

    @Override
    public void onClick(Fragment fragment, RongExtension rongExtension) {
        targetId = rongExtension.getTargetId();
        conversationType = rongExtension.getConversationType();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Accepts any MIME type, limited by CATEGORY_OPENABLE to items that can be opened as a
        // stream.
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        rongExtension.startActivityForPluginResult(Intent.createChooser(intent, "选择文件"), REQUEST_FILE, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled chooser, a result for another request or a missing intent is ignored.
        if (requestCode != REQUEST_FILE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Uri uri = data.getData();
        if (uri == null || targetId == null) {
            return;
        }
        Message message = Message.obtain(targetId, conversationType, FileMessage.obtain(uri));
        // Sent with no push content, no push data and no callback, so a failed send is not
        // reported here.
        RongIM.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);
    }
}
