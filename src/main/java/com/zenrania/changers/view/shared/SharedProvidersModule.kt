package com.zenrania.changers.view.shared

import com.zenrania.changers.app.App
import com.zenrania.changers.data.dao.customactivity.CustomActivitySpecDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Provides the one custom activity DAO the habit view models share, over App.database.
 */
@InstallIn(SingletonComponent::class)
@Module
object SharedProvidersModule {

    @Provides
    @Singleton
    fun provideCustomActivitySpecDao() = CustomActivitySpecDao(App.database)
}
