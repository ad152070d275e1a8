/*
 * Declares an empty class that holds no state and has no members.
 */
package com.zenrania.changers.domain.model.kudos

class KudosSentinel
