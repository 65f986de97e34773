/*
 * Stand-in for the AMap location SDK's result: an android.location.Location plus an error code
 * (0 when the location is valid), an error text and the kind of source it came from.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    /** Source kinds reported by getLocationType(). */
    static final int LOCATION_TYPE_GPS = 1;
    static final int LOCATION_TYPE_NETWORK = 2;

    private int errorCode;
    private String errorInfo = "success";
    private int locationType;

    AMapLocation(Location location, int locationType) {
        super(location);
        this.locationType = locationType;
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }
}
