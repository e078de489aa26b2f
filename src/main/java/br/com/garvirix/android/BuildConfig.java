package br.com.garvirix.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "br.com.garvirix.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "arm64_v8a";
  public static final int VERSION_CODE = 3093230;
  public static final String VERSION_NAME = "3.2.3";
}
