/*
 * Runs iBeacon scans for the page. start needs a non-empty uuidList and takes an optional timeout
 * (default 5000), then passes both to a shared IBeaconImpl with this bridge as its
 * IBeaconCallback; stop stops that shared scanner. Each found device is sent as Gson JSON, a
 * finished scan sends {"isFinished":true}, and failures send an error object with code and
 * errorMsg. The scanning flag tracks whether this instance's scan is running, so onDestory can
 * stop it.
 */
package com.zennomex.bridge;

import com.google.gson.Gson;
import com.zennomex.hrms.bridge.HandJSBridge;
import com.zennomex.hrms.bridge.IBridge;
import com.zennomex.hrms.utils.IBeaconUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IBeaconBridge extends HandJSBridge implements IBeaconCallback {
    private Gson gson;
    private IBridge iBridge;
    /**
     * Set when a scan starts and cleared by onFinish and onFailure.
     */
    private volatile boolean scanning;
    // HandBridge makes a new bridge for every call, so "stop" must find the scan "start" began
    static IBeaconImpl iBeacon;

    @Override
    public void execute(String action, JSONObject args, IBridge bridge) {
        super.execute(action, args, bridge);
        this.iBridge = bridge;
        if ("start".equals(action)) {
            JSONArray arr = args.optJSONArray("uuidList");
            int timeout = args.optInt("timeout", 5000);
            if (arr != null && arr.length() > 0) {
                List<String> uids = new ArrayList<>();
                for (int lenght = arr.length(), i = 0; i < lenght; i++) {
                    // A null entry in uuidList becomes an empty string rather than being skipped.
                    uids.add(arr.optString(i));
                }
                if (iBeacon == null) {
                    iBeacon = new IBeaconImpl();
                }
                scanning = true;
                iBeacon.start(getActivity(), uids, timeout, this);
            } else {
                // A missing or empty uuidList is answered through onFailure with code -1, the same
                // error shape a scan failure uses.
                onFailure(-1, "\u53c2\u6570\u9519\u8bef");
            }
        } else if ("stop".equals(action)) {
            if (iBeacon != null) {
                iBeacon.stop();
            }
        } else {
            bridge.error("wrong action");
        }
    }


    @Override
    protected void onDestory() {
        super.onDestory();
        // Stops the shared scanner only while this instance's scan is still running.
        if (scanning && iBeacon != null) {
            iBeacon.stop();
        }
    }

    @Override
    public void onSuccess(IBeaconUtil.IBeacon device) {
        // The Gson instance is created on the first found device and reused afterwards.
        if (gson == null)
            gson = new Gson();

        String s = gson.toJson(device);
        if (iBridge != null) {
            // Called once per device found, so one start can send several success replies before
            // the finish.
            iBridge.success(s);
        }
    }

    @Override
    public void onFinish() {
        scanning = false;
        if (iBridge != null) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("isFinished", true);
                iBridge.success(obj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onFailure(int code, String errorMsg) {
        scanning = false;
        if (iBridge != null) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("code", code);
                obj.put("errorMsg", errorMsg);
                iBridge.error(obj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
