/*
 * Journey event recording a detected motion activity as a name plus confidence, optionally with
 * the full candidate list. One constructor takes an already-named type and a journey id; the other
 * converts activity-recognition results, mapping numeric types to names via activityName, and
 * leaves the journey id null.
 */
package de.solvaren.common.models.events;

import com.google.android.gms.location.DetectedActivity;

import de.solvaren.common.models.events.base.BaseJourneyEvent;

import java.util.List;

public class AndroidActivity extends BaseJourneyEvent {
	private static final long serialVersionUID = -2947793295455699679L;
	protected static final String IN_VEHICLE_NAME = "IN_VEHICLE";
	protected static final String ON_BICYCLE_NAME = "ON_BICYCLE";
	protected static final String ON_FOOT_NAME = "ON_FOOT";
	protected static final String RUNNING_NAME = "RUNNING";
	protected static final String STILL_NAME = "STILL";
	protected static final String TILTING_NAME = "TILTING";
	protected static final String UNKNOWN_NAME = "UNKNOWN";
	protected static final String WALKING_NAME = "WALKING";
	private String activity;
	private int confidence;
	/**
	 * Rows of {Integer confidence, String name}, one per detected activity in list order; stays
	 * null when built by the first constructor.
	 */
	private Object[][] activities;

	public AndroidActivity(long time, String type, int confidence, String journeyId) {
		super("AndroidActivity", time, journeyId);
		this.activity = type;
		this.confidence = confidence;
	}

	public Object[][] getActivities() {
		return this.activities;
	}

	public String getActivity() {
		return this.activity;
	}

	public int getConfidence() {
		return this.confidence;
	}

	/**
	 * Compares against literal names; a null activity yields false here and in isStill.
	 */
	public boolean isIgnorable() {
		return (this.activity != null) && ((this.activity.equals("UNKNOWN")) || (this.activity.equals("TILTING")));
	}

	public boolean isStill() {
		return (this.activity != null) && (this.activity.equals("STILL"));
	}

	/**
	 * Null arguments throw NullPointerException; an empty list gives a zero-length activities
	 * array.
	 */
	public AndroidActivity(List<DetectedActivity> detectedActivities, DetectedActivity mostProbableActivity, long time) {
		super("AndroidActivity", time, null);
		this.activity = activityName(mostProbableActivity.getType());
		this.confidence = mostProbableActivity.getConfidence();

		int count = detectedActivities.size();

		this.activities = new Object[count][];

		for (int i = 0; i < count; i++) {
			DetectedActivity detectedActivity = detectedActivities.get(i);

			this.activities[i] = new Object[2];
			this.activities[i][0] = Integer.valueOf(detectedActivity.getConfidence());
			this.activities[i][1] = activityName(detectedActivity.getType());
		}
	}

	/**
	 * Maps activity-type codes to names; any code without a case, such as 4 or 6, becomes UNKNOWN,
	 * while for example 7 gives WALKING.
	 */
	private static String activityName(int activityType) {
		switch (activityType) {
			case 8:
				return "RUNNING";
			case 7:
				return "WALKING";
			case 2:
				return "ON_FOOT";
			case 1:
				return "ON_BICYCLE";
			case 0:
				return "IN_VEHICLE";
			case 3:
				return "STILL";
			case 5:
				return "TILTING";
		}
		return "UNKNOWN";
	}
}
