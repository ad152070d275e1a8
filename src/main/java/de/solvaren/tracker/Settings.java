/*
 * Holds tracker configuration: a notification, a Wi-Fi-only transfer flag, a deprecated
 * battery-saving flag and a tracking listener. Builder collects these values with both flags
 * defaulting to true, and build refuses to proceed without a notification. Every notification that
 * enters, whether through build or through the later notification setter, gets the ongoing-event
 * flag before it is stored. The flags and the notification can still change after construction,
 * while the listener stays fixed.
 */
package de.solvaren.tracker;

import android.app.Notification;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import de.solvaren.tracker.callback.TrackingListener;
import de.solvaren.tracker.internal.receivers.EventForwarder;
import de.solvaren.tracker.internal.receivers.EventHandler;

public final class Settings {

    // Marks the notification as an ongoing event,
    // see {@link Notification#FLAG_ONGOING_EVENT}
    private static void addOngoingEventFlag(final @NonNull Notification notification) {
        // The bitwise OR keeps any flags already set on the notification and changes the passed
        // object in place.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
    }

    public Notification getNotification() {
        return notification;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public TrackingListener getReceiver() {
        return receiver;
    }

    public @Deprecated
    boolean isBatterySavingMode() {
        return useBatterySavingMode;
    }

    public boolean isWifiOnlyDataTransfer() {
        return useWifiOnlyDataTransfer;
    }

    public @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    void notification(final @NonNull Notification notification) {
        // The flag is added before the notification is stored, so the stored notification carries
        // it, as it does after build.
        addOngoingEventFlag(notification);
        this.notification = notification;
    }

    public @Deprecated
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    void useBatterySavingMode(final boolean useBatterySavingMode) {
        this.useBatterySavingMode = useBatterySavingMode;
    }

    public @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    void useWifiOnlyDataTransfer(final boolean useWifiOnlyDataTransfer) {
        this.useWifiOnlyDataTransfer = useWifiOnlyDataTransfer;
    }

    private Notification notification;
    private boolean useWifiOnlyDataTransfer;
    private boolean useBatterySavingMode;
    private final TrackingListener receiver;

    /**
     * Copies the builder's values; receiver is final, so the listener cannot be swapped
     * afterwards.
     */
    private Settings(final @NonNull Builder builder) {
        notification = builder.notification;
        useWifiOnlyDataTransfer = builder.useWifiOnlyDataTransfer;
        useBatterySavingMode = builder.useBatterySavingMode;
        receiver = builder.receiver;
    }

    public final static class Builder {

        /**
         * Exception message that validate uses when build is called without a notification.
         */
        static final String NO_NOTIFICATION = "No Notification set yet.";

        private Notification notification;
        private boolean useWifiOnlyDataTransfer = true;
        private boolean useBatterySavingMode = true;
        private TrackingListener receiver;

        private void validate() {
            if (notification == null) {
                throw new IllegalStateException(NO_NOTIFICATION);
            }
            // The flag is applied to the caller's own Notification object, not to a copy.
            addOngoingEventFlag(notification);
        }

        public Settings build() {
            validate();
            return new Settings(this);
        }

        @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
        public Builder listener(EventHandler eventHandler) {
            // Wraps the handler in an EventForwarder, which becomes the receiver of the built
            // Settings.
            this.receiver = new EventForwarder(eventHandler);
            return this;
        }

        public Builder notification(final @NonNull Notification notification) {
            this.notification = notification;
            return this;
        }

        public @Deprecated
        Builder useBatterySavingMode(final boolean useBatterySavingMode) {
            this.useBatterySavingMode = useBatterySavingMode;
            return this;
        }

        public Builder useWifiOnlyDataTransfer(final boolean useWifiOnlyDataTransfer) {
            this.useWifiOnlyDataTransfer = useWifiOnlyDataTransfer;
            return this;
        }
    }
}
