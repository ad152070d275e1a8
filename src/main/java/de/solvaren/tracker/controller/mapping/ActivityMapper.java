/*
 * Converts integer codes into AndroidActivityTransition enum values. toActivity maps activity
 * codes and toTransition maps transition codes. Any code without a case yields UNKNOWN, so neither
 * method returns null.
 */
package de.solvaren.tracker.controller.mapping;

import de.solvaren.tracker.internal.core.events.batch.AndroidActivityTransition;

import androidx.annotation.NonNull;

public final class ActivityMapper
{
    /**
     * The private constructor makes this the only instance.
     */
    @NonNull public static final ActivityMapper INSTANCE = new ActivityMapper();
    private ActivityMapper()
    {
    }

    /** Maps a detected activity code to an activity; codes without a counterpart give UNKNOWN. */
    @NonNull
    public final AndroidActivityTransition.Activity toActivity(int value)
    {
        // Codes 2 and 5 map to UNKNOWN explicitly, which is the same result as the fallback below.
        // Case order has no effect, so listing 8 before 3 changes nothing.
        switch(value)
        {
            case 0:
                return AndroidActivityTransition.Activity.IN_VEHICLE;
            case 1:
                return AndroidActivityTransition.Activity.ON_BICYCLE;
            case 2:
                return AndroidActivityTransition.Activity.UNKNOWN;
            case 8:
                return AndroidActivityTransition.Activity.RUNNING;
            case 3:
                return AndroidActivityTransition.Activity.STILL;
            case 7:
                return AndroidActivityTransition.Activity.WALKING;
            case 5:
                return AndroidActivityTransition.Activity.UNKNOWN;
        }
        // Reached for codes with no case. For example, 4, 6 or -1 all return UNKNOWN here.
        return AndroidActivityTransition.Activity.UNKNOWN;
    }

    /** Maps a transition code: 0 is enter, 1 is exit. */
    @NonNull
    public final AndroidActivityTransition.Transition toTransition(int value)
    {
        // Any value other than 0 or 1, such as 2 or -1, takes the default branch and gives
        // UNKNOWN.
        switch (value)
        {
            case 0:
                return AndroidActivityTransition.Transition.ENTER;
            case 1:
                return AndroidActivityTransition.Transition.EXIT;
            default:
                return AndroidActivityTransition.Transition.UNKNOWN;
        }
    }
}
