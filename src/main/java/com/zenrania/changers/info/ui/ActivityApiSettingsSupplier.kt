/*
 * Builds a new settings config around one fixed backend address each time it is invoked.
 */
package com.zenrania.changers.info.ui

import com.zenrania.changers.data.web.settings.RuntasticConfig

private object ActivityApiSettingsSupplier : () -> RuntasticConfig {
    override fun invoke(): RuntasticConfig = RuntasticConfig(com.zenrania.changers.service.webapi.BackendUrl.of("https://activity.example/api/"))
}
