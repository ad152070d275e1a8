/*
 * Pairs an Android Location with an optional database row id; withId copies the record under
 * another id.
 */
package com.zenrania.changers.tracking.database

import android.location.Location
import com.zenrania.changers.identity.Identifiable

class LocationRecord(private val entityId: Long? = null, val location: Location) : Identifiable {
    override val id: Long?
        get() = entityId


    fun withId(id: Long?): LocationRecord =
        LocationRecord(id, location)

}
