/*
 * Sensor event splitting a three-value rotation reading into yaw, pitch and roll.
 */
package de.solvaren.common.models.events;

import de.solvaren.common.models.events.base.BaseSensorJourneyEvent;

public class RotationVector extends BaseSensorJourneyEvent {
	private static final long serialVersionUID = -3670934695698232904L;
	private float pitch;
	private float roll;
	private float yaw;

	public RotationVector(float[] values, long time, int accuracy, String journeyId) {
		super("RotationVector", time, accuracy, journeyId);
		// Index 0 is yaw, 1 pitch and 2 roll; fewer than three values throws
		// ArrayIndexOutOfBoundsException.
		this.yaw = values[0];
		this.pitch = values[1];
		this.roll = values[2];
	}

	public float getPitch() {
		return this.pitch;
	}

	public float getRoll() {
		return this.roll;
	}

	public float getYaw() {
		return this.yaw;
	}
}
