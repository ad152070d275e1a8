/*
 * A geographic point that also carries a time value.
 */
package de.solvaren.common.models.events.base;

public interface GeoTempPoint extends GeoPoint{
    long getTime();
}
