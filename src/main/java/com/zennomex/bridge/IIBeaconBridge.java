/*
 * Contract for a timed iBeacon scan: start scans for the given ids and reports results to the
 * callback, and stop ends the scan.
 */
package com.zennomex.bridge;

import android.content.Context;

import java.util.List;

/**
 * 详情: iBeacon 扫描接口<br/>
 */

public interface IIBeaconBridge {

    void start(Context context, List<String> idList, long timeout, IBeaconCallback callback);

    void stop();
}
