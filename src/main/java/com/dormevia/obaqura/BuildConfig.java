package com.dormevia.obaqura;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String BUILD_TYPE = "debug";
  public static final String APPLICATION_ID = "com.dormevia.obaqura.debug";
  public static final int VERSION_CODE = 24;
  public static final String VERSION_NAME = "2.1.1-debug";

  public static final String DEFAULT_LANG = "en";
}
