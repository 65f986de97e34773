/* Stand-in for the AMap location SDK's listener: receives each location (or error) the client reports. */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
