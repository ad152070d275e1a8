/*
 * Listens for boot and package-replaced broadcasts. On any of them it injects its controller and
 * asks it to switch standby off with the RESTART reason.
 */
package de.solvaren.tracker.internal.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.solvaren.tracker.entry.TrackerComponentHolder;
import de.solvaren.tracker.control.TrackingStateController;
import de.solvaren.tracker.internal.core.events.batch.ToggleStandby;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public final class BootAppUpdateReceiver extends BroadcastReceiver {
    @Inject
    protected TrackingStateController stateController;

    /**
     * The list is rebuilt on every call. It holds the standard boot-completed action, two
     * quick-boot power-on actions and the app's own package-replaced action.
     */
    private List<String> getBootActions() {
        List<String> bootActions = new ArrayList<>();

        bootActions.add(Intent.ACTION_BOOT_COMPLETED);

        bootActions.add("android.intent.action.QUICKBOOT_POWERON");
        bootActions.add("com.htc.intent.action.QUICKBOOT_POWERON");

        bootActions.add(Intent.ACTION_MY_PACKAGE_REPLACED);

        return bootActions;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The null checks run first so contains never receives a null. Any other action returns
        // without injecting, which leaves stateController unset.
        if (intent != null && intent.getAction() != null && getBootActions().contains(intent.getAction())) {
            // The system creates receivers, so their fields are injected by hand
            TrackerComponentHolder.getTracker().inject(this);
            // Must follow the inject call, since stateController stays null until then.
            stateController.requestStandbyOff(ToggleStandby.Reason.RESTART);
        }
    }
}
