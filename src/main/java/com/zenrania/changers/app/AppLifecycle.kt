package com.zenrania.changers.app

import androidx.lifecycle.DefaultLifecycleObserver

/**
 * Observer of the whole app's process lifecycle, registered by every BaseTrackingActivity;
 * LifecycleRegistry keeps it once.
 */
object AppLifecycle : DefaultLifecycleObserver
