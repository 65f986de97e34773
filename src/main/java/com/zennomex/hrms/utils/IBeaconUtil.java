/*
 * Parses an iBeacon from raw Bluetooth advertisement bytes into a plain value object. fromScanData
 * finds the first 0x02 0x15 pair followed by enough bytes, then reads fixed-offset fields after
 * it. IBeacon compares by UUID, major and minor, and also against a bare UUID string.
 */
package com.zennomex.hrms.utils;

import android.bluetooth.BluetoothDevice;

import java.util.Locale;

/**
 * 从蓝牙广播数据中解析 iBeacon（厂商数据 0x02 0x15 之后：16 字节 UUID、major、minor、发射功率）
 */
public class IBeaconUtil {

    /**
     * @return 不是 iBeacon 广播时为 null
     */
    public static IBeacon fromScanData(BluetoothDevice device, int rssi, byte[] scanData) {
        if (scanData == null) {
            return null;
        }
        int start = -1;
        // i + 22 < length ensures the two marker bytes plus 21 data bytes (16 UUID, 2 major, 2
        // minor, 1 power) fit; for a 30-byte array the last i tried is 7, whose data ends at index
        // 29.
        for (int i = 0; i + 22 < scanData.length; i++) {
            if ((scanData[i] & 0xff) == 0x02 && (scanData[i + 1] & 0xff) == 0x15) {
                start = i + 2;
                break;
            }
        }
        if (start < 0) {
            return null;
        }
        IBeacon beacon = new IBeacon();
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            // Each byte is masked to 0-255 and written as two lowercase hex digits, giving 32
            // characters.
            hex.append(String.format(Locale.US, "%02x", scanData[start + i] & 0xff));
        }
        String h = hex.toString();
        // Hyphens go in the 8-4-4-4-12 grouping.
        beacon.proximityUuid = h.substring(0, 8) + "-" + h.substring(8, 12) + "-" + h.substring(12, 16)
                + "-" + h.substring(16, 20) + "-" + h.substring(20, 32);
        // Big-endian: bytes 0x01 0x02 give 258.
        beacon.major = ((scanData[start + 16] & 0xff) << 8) | (scanData[start + 17] & 0xff);
        beacon.minor = ((scanData[start + 18] & 0xff) << 8) | (scanData[start + 19] & 0xff);
        // Not masked, so the signed byte is kept; 0xC5 becomes -59.
        beacon.txPower = scanData[start + 20];
        beacon.rssi = rssi;
        // Without a device, name and address stay null.
        if (device != null) {
            beacon.bluetoothAddress = device.getAddress();
            beacon.name = device.getName();
        }
        return beacon;
    }

    /**
     * 一个 iBeacon。equals 也接受 UUID 字符串（忽略大小写和 "-"），
     * 所以 UUID 列表的 contains(beacon) 可判断是否是要找的设备。
     */
    public static class IBeacon {
        public String name;
        public String bluetoothAddress;
        public String proximityUuid;
        public int major;
        public int minor;
        public int txPower;
        public int rssi;

        /**
         * A null uuid throws NullPointerException, so equals and hashCode need proximityUuid set.
         */
        private static String normalize(String uuid) {
            return uuid.replace("-", "").toLowerCase(Locale.US);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Only the UUID is compared with a String, ignoring major and minor; called from the
            // String side with a beacon, equals returns false.
            if (o instanceof String) {
                return normalize((String) o).equals(normalize(proximityUuid));
            }
            if (!(o instanceof IBeacon)) return false;
            IBeacon other = (IBeacon) o;
            return major == other.major && minor == other.minor
                    && normalize(proximityUuid).equals(normalize(other.proximityUuid));
        }

        @Override
        public int hashCode() {
            // Uses the same three fields as beacon-to-beacon equals, so equal beacons hash alike.
            return (normalize(proximityUuid).hashCode() * 31 + major) * 31 + minor;
        }

        @Override
        public String toString() {
            return "IBeacon{" +
                    "name='" + name + '\'' +
                    ", bluetoothAddress='" + bluetoothAddress + '\'' +
                    ", proximityUuid='" + proximityUuid + '\'' +
                    ", major=" + major +
                    ", minor=" + minor +
                    ", txPower=" + txPower +
                    ", rssi=" + rssi +
                    '}';
        }
    }
}
