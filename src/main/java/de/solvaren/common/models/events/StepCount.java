/*
 * Sensor event recording the steps taken and the time elapsed since the previous step reading,
 * plus the base time and accuracy.
 */
package de.solvaren.common.models.events;

import de.solvaren.common.models.events.base.BaseSensorJourneyEvent;

public class StepCount extends BaseSensorJourneyEvent {
	private static final long serialVersionUID = -7171617221456158320L;
	private long stepsSinceLast;
	private long timeSinceLast;

	public StepCount(long stepsSinceLast, long timeSinceLast, long time, int accuracy,
	                 String journeyId) {
		super("StepCount", time, accuracy, journeyId);
		// Units come from the caller; nothing here converts or checks them.
		this.stepsSinceLast = stepsSinceLast;
		this.timeSinceLast = timeSinceLast;
	}

	public long getStepsSinceLast() {
		return this.stepsSinceLast;
	}

	public long getTimeSinceLast() {
		return this.timeSinceLast;
	}
}
