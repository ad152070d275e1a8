package com.zenrania.changers.view.shared

import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.app.App
import com.zenrania.changers.data.dao.customactivity.CustomActivitySpecDao
import com.zenrania.changers.data.dao.customactivity.HabitBuilderRepository
import com.zenrania.changers.data.repository.activity.ActivityRepository
import com.zenrania.changers.data.repository.activity.CustomActivityCategoryRepo
import com.zenrania.changers.data.repository.activity.CustomActivitySpecRepo
import com.zenrania.changers.data.repository.allianzworldrun.AllianzWorldRunInfoRepo
import com.zenrania.changers.data.repository.challenge.ProfileRepository
import com.zenrania.changers.data.repository.challenge.UserReferralRepository
import com.zenrania.changers.data.repository.community.OwnPostsRepository
import com.zenrania.changers.data.repository.community.PostsRepository
import com.zenrania.changers.data.repository.habittracker.HabitRepository
import com.zenrania.changers.data.repository.kudos.KudosParticipantRepository
import com.zenrania.changers.data.repository.kudos.KudosThemeRepository
import com.zenrania.changers.data.repository.kudos.OrganisationRepository
import com.zenrania.changers.data.repository.notification.NotificationListRepository
import com.zenrania.changers.data.repository.notification.NotificationPrefsRepository
import com.zenrania.changers.data.repository.notification.NotificationStatsRepository
import com.zenrania.changers.data.repository.settings.FuelTypeRepository
import com.zenrania.changers.data.repository.settings.MobilitySettingsRepository
import com.zenrania.changers.data.repository.settings.SolvaRenSessionRepository
import com.zenrania.changers.data.repository.settings.TrackingStatusRepository
import com.zenrania.changers.data.repository.statistics.ChallengeRepository
import com.zenrania.changers.data.repository.statistics.CharityRepository
import com.zenrania.changers.data.repository.statistics.LeaderboardRepository
import com.zenrania.changers.data.repository.statistics.OrganisationStatisticsRepository
import com.zenrania.changers.data.repository.statistics.UserStatisticsRepository
import com.zenrania.changers.data.repository.team.TeamTypeRepository
import com.zenrania.changers.data.repository.team.UserTeamRepository
import com.zenrania.changers.data.repository.tracking.ActivityCountRepository
import com.zenrania.changers.data.repository.tracking.UndefinedJourneysRepository
import com.zenrania.changers.domain.model.activity.CustomActivityCategory
import com.zenrania.changers.domain.model.allianzworldrun.AllianzWorldRunInfo
import com.zenrania.changers.domain.model.challenge.TeamType
import com.zenrania.changers.domain.model.kudos.KudosParticipant
import com.zenrania.changers.domain.model.kudos.KudosTheme
import com.zenrania.changers.domain.model.notification.Notification
import com.zenrania.changers.domain.model.notification.NotificationStats
import com.zenrania.changers.domain.model.profile.UserReferral
import com.zenrania.changers.domain.model.statistics.OrganisationStatistics
import com.zenrania.changers.domain.model.tracking.ReadUndefinedJourneys
import com.zenrania.changers.domain.model.tracking.TrackingStatus
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.ReadUserTeams
import com.zenrania.changers.domain.usecase.community.ReadOwnPosts
import com.zenrania.changers.domain.usecase.community.ReadPosts
import com.zenrania.changers.domain.usecase.kudos.ReadOrganisationEntities
import com.zenrania.changers.service.webapi.RetrofitProvider
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@InstallIn(SingletonComponent::class)
@Module
object AppModule {

    @Provides
    @Singleton
    fun provideChallengeRepository() = HabitRepository(
        entityIdStore = EntityIdStore.instance,
        habitBuilderRepository = HabitBuilderRepository(App.database),
        customActivitySpecDao = CustomActivitySpecDao(App.database),
        sstRetrofit = RetrofitProvider.sstRetrofit
    )

    /**
     * Uses activityRetrofit, while others such as the kudos, notification and post repositories
     * use sstRetrofit. Swapping them sends requests through the other client.
     */
    fun provideSettingsRepository() = MobilitySettingsRepository(
        entityIdStore = EntityIdStore.instance,
        retrofit = RetrofitProvider.activityRetrofit
    )

    /**
     * Typed as ValueStore so callers depend on the interface, not on AllianzWorldRunInfoRepo. The
     * other ValueStore-typed functions below follow the same rule.
     */
    fun provideAllianzWorldRunRepository(): ValueStore<AllianzWorldRunInfo> =
        AllianzWorldRunInfoRepo(
            entityIdStore = EntityIdStore.instance,
            retrofit = RetrofitProvider.sstRetrofit
        )

    fun provideSettingsDataRepository() = FuelTypeRepository(
        entityIdStore = EntityIdStore.instance,
        retrofit = RetrofitProvider.activityRetrofit
    )

    fun provideTrackingRepository() = ChallengeRepository(
        entityIdStore = EntityIdStore.instance,
        database = App.database,
        retrofit = RetrofitProvider.activityRetrofit
    )

    /**
     * Calls provideCommunityRepository() directly, which bypasses Hilt, so this CharityRepository
     * gets its own ProfileRepository rather than the singleton Hilt injects elsewhere.
     */
    fun provideTrackingSyncRepository() = CharityRepository(
        entityIdStore = EntityIdStore.instance,
        profileRepository = provideCommunityRepository(),
        database = App.database,
        retrofit = RetrofitProvider.activityRetrofit
    )

