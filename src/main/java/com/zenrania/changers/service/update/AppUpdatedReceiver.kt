package com.zenrania.changers.service.update

/**
 * Names the app-update handling; the push client logs its disconnect failures under this name.
 */
class AppUpdatedReceiver
