/*
 * Journey event holding one location reading, also persisted through ORMLite in the waypoints
 * table. Optional altitude, speed and bearing are kept as nullable wrappers so that a missing
 * reading stays distinct, and the getters turn null into sentinel numbers.
 */
package de.solvaren.common.models.events;

import android.location.Location;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.solvaren.common.models.events.base.BaseJourneyEvent;
import de.solvaren.common.models.events.base.GeoTempPoint;

@DatabaseTable(tableName = "waypoints")
public class Waypoint extends BaseJourneyEvent implements GeoTempPoint {
	/**
	 * Sentinels equal to the literals that the getters return when a reading is absent.
	 */
	static final float NO_DATA_BEARING = -1.0F;
	static final float NO_DATA_SPEED = -1.0F;
	static final float NO_DATA_ALTITUDE = -9999.0F;
	private static final long serialVersionUID = -1222780804181659188L;
	@DatabaseField
	private float accuracy;
	@DatabaseField
	private double latitude;
	@DatabaseField
	private double longitude;
	@DatabaseField
	private String provider;
	@DatabaseField
	private Double altitude;
	@DatabaseField
	private Float speed;
	@DatabaseField
	private Float bearing;
	@DatabaseField
	private String comment;

	/**
	 * No-argument form for ORMLite, which builds rows this way before filling fields; time is -1
	 * and journey id null.
	 */
	public Waypoint() {
		super("Waypoint", -1L, null);
	}

	public float getAccuracy() {
		return this.accuracy;
	}

	public double getAltitude() {
		// Null altitude returns -9999.0; speed and bearing use -1.0 in the same way.
		return (this.altitude == null) ? -9999.0D : this.altitude.doubleValue();
	}

	public float getBearing() {
		return (this.bearing == null) ? -1.0F : this.bearing.floatValue();
	}

	public String getComment() {
		return this.comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	@Override
	public double getLatitude() {
		return this.latitude;
	}

	@Override
	public double getLongitude() {
		return this.longitude;
	}

	public String getProvider() {
		return this.provider;
	}

	public float getSpeed() {
		return (this.speed == null) ? -1.0F : this.speed.floatValue();
	}

	public Waypoint(Location location, long time, String journeyId) {
		super("Waypoint", time, journeyId);
		this.latitude = location.getLatitude();
		this.longitude = location.getLongitude();
		this.accuracy = location.getAccuracy();
		this.provider = location.getProvider();

		// Each optional reading is boxed only when the Location reports it; for example, a
		// location without speed leaves speed null, so getSpeed returns -1.0.
		if (location.hasAltitude()) {
			this.altitude = location.getAltitude();
		}
		if (location.hasSpeed()) {
			this.speed = location.getSpeed();
		}
		if (location.hasBearing()) {
			this.bearing = location.getBearing();
		}
	}
}
