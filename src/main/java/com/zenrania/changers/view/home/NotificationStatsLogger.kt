/*
 * Stateless function object that logs a notification stats value as two raw lines, unread then
 * unseen, both tagged with HomeActivity's simple class name.
 */
package com.zenrania.changers.view.home

import com.zenrania.changers.domain.model.notification.NotificationStats
import com.zenrania.changers.shared.AppLogger

internal object NotificationStatsLogger : (NotificationStats) -> Unit {
    override fun invoke(notificationStats: NotificationStats) {
        AppLogger.logRaw(HomeActivity::class.simpleName, "UNREAD: " + notificationStats.unread);
        AppLogger.logRaw(HomeActivity::class.simpleName, "UNSEEN: " + notificationStats.unseen);
    }
}
