/*
 * Handles a scan whose action is "hmaplogin" by passing the raw scanned text on to
 * ScanLoginActivity.startActivity.
 */
package com.zennomex.hrms.utils.barcode;

import android.content.Context;

import com.zennomex.hrms.activity.ScanLoginActivity;

public class BarcodeHmapLogin implements IBarcode {
    @Override
    public void onScanResult(Context context,String scanResult) {
        ScanLoginActivity.startActivity(context,scanResult);
    }
}