    fun provideCustomActivityCategoryRepository(): ValueStore<List<CustomActivityCategory>> =
        CustomActivityCategoryRepo(
            entityIdStore = EntityIdStore.instance,
            database = App.database,
            retrofit = RetrofitProvider.sstRetrofit
        )

    /**
     * Builds a new DAO and HabitBuilderRepository over App.database. These instances are distinct
     * from the ones inside HabitRepository, though both read the same database.
     */
    fun provideActivityRepository() = CustomActivitySpecRepo(
        entityIdStore = EntityIdStore.instance,
        dao = CustomActivitySpecDao(App.database),
        customActivityRepository = HabitBuilderRepository(App.database),
        retrofit = RetrofitProvider.sstRetrofit
    )

    fun provideKudosParticipantRepository(): ValueStore<List<KudosParticipant>> =
        KudosParticipantRepository(
            entityIdStore = EntityIdStore.instance,
            retrofit = RetrofitProvider.sstRetrofit
        )

    fun provideKudosThemeRepository(): ValueStore<ArrayList<KudosTheme>> =
        KudosThemeRepository(
            entityIdStore = EntityIdStore.instance,
            retrofit = RetrofitProvider.sstRetrofit
        )

    fun provideTrackingStatusRepository() = LeaderboardRepository(
        entityIdStore = EntityIdStore.instance,
        retrofit = RetrofitProvider.activityRetrofit
    )

    /**
     * Also takes App.prefs, like provideChallengeCountRepository. Both need preferences available
     * as well as the Retrofit client.
     */
    fun provideSettingsRepositoryExtended() = SolvaRenSessionRepository(
        entityIdStore = EntityIdStore.instance,
        prefs = App.prefs,
        retrofit = RetrofitProvider.activityRetrofit
    )

    fun provideNotificationRepository() = NotificationPrefsRepository(
        entityIdStore = EntityIdStore.instance,
        retrofit = RetrofitProvider.sstRetrofit
    )

    fun provideNotificationStatsRepository(): ValueStore<NotificationStats> =
        NotificationStatsRepository(
            entityIdStore = EntityIdStore.instance,
            retrofit = RetrofitProvider.sstRetrofit
        )

    fun provideNotificationListRepository(): ValueStore<List<Notification>> =
        NotificationListRepository(
            entityIdStore = EntityIdStore.instance,
            retrofit = RetrofitProvider.sstRetrofit
        )

    /**
     * Returns the interface nested in ReadOrganisationEntities, so the use case sees only that
     * contract. The own posts, posts, user teams and undefined journeys functions follow the same
     * pattern.
     */
    fun provideOrganisationEntitiesRepository(): ReadOrganisationEntities.OrganisationEntityRepository =
        OrganisationRepository(
            entityIdStore = EntityIdStore.instance,
            retrofit = RetrofitProvider.sstRetrofit
        )

    fun provideOrganisationStatisticsRepository(): ValueStore<OrganisationStatistics> =
        OrganisationStatisticsRepository(
            entityIdStore = EntityIdStore.instance,
            database = App.database,
            retrofit = RetrofitProvider.activityRetrofit
        )

    fun provideOwnPostsRepository(): ReadOwnPosts.WallFetcher =
        OwnPostsRepository(
            entityIdStore = EntityIdStore.instance,
            retrofit = RetrofitProvider.sstRetrofit
        )

    fun providePostsRepository(): ReadPosts.PostsFetcher = PostsRepository(
        entityIdStore = EntityIdStore.instance,
        retrofit = RetrofitProvider.sstRetrofit
    )

    @Singleton
    @Provides
    fun provideCommunityRepository() = ProfileRepository(
        entityIdStore = EntityIdStore.instance,
        database = App.database,
        retrofit = RetrofitProvider.sstRetrofit
    )

    fun provideUserTeamsRepository(): ReadUserTeams.UserTeamSource =
        UserTeamRepository(
            entityIdStore = EntityIdStore.instance,
            retrofit = RetrofitProvider.sstRetrofit
        )

    fun provideTeamTypeRepository(): ValueStore<List<TeamType>> = TeamTypeRepository(
        entityIdStore = EntityIdStore.instance,
        retrofit = RetrofitProvider.sstRetrofit
    )

    fun provideTrackingStatusSettingsRepository(): ValueStore<List<TrackingStatus>> =
        TrackingStatusRepository(
            entityIdStore = EntityIdStore.instance,
            database = App.database,
            retrofit = RetrofitProvider.activityRetrofit
        )

    fun provideActivityTrackingRepository() = ActivityRepository(
        entityIdStore = EntityIdStore.instance,
        retrofit = RetrofitProvider.activityRetrofit,
        database = App.database
    )

    /**
     * Declared as ValueStore<Int>, so callers see only the count value contract.
     */
    fun provideChallengeCountRepository(): ValueStore<Int> = ActivityCountRepository(
        entityIdStore = EntityIdStore.instance,
        prefs = App.prefs,
        retrofit = RetrofitProvider.activityRetrofit
    )

    fun provideUndefinedJourneysRepository(): ReadUndefinedJourneys.UndefinedJourneyRepository =
        UndefinedJourneysRepository(
            entityIdStore = EntityIdStore.instance,
            retrofit = RetrofitProvider.activityRetrofit
        )

    fun provideUserReferralRepository(): ValueStore<UserReferral> = UserReferralRepository(
        entityIdStore = EntityIdStore.instance,
        database = App.database,
        retrofit = RetrofitProvider.sstRetrofit
    )

    fun provideTrackingDataRepository() = UserStatisticsRepository(
        entityIdStore = EntityIdStore.instance,
        database = App.database,
        retrofit = RetrofitProvider.activityRetrofit
    )
}
