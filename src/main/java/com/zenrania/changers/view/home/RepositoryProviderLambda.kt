/*
 * Stateless supplier that returns a HabitRepository by calling
 * AppModule.provideChallengeRepository afresh on every invocation.
 */
package com.zenrania.changers.view.home

import com.zenrania.changers.data.repository.habittracker.HabitRepository
import com.zenrania.changers.view.shared.AppModule

internal object RepositoryProviderLambda : () -> HabitRepository {
    override fun invoke(): HabitRepository {
        return AppModule.provideChallengeRepository();
    }
}
