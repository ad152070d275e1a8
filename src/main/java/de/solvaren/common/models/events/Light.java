/*
 * Single-value sensor event storing one light reading with time, accuracy and journey id under the
 * type Light.
 */
package de.solvaren.common.models.events;

import de.solvaren.common.models.events.base.BaseSensorJourneyEvent;

public class Light extends BaseSensorJourneyEvent {
	private static final long serialVersionUID = -9079962839937434552L;
	private float lightLevel;

	public Light(float light, long time, int accuracy, String journeyId) {
		super("Light", time, accuracy, journeyId);
		this.lightLevel = light;
	}

	public float getLightLevel() {
		return this.lightLevel;
	}
}
