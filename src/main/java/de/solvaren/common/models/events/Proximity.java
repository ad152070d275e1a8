/*
 * Single-value sensor event storing one proximity reading alongside the base time, accuracy and
 * journey id, typed Proximity.
 */
package de.solvaren.common.models.events;

import de.solvaren.common.models.events.base.BaseSensorJourneyEvent;

public class Proximity extends BaseSensorJourneyEvent {
	private static final long serialVersionUID = -5702427636731019041L;
	private float proximity;

	public Proximity(float proximity, long time, int accuracy, String journeyId) {
		super("Proximity", time, accuracy, journeyId);
		this.proximity = proximity;
	}

	public float getProximity() {
		return this.proximity;
	}
}
