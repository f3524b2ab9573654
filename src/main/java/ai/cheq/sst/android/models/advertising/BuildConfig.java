package ai.cheq.sst.android.models.advertising;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "ai.cheq.sst.android.models.advertising";
  public static final String LIBRARY_NAME = "advertising";
  public static final String LIBRARY_VERSION = "0.4.1";
}
