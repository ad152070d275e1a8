package de.solvaren.common.models.events;

import de.solvaren.common.models.events.base.BaseTripletSensorJourneyEvent;

/**
 * Captures the acceleration the device experienced during the moment of collection of the event.
 */
public class Acceleration extends BaseTripletSensorJourneyEvent {
	/**
	 * Changing this breaks deserialization of instances serialized before the change.
	 */
	private static final long serialVersionUID = -1209676085523780476L;

	public Acceleration(float[] values, long time, int accuracy, String journeyId) {
		// The three sensor values go to the base class unchanged.
		super("Acceleration", values, time, accuracy, journeyId);
	}
}
