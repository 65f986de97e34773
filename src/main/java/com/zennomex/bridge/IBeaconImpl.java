/*
 * Scans for Bluetooth LE advertisements for a set time and reports iBeacons that match a caller's
 * id list. start resets per-run state and calls openBLE. openBLE checks for BLE support, switches
 * the adapter on if it was off, begins a scan and arms a CountDownTimer whose onFinish calls stop.
 * MyScanListener parses each scan record and passes each new match to the callback once, setting
 * hasSent. stop ends the scan, puts the adapter back to its earlier on/off state and ends the run
 * with onFinish if anything was sent, or with the timeout failure otherwise.
 */
package com.zennomex.bridge;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;

import com.zennomex.hrms.utils.IBeaconUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情: iBeacon 扫描实现<br/>
 */

public class IBeaconImpl implements IIBeaconBridge {
    private static final String TAG = "IBeaconImpl";

    /**
     * 设备不支持蓝牙
     */
    private static final int CODE_ERROR_NOT_SUPPORT = -1;

    /**
     * 超时无结果
     */
    private static final int CODE_TIMEOUT_NO_RESULT = 0;

    private Context context;
    private List<String> uidList;
    private BluetoothAdapter adapter;
    /**
     * Whether the adapter was already on when openBLE ran; stop switches Bluetooth off again only
     * when this is false.
     */
    private boolean previousEnable = false;
    private CountDownTimer timer;
    private MyScanListener myScanListener;
    private IBeaconCallback callback;
    /**
     * Set once any beacon is reported; stop reads it to choose onFinish over the timeout failure.
     */
    private boolean hasSent = false;
    /**
     * Result of the latest startLeScan call; while it is false, each timer tick retries the scan.
     */
    private boolean scanStarted = false;

    //先前已经扫描过的设备不再重复回调
    private List<IBeaconUtil.IBeacon> hasSentList;

    public IBeaconImpl() {

    }

    @Override
    public void start(Context context, List<String> idList, long timeout, IBeaconCallback callback) {

        this.callback = callback;

        this.uidList = idList;

        this.context = context;

        // Reset so that a run with no matches ends in onFailure even if an earlier run reported
        // beacons.
        hasSent = false;

        // The list is reused across runs and emptied, so a beacon reported in an earlier run can
        // be reported again in this one.
        if (hasSentList == null) {
            hasSentList = new ArrayList<>();
        } else {
            hasSentList.clear();
        }

        openBLE(timeout);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void openBLE(long timeout) {
        // Use this check to determine whether BLE is supported on the device.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // No timer is armed on this path or the missing-adapter path, so stop does not run and
            // the failure is the only report.
            if (callback != null) {
                callback.onFailure(CODE_ERROR_NOT_SUPPORT,"设备不支持蓝牙");
            }
        } else {

            // Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
            // BluetoothAdapter through BluetoothManager.
            final BluetoothManager bluetoothManager =
                    (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            adapter = bluetoothManager.getAdapter();

            // Checks if Bluetooth is supported on the device.
            if (adapter == null) {
                if (callback != null) {
                    callback.onFailure(CODE_ERROR_NOT_SUPPORT,"蓝牙设备不被支持");
                }
            } else {
                // Ensures Bluetooth is enabled on the device.  If Bluetooth is not currently enabled,
                // enable it directly.

                previousEnable = adapter.isEnabled();

                if (!previousEnable) {
                    //之前是没打开的关系, 所以进行开启动作, 只能使用静态开启
                    adapter.enable();
                }

                // stopLeScan must receive this same instance, so it is kept in a field for stop.
                myScanListener = new MyScanListener();

                //单次扫描; enable() only starts switching the adapter on, so a scan refused while
                //it is still off is started again on a later tick
                scanStarted = adapter.startLeScan(myScanListener);

                // Cancels a timer left from an earlier start, so its onFinish cannot call stop in
                // the middle of this run.
                if (timer != null) {
                    timer.cancel();
                }

                // Ticks every 100 ms until timeout ms have passed. For example, a 5000 ms timeout
                // gives about 50 chances to retry a refused scan once the adapter reports it is
                // enabled.
                timer = new CountDownTimer(timeout, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!scanStarted && adapter.isEnabled()) {
                            scanStarted = adapter.startLeScan(myScanListener);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Timeout path: stop ends the scan and reports the outcome to the
                        // callback.
                        IBeaconImpl.this.stop();
                    }
                }.start();
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void stop() {
        // When stop is called by hand, cancelling the timer here means the outcome is reported
        // once and not again at the timeout.
        if (timer != null) {
            timer.cancel();
        }

        if (adapter != null) {
            adapter.stopLeScan(myScanListener);

            // Only an adapter that this class switched on is switched off, so a user's own
            // Bluetooth setting is left as it was.
            if (!previousEnable && adapter.isEnabled()) {
                //之前没开蓝牙, 所以现在要关闭它.
                adapter.disable();
            }
        }

        if (callback != null) {
            if (hasSent) {
                callback.onFinish();
            } else {
                callback.onFailure(CODE_TIMEOUT_NO_RESULT,"未匹配到设备");
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private class MyScanListener implements BluetoothAdapter.LeScanCallback {

        @Override
        public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {

            IBeaconUtil.IBeacon iBeacon = IBeaconUtil.fromScanData(bluetoothDevice, rssi, scanRecord);
            // The parsed beacon must be non-null, contained in uidList and not yet sent.
            // hasSentList keeps a repeated advertisement of the same beacon from being reported
            // twice in one run.
            if (iBeacon != null && uidList != null && uidList.contains(iBeacon) && !hasSentList.contains(iBeacon)) {
                //不在先前的已扫描列表中, 匹配成功.
                Log.d(TAG, "FoundDevice: " + iBeacon.toString());

                if (callback != null) {
                    // The beacon is marked as sent only when a callback exists, so without one
                    // nothing is recorded.
                    hasSent = true;
                    hasSentList.add(iBeacon);
                    callback.onSuccess(iBeacon);
                }

            }
        }
    }

}
