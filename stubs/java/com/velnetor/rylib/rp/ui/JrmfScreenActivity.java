package com.velnetor.rylib.rp.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the red-packet SDK's wallet and red-packet screens. The payment service can't be
 * had, so this plain screen names what was opened and that nothing can be paid or received.
 */
public class JrmfScreenActivity extends BaseActivity {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_PACKET_ID = "packetId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        String packetId = getIntent().getStringExtra(EXTRA_PACKET_ID);
        setTitle(title);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(16);
        text.setText(title + (packetId == null ? "" : "\n" + packetId) + "\n\n支付服务不可用，无法收发红包");
        setContentView(text);
    }
}
