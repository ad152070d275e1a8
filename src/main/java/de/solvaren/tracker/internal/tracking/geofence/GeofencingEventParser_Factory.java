package de.solvaren.tracker.internal.tracking.geofence;

import e.n.g_2;

public final class GeofencingEventParser_Factory implements g_2<GeofencingEventParser> {
  @Override
  public GeofencingEventParser get() {
    return newInstance();
  }

  /**
   * The factory holds no state, so one shared instance is returned, created on first use by the
   * holder class.
   */
  public static GeofencingEventParser_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Each call builds a new parser; the singleton scope is not enforced here.
   */
  public static GeofencingEventParser newInstance() {
    return new GeofencingEventParser();
  }

  private static final class InstanceHolder {
    private static final GeofencingEventParser_Factory INSTANCE = new GeofencingEventParser_Factory();
  }
}
