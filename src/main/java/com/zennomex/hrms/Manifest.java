/*
 * Holds the app's custom permission names as string constants, so other code can refer to them
 * without repeating the literals.
 */
package com.zennomex.hrms;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.zdpa.mobile.dev.permission.C2D_MESSAGE";
    public static final String JPUSH_MESSAGE = "com.zdpa.mobile.dev.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.zdpa.mobile.dev.permission.MIPUSH_RECEIVE";
  }
}
