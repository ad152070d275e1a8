/*
 * Single-value sensor event storing one pressure reading alongside the base time, accuracy and
 * journey id, typed Pressure.
 */
package de.solvaren.common.models.events;

import de.solvaren.common.models.events.base.BaseSensorJourneyEvent;

public class Pressure extends BaseSensorJourneyEvent {
	private static final long serialVersionUID = -902571749126112674L;
	private float pressure;

	public Pressure(float pressure, long time, int accuracy, String journeyId) {
		super("Pressure", time, accuracy, journeyId);
		this.pressure = pressure;
	}

	public float getPressure() {
		return this.pressure;
	}
}
