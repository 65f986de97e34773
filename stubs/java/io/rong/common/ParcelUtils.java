package io.rong.common;

import android.os.Parcel;

/**
 * Stand-in for the RongCloud IM SDK's parcel helper: writes a String with a presence flag so that
 * null survives the round trip.
 */
public final class ParcelUtils {
    private ParcelUtils() {
    }

    public static void writeToParcel(Parcel out, String value) {
        if (value == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeString(value);
        }
    }

    public static String readFromParcel(Parcel in) {
        return in.readInt() == 1 ? in.readString() : null;
    }
}
