package com.renveno.bookmark;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.renveno.bookmark";
  public static final String BUILD_TYPE = "release";
  public static final boolean IS_TEST = false;
  public static final String APP_SCHEME = "renveno";
  public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
  public static final String PACKAGE_NAME = "com.renveno.bookmark";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.1";
  public static final String FLAVOR = "";
}
