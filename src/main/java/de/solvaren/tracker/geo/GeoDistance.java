/*
 * Computes the great-circle distance in meters between two points with the haversine formula.
 * Coordinates are converted from degrees to radians, and the central angle is scaled by a mean
 * earth radius of 6,371,009 m.
 */
package de.solvaren.tracker.geo;

import de.solvaren.tracker.math.GeoMath;

public final class GeoDistance {

    private static double angularDistance(double lat1, double lon1, double lat2, double lon2) {
        return GeoMath.inverseHaversine(GeoMath.haversine(lat1, lat2, (lon1 - lon2)));
    }

    private static <T extends GeoPoint>  double centralAngle(T x, T y) {
        return angularDistance(Math.toRadians(x.getLatitude()), Math.toRadians(x.getLongitude()), Math.toRadians(y.getLatitude()), Math.toRadians(y.getLongitude()));
    }

    /**
     * Example: two points one degree of latitude apart give an angle of 0.0174533 rad, which is
     * about 111,195 m.
     */
    private static <T extends GeoPoint> double distanceInMeters(T x, T y) {
        // mean earth radius in meters
        return centralAngle(x, y) * 6.371009E06;
    }

    public static <T extends GeoPoint> double distanceBetween(T x, T y) {
        return distanceInMeters(x, y);
    }

}
