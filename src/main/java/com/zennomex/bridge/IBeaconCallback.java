/*
 * Callbacks a beacon scan reports through: each found device, completion, and failure with code
 * and message.
 */
package com.zennomex.bridge;

import com.zennomex.hrms.utils.IBeaconUtil;

public interface IBeaconCallback {

    void onSuccess(IBeaconUtil.IBeacon device);

    void onFinish();

    void onFailure(int code, String errorMsg);

}
