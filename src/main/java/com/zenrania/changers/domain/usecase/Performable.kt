/*
 * Declares a single no-argument action that implementations run through perform.
 */
package com.zenrania.changers.domain.usecase

interface Performable {

    fun perform()
}
