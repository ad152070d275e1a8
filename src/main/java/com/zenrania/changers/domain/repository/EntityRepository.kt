/*
 * Generic storage contract for Identifiable entities addressed by Long ids.
 */
package com.zenrania.changers.domain.repository

import com.zenrania.changers.identity.Identifiable

interface EntityRepository<T : Identifiable> {
    fun insert(entity: T): Long
    fun insertAll(entities: Collection<T>): List<Long?>
    fun findById(id: Long): T?
    fun findAll(): List<T>
    fun deleteById(id: Long)
    fun clear()
}
