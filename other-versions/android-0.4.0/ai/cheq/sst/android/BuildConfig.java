package ai.cheq.sst.android;

/**
 * BuildConfig contains publicly accessible constants related to
 * the Kotlin version of the Server-Side Tracking library.
 */
public final class BuildConfig {
    /**
     * BUILD_TYPE contains the build type, eg. `release`
     */
    public static final String BUILD_TYPE = "release";

    /**
     * DEBUG contains the debug build status.
     */
    public static final boolean DEBUG = false;

    /**
     * LIBRARY_NAME represents the official name for the
     * Server-Side Tracking library
     */
    public static final String LIBRARY_NAME = "cheq-sst-kotlin-protobuf";

    /**
     * LIBRARY_PACKAGE_NAME represents the package name of the
     * Server-Side Tracking library
     */
    public static final String LIBRARY_PACKAGE_NAME = "ai.cheq.sst.android";

    /**
     * LIBRARY_VERSION represents the version of the
     * Server-Side Tracking library
     */
    public static final String LIBRARY_VERSION = "0.4.0";
}
