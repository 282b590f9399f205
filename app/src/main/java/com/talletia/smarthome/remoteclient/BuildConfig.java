package com.talletia.smarthome.remoteclient;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.talletia.smarthome.remoteclient";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "stb_lingshou";
  public static final int VERSION_CODE = 2051811;
  public static final String VERSION_NAME = "2.5.18.11";
}
