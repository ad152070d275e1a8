/*
 * Common contract for tracked events: a type string and a time. Extending Serializable lets events
 * be turned into bytes with Java serialization. The SENSOR_NAME constants are implicitly public
 * static final strings that name the event types.
 */
package de.solvaren.common.models.events.base;

import java.io.Serializable;

public interface Event extends Serializable {

    String SENSOR_NAME_ACCELERATION = "Acceleration";
    String SENSOR_NAME_FUSED_ACCELERATION = "FusedAcceleration";
    String SENSOR_NAME_MAGNETOMETER = "MagneticField";
    String SENSOR_NAME_LIGHT = "Light";
    String SENSOR_NAME_PROXIMITY = "Proximity";
    String SENSOR_NAME_PRESSURE = "Pressure";
    String SENSOR_NAME_WLAN = "WLAN";
    String SENSOR_NAME_RADIO = "Radio";
    String SENSOR_NAME_ANDROID_ACTIVITY = "AndroidActivity";
    String SENSOR_NAME_SIGNIFICANT_MOTION = "SignificantMotion";
    String SENSOR_NAME_STEP_COUNT = "StepCount";
    String SENSOR_NAME_ROTATION_VECTOR = "RotationVector";
    String SENSOR_NAME_WAYPOINT = "Waypoint";
    String SENSOR_NAME_BATTERY = "Battery";
    String SENSOR_NAME_EXIT_GEOFENCE = "GeofenceExit";
    String SENSOR_NAME_DEBUG = "Debug";
    String SENSOR_NAME_TOGGLE_TRACKING = "ToggleTracking";
    String SENSOR_NAME_TOGGLE_STANDBY = "ToggleStandby";

    /**
     * BaseJourneyEvent returns its trackedAtMs here, so for that hierarchy the unit is
     * milliseconds.
     */
    long getTime();

    String getType();
}
