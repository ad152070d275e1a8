/*
 * Contract for any object that exposes a nullable Long identifier.
 */
package com.zenrania.changers.identity

interface Identifiable {
    val id: Long?
}
