package com.zero.iad.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zero.iad.core";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 323704;
  public static final String VERSION_NAME = "3.2.37.04";
  public static final boolean NO_ADMOB = false;
  public static final boolean NO_FACEBOOK = true;
  public static final boolean SSP = false;
}
