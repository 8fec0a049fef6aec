package com.mobile.theoneplus;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lat.theoneplusbrowser";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "browser";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.4.6";
  public static final String PLATFORM = "3";
  public static final String HOST = "http://act.service.example";
  public static final String AGENT_URL = "m.agent.example";
  public static final String APK_VERSION = "1";
  public static final String APPTYPE = "3";
}
