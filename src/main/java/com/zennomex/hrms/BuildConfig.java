package com.zennomex.hrms;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.zdpa.mobile.dev";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "zdpa_dev";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "0.0.1";
  public static final String BASEURL = System.getProperty("hrms.baseurl", "http://192.168.0.65/hmap/");
  public static final String APP_Id = "YOUR_APP_ID";
  public static final String H5_PACKAGE = "/portal/";
  public static final Boolean ENVIRONMENT = Boolean.parseBoolean(null);
  public static final String APP_SECRET = "YOUR_APP_SECRET";
}
