/*
 * When invoked, it calls onResumeCleanup on the activity obtained from the given network-change
 * callback.
 */
package com.zenrania.changers.view.main

import android.net.Network

internal class NetworkResumeLambda(
        private val callback: TopLevelActivity.NetworkChangeCallback,
        private val network: Network
) {
    operator fun invoke() {
        callback.getActivity().onResumeCleanup()
    }
}
