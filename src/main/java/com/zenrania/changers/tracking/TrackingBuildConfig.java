/*
 * Fixed constants for the tracking package: release build type, debugging off, and the package
 * name.
 */
package com.zenrania.changers.tracking;

public final class TrackingBuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String TRACKING_PACKAGE = "com.zenrania.changers.tracking";
}
