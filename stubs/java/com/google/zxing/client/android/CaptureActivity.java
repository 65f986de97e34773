/*
 * Stand-in for the ZXing barcode scanner screen (there is no camera to scan with): it answers the
 * SCAN intent at once. If the intent already carries a "SCAN_RESULT" (and optionally a
 * "SCAN_RESULT_FORMAT", else QR_CODE) it returns them with RESULT_OK; otherwise it cancels.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result = getIntent().getStringExtra("SCAN_RESULT");
        if (result != null) {
            String format = getIntent().getStringExtra("SCAN_RESULT_FORMAT");
            Intent data = new Intent();
            data.putExtra("SCAN_RESULT", result);
            data.putExtra("SCAN_RESULT_FORMAT", format != null ? format : "QR_CODE");
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
