/*
 * Stateless math helpers: the haversine terms behind GeoDistance, a 3-D vector length, and
 * truncation to two decimals. The INSTANCE singleton only exists to reach the private hav helper.
 */
package de.solvaren.tracker.math;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.JvmStatic;

public final class GeoMath {

    @NotNull
    public static final GeoMath INSTANCE = new GeoMath();

    private GeoMath() {

    }

    @JvmStatic
    public static final double inverseHaversine(double theta) {
        // Turns a haversine value h into the central angle 2·asin(√h); h must be between 0 and 1,
        // otherwise the result is NaN.
        return 2 * Math.asin(Math.sqrt(theta));
    }

    @JvmStatic
    public static final double haversine(double lat1, double lat2, double lon) {
        // All inputs are in radians, and lon is the difference between the two longitudes.
        return GeoMath.INSTANCE.hav(lat1 - lat2) + (GeoMath.INSTANCE.hav(lon) * Math.cos(lat1) * Math.cos(lat2));
    }

    @JvmStatic
    public static final float vectorLength(float x, float y, float z) {
        return (float) Math.sqrt(x * x + y * y + z * z);
    }

    private final double hav(double theta) {
        var tmp = Math.sin(theta * 0.5);
        return tmp * tmp;
    }

    @JvmStatic
    public static final float truncateToHundredths(float value) {
        // Cuts off the digits instead of rounding: 1.239 becomes 1.23, and -1.239 becomes -1.23.
        return (int) (value * 100) / 100f;
    }

}
