/*
 * Holds a three-axis sensor reading as x, y and z, on top of the accuracy, time, type and journey
 * ID of its parents.
 */
package de.solvaren.common.models.events.base;

public abstract class BaseTripletSensorJourneyEvent extends BaseSensorJourneyEvent {

    private static final long serialVersionUID = -1539616072064015530L;

    protected float x;
    protected float y;
    protected float z;

    /**
     * Only the first three elements of values are read: a shorter array throws
     * ArrayIndexOutOfBoundsException, and any further elements are ignored.
     */
    public BaseTripletSensorJourneyEvent(String type, float[] values, long time, int accuracy, String journeyId) {
        super(type, time, accuracy, journeyId);
        this.x = values[0];
        this.y = values[1];
        this.z = values[2];
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

}
