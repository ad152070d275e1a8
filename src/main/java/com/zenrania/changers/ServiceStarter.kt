package com.zenrania.changers

/**
 * Names the part of the app that starts the background services (the sync worker starts the
 * step counter and the tracker SDK); the tracker start-up logs under its name.
 */
class ServiceStarter
