package com.cyratix.radio;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.cyratix.radio";
  public static final String VERSION_NAME = "1.5.4";
  public static final int VERSION_CODE = 154;
}
