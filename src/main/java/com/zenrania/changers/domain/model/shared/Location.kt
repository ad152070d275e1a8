/*
 * Coordinate pair of latitude and longitude with value equality.
 */
package com.zenrania.changers.domain.model.shared

data class Location(val latitude: Double, val longitude: Double)
