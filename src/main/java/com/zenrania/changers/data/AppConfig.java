/*
 * Holds compile-time constants: a false debug flag, the application id, the release build type,
 * and four credential strings, each public and static.
 */
package com.zenrania.changers.data;

public final class AppConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.zenrania.changers.data";

  public static final String BUILD_TYPE = "release";

  public static final String API_SECRET = "YOUR_API_SECRET";

  public static final String CLIENT_ID = "YOUR_CLIENT_ID";

  public static final String AUTH_TOKEN = "YOUR_AUTH_TOKEN";

  public static final String ENCRYPTION_KEY = "YOUR_ENCRYPTION_KEY";
}
