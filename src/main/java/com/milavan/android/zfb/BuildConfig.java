package com.milavan.android.zfb;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.milavan.android.zfb";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "onlineLogon";
  public static final int VERSION_CODE = 82;
  public static final String VERSION_NAME = "1.54.0";
  public static final String DSS_HOST = "http://middleware.cloud.example/dss/";
  public static final String FLAVOR_log = "logon";
  public static final String FLAVOR_mtop = "online";
}
