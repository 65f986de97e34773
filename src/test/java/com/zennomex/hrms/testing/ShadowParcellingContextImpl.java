package com.zennomex.hrms.testing;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Parcel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Android parcels an Intent when it is sent, so a receiver or service gets it as it was at that
 * moment; Robolectric hands on the object itself. The app reuses one Intent for its download
 * commands and its "progress" broadcasts, changing the extras each time, so the tests send copies
 * as the system does (robolectric.properties registers this shadow).
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowParcellingContextImpl extends ShadowContextImpl {

    @Implementation
    @Override
    protected void sendBroadcast(Intent intent) {
        super.sendBroadcast(parcelled(intent));
    }

    @Implementation
    @Override
    protected ComponentName startService(Intent intent) {
        return super.startService(parcelled(intent));
    }

    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
