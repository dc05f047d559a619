package com.zennozo.condralib;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zennozo.condrapro";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "CondraPro";
  public static final int VERSION_CODE = 95;
  public static final String VERSION_NAME = "4.0.4";
  public static final String BASE_URL = "https://www.appbackend.example/condra/";
}
