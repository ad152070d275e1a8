/*
 * Journey event carrying a free-text comment, with value equality over time, comment and journey
 * id.
 */
package de.solvaren.common.models.events;

import de.solvaren.common.models.events.base.BaseJourneyEvent;

public class Debug extends BaseJourneyEvent {

	private static final long serialVersionUID = 793473172683696724L;
	private String comment;

	public Debug(long time, String comment, String journeyId) {
		super("Debug", time, journeyId);
		this.comment = comment;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Debug)) {
			return false;
		}

		Debug debug = (Debug) o;

		// The type field is not compared; a null comment or journeyId throws NullPointerException.
		return (this.trackedAtMs == debug.trackedAtMs) && (this.comment.equals(debug.comment))
				&& (this.journeyId.equals(debug.journeyId));
	}

	public String getComment() {
		return this.comment;
	}

	@Override
	public int hashCode() {
		int result = this.comment.hashCode();
		// Folds the long time into an int as x ^ (x >>> 32); for example, time (1L<<32)|5 gives 5
		// ^ 1 = 4 after the int cast.
		result = 31 * result + (int) (this.trackedAtMs ^ this.trackedAtMs >>> 32);
		result = 31 * result + this.journeyId.hashCode();
		return result;
	}

	@Override
	public String toString() {
		return String.format("Debug[type=%s, time=%s, comment=%s, journeyId=%s]", new Object[]{this.type, Long.valueOf(this.trackedAtMs), this.comment, this.journeyId});
	}
}
