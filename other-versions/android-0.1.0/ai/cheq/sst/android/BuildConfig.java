package ai.cheq.sst.android;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String LIBRARY_PACKAGE_NAME = "ai.cheq.sst.android";
    public static final String LIBRARY_NAME = "cheq-sst-kotlin-protobuf";
    public static final String LIBRARY_VERSION = "0.1.0";
}
