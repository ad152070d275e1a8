/*
 * Adds an integer sensor accuracy to the journey event fields; unlike the inherited fields,
 * accuracy carries no DatabaseField annotation here.
 */
package de.solvaren.common.models.events.base;

public abstract class BaseSensorJourneyEvent extends BaseJourneyEvent{

    private static final long serialVersionUID = -188850829244648203L;
    protected int accuracy;


    public BaseSensorJourneyEvent(String type, long time, int accuracy, String journeyId) {
        super(type, time, journeyId);
        this.accuracy = accuracy;
    }

    public int getAccuracy() {
        return accuracy;
    }
}
