/*
 * Groups incoming waypoints into a cluster and dispatches a ToggleStandby with true, to enter
 * stand-by, when the cluster expires. A running centroid blends each new waypoint at 75% with the
 * previous centroid at 25%. If that blended point lies farther than radiusMeters from the
 * cluster's own centroid, a new cluster starts at the waypoint. start resets the cluster only when
 * the trigger is not already active.
 */
package de.solvaren.tracker.standby;

import de.solvaren.tracker.clock.SyncedClock;
import de.solvaren.tracker.controller.events.EventDispatcher;
import de.solvaren.tracker.geo.GeoDistance;
import de.solvaren.tracker.geo.GeoPoint;
import de.solvaren.tracker.geo.GeoPointImpl;
import de.solvaren.tracker.internal.core.events.BaseEvent;
import de.solvaren.tracker.internal.core.events.batch.ToggleStandby;
import de.solvaren.tracker.internal.core.events.batch.Waypoint;
import de.solvaren.tracker.internal.core.events.concrete.ClusterEvent;

/**
 * Identifies waypoint clusters that warrant an automated standby gesture.
 */
public final class WaypointClusterTrigger extends EventDispatcher {

    private final SyncedClock clock;
    private final long windowMillis;
    private final long radiusMeters;
    /**
     * cluster and centroid are either both null or both set; centroid is this class's blended
     * point and is kept apart from the cluster's own centroid.
     */
    private ClusterEvent cluster;
    private GeoPoint centroid;

    /**
     * Creates a trigger tracking waypoint clusters within a distance limit.
     *
     * @param clock synchronized clock used to timestamp emitted events.
     * @param windowMillis duration handed to each new cluster.
     * @param radiusMeters maximum allowed radius for a cluster.
     */
    public WaypointClusterTrigger(final SyncedClock clock, final long windowMillis, final long radiusMeters) {
        this.clock = clock;
        this.windowMillis = windowMillis;
        this.radiusMeters = radiusMeters;
    }

    /**
     * Weighted average of 0.75 of the waypoint plus 0.25 of the previous centroid, for example
     * latitudes 10 and 50 blend to 40. With no centroid yet, the waypoint itself is returned.
     */
    private GeoPoint blendPoints(final GeoPoint waypoint, final GeoPoint centroid) {
        if (centroid == null) return waypoint;

        var blendAmount = 0.75;
        var prevAmount = 1.0 - blendAmount;

        return new GeoPointImpl(waypoint.getLatitude() * blendAmount + centroid.getLatitude() * prevAmount, waypoint.getLongitude() * blendAmount + centroid.getLongitude() * prevAmount);
    }

    /**
     * Emits only when the cluster was not yet marked expired and updateExpired reports expiry.
     */
    private void maybeEmitStandby() {
        if (cluster.isExpired() || !cluster.updateExpired()) return;

        var now = clock.now();

        emitStandby(new ToggleStandby(now, true, ToggleStandby.Reason.CLUSTER));
    }

    private void emitStandby(final ToggleStandby stop) {
        dispatch(stop);
    }

    /**
     * The new cluster starts at the waypoint's tracked time and gets windowMillis. The centroid
     * restarts at the waypoint, so earlier blending is lost.
     */
    private void startCluster(final Waypoint waypoint) {
        this.cluster = new ClusterEvent(waypoint.getTrackedAtMs(), waypoint, windowMillis);
        this.centroid = waypoint;
    }

    /**
     * Compares a double distance in meters with the whole-meter radius limit.
     */
    private boolean isOutsideRadius(final ClusterEvent cluster, final GeoPoint waypoint) {
        return GeoDistance.distanceBetween(cluster.getCentroid(), waypoint) > radiusMeters;
    }

    /**
     * A null cluster makes the next waypoint start a fresh one.
     */
    private void resetCluster() {
        this.cluster = null;
        this.centroid = null;
    }

    private void addToCluster(final Waypoint waypoint) {
        // The centroid is updated before the radius check, so the check measures the blended point
        // rather than the raw waypoint.
        this.centroid = blendPoints(waypoint, centroid);

        var isOutsideRadius = isOutsideRadius(this.cluster, centroid);

        if (isOutsideRadius) {
            // The far waypoint starts the new cluster, and no expiry check runs for this waypoint.
            startCluster(waypoint);

            return;
        }

        this.cluster.addPoint(waypoint);

        maybeEmitStandby();
    }

    private void handleWaypoint(final Waypoint waypoint) {
        if (cluster != null) {
            addToCluster(waypoint);
        } else {
            startCluster(waypoint);
        }
    }

    /**
     * Only Waypoint events are handled; all others are ignored.
     */
    @Override
    public void onEvent(BaseEvent event) {
        if (!active) return;

        switch (event.getType()) {
            case Waypoint:
                handleWaypoint((Waypoint) event);
                break;
        }
    }

    /**
     * If the trigger is already active, the current cluster is kept.
     */
    public void start() {
        if (active) return;

        active = true;
        resetCluster();
    }

    public void stop() {
        active = false;
    }

}
