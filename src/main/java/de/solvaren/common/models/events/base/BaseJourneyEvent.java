/*
 * Abstract base for journey events: it stores the event type, the tracking time in milliseconds
 * and the journey ID, marks all three as ORMLite database columns, and supplies getTime and
 * getType for the Event interface.
 */
package de.solvaren.common.models.events.base;

import com.j256.ormlite.field.DatabaseField;

public abstract class BaseJourneyEvent implements Event {

    private static final long serialVersionUID = -4975909348408820782L;
    @DatabaseField
    protected long trackedAtMs;
    @DatabaseField
    protected String journeyId;
    @DatabaseField
    protected String type;

    public BaseJourneyEvent(String type, long time, String journeyId) {
        this.type = type;
        this.trackedAtMs = time;
        this.journeyId = journeyId;
    }

    public String getJourneyId() {
        return journeyId;
    }

    @Override
    public long getTime() {
        return trackedAtMs;
    }

    @Override
    public String getType() {
        return type;
    }

    /**
     * The comparison is strict, so an event tracked exactly at the given time does not count as
     * older.
     */
    public boolean isOlderThan(long timeToCompareInMs) {
        return trackedAtMs < timeToCompareInMs;
    }
}
