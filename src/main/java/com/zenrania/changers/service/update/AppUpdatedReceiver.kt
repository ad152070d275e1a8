package com.zenrania.changers.service.update

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zenrania.changers.view.main.SolvaRenAuthLambda

/**
 * Handles the app's update (MY_PACKAGE_REPLACED): the tracker fetches its token if it is missing and,
 * when enabled, starts again. The push client logs its disconnect failures under this name too.
 */
class AppUpdatedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_MY_PACKAGE_REPLACED) {
            SolvaRenAuthLambda()()
        }
    }
}
