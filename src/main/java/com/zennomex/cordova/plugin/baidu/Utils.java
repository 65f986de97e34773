/*
 * Holds shared string constants for coordinate types and a five-entry ascending float weight
 * table.
 */
package com.zennomex.cordova.plugin.baidu;

public class Utils {

    public final static String CoorType_GCJ02 = "gcj02";

    public final static String CoorType_BD09MC = "bd09";

    public final static String CoorType_BD09LL = "bd09ll";

	public static float EARTH_WEIGHT[] = { 0.1f, 0.2f, 0.4f, 0.6f, 0.8f };
}
