/*
 * Exception with a fixed message asking the user to upgrade the app.
 */
package com.zenrania.changers.data.repository

class AppVersionException : Exception("This app version is invalid. Please upgrade.")
