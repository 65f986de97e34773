/*
 * Callback contract for acting on a scanned code's raw text, given a Context.
 */
package com.zennomex.hrms.utils.barcode;

import android.content.Context;

public interface IBarcode {

    void onScanResult(Context context,String scanResult);
}
