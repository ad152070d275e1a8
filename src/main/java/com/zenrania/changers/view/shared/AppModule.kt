/*
 * Supplies the app's data repositories to Hilt's application-wide component. Each builder wires
 * one repository from the same shared pieces. These are EntityIdStore, either App.database or
 * App.prefs for local storage, and one of the two Retrofit clients in RetrofitProvider
 * (sstRetrofit or activityRetrofit). Only the two functions marked @Provides and @Singleton are
 * bindings that Hilt uses. The rest are ordinary functions on the object, and each call to them
 * builds a fresh instance. Where a builder declares an interface return type, callers see only
 * that contract, not the concrete repository class.
 */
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

    /**
     * Returns a HabitRepository, not a challenge type. It creates two new local helpers over
     * App.database and passes the builder repository before the DAO, because the arguments are
     * positional and follow the constructor's parameter order.
     */
    @Provides
    @Singleton
    fun provideChallengeRepository() = HabitRepository(
        EntityIdStore,
        HabitBuilderRepository(App.database),
        CustomActivitySpecDao(App.database),
        RetrofitProvider.sstRetrofit
    )

    /**
     * Builds a MobilitySettingsRepository that talks only to activityRetrofit and has no database
     * or prefs behind it.
     */
    fun provideSettingsRepository() = MobilitySettingsRepository(
        EntityIdStore,
        RetrofitProvider.activityRetrofit
    )

    /**
     * The declared ValueStore<AllianzWorldRunInfo> type hides AllianzWorldRunInfoRepo, so callers
     * can use only the ValueStore contract.
     */
    fun provideAllianzWorldRunRepository(): ValueStore<AllianzWorldRunInfo> =
        AllianzWorldRunInfoRepo(
            EntityIdStore,
            RetrofitProvider.sstRetrofit
        )

    /**
     * Builds a FuelTypeRepository over activityRetrofit, with no local storage passed in.
     */
    fun provideSettingsDataRepository() = FuelTypeRepository(
        EntityIdStore,
        RetrofitProvider.activityRetrofit
    )

    /**
     * Builds a ChallengeRepository, which pairs App.database with activityRetrofit.
     */
    fun provideTrackingRepository() = ChallengeRepository(
        EntityIdStore,
        App.database,
        RetrofitProvider.activityRetrofit
    )

    /**
     * Calling provideCommunityRepository() directly runs that function's body, so this
     * CharityRepository gets its own new ProfileRepository rather than the instance that Hilt
     * keeps as a singleton.
     */
    fun provideTrackingSyncRepository() = CharityRepository(
        EntityIdStore,
        provideCommunityRepository(),
        App.database,
        RetrofitProvider.activityRetrofit
    )

    /**
     * Typed as a ValueStore of a category list; the concrete repository reads App.database and
     * sstRetrofit.
     */
    fun provideCustomActivityCategoryRepository(): ValueStore<List<CustomActivityCategory>> =
        CustomActivityCategoryRepo(
            EntityIdStore,
            App.database,
            RetrofitProvider.sstRetrofit
        )

    /**
     * Uses the same two database helpers as provideChallengeRepository, but passes the DAO first
     * to match this constructor. Each call makes new helper instances rather than sharing those
     * held by the HabitRepository singleton.
     */
    fun provideActivityRepository() = CustomActivitySpecRepo(
        EntityIdStore,
        CustomActivitySpecDao(App.database),
        HabitBuilderRepository(App.database),
        RetrofitProvider.sstRetrofit
    )

    fun provideKudosParticipantRepository(): ValueStore<List<KudosParticipant>> =
        KudosParticipantRepository(
            EntityIdStore,
            RetrofitProvider.sstRetrofit
        )

    /**
     * This store is declared over ArrayList rather than List, so callers receive a mutable list
     * type.
     */
    fun provideKudosThemeRepository(): ValueStore<ArrayList<KudosTheme>> =
        KudosThemeRepository(
            EntityIdStore,
            RetrofitProvider.sstRetrofit
        )

    /**
     * Returns a LeaderboardRepository backed only by activityRetrofit.
     */
    fun provideTrackingStatusRepository() = LeaderboardRepository(
        EntityIdStore,
        RetrofitProvider.activityRetrofit
    )

    /**
     * Passes App.prefs rather than App.database as the local store, together with
     * activityRetrofit.
     */
    fun provideSettingsRepositoryExtended() = SolvaRenSessionRepository(
        EntityIdStore,
        App.prefs,
        RetrofitProvider.activityRetrofit
    )

    fun provideNotificationRepository() = NotificationPrefsRepository(
        EntityIdStore,
        RetrofitProvider.sstRetrofit
    )

    fun provideNotificationStatsRepository(): ValueStore<NotificationStats> =
        NotificationStatsRepository(
            EntityIdStore,
            RetrofitProvider.sstRetrofit
        )

    fun provideNotificationListRepository(): ValueStore<List<Notification>> =
        NotificationListRepository(
            EntityIdStore,
            RetrofitProvider.sstRetrofit
        )

    /**
     * Exposed through the nested repository interface that the ReadOrganisationEntities use case
     * expects.
     */
    fun provideOrganisationEntitiesRepository(): ReadOrganisationEntities.OrganisationEntityRepository =
        OrganisationRepository(
            EntityIdStore,
            RetrofitProvider.sstRetrofit
        )

    fun provideOrganisationStatisticsRepository(): ValueStore<OrganisationStatistics> =
        OrganisationStatisticsRepository(
            EntityIdStore,
            App.database,
            RetrofitProvider.activityRetrofit
        )

    /**
     * Exposed as the WallFetcher that ReadOwnPosts consumes.
     */
    fun provideOwnPostsRepository(): ReadOwnPosts.WallFetcher =
        OwnPostsRepository(
            EntityIdStore,
            RetrofitProvider.sstRetrofit
        )

    fun providePostsRepository(): ReadPosts.PostsFetcher = PostsRepository(
        EntityIdStore,
        RetrofitProvider.sstRetrofit
    )

    /**
     * Hilt's single ProfileRepository; provideTrackingSyncRepository also invokes this function by
     * hand, which builds a separate copy.
     */
    @Singleton
    @Provides
    fun provideCommunityRepository() = ProfileRepository(
        EntityIdStore,
        App.database,
        RetrofitProvider.sstRetrofit
    )

    /**
     * Exposed as ReadUserTeams' UserTeamSource, backed by sstRetrofit only.
     */
    fun provideUserTeamsRepository(): ReadUserTeams.UserTeamSource =
        UserTeamRepository(
            EntityIdStore,
            RetrofitProvider.sstRetrofit
        )

    fun provideTeamTypeRepository(): ValueStore<List<TeamType>> = TeamTypeRepository(
        EntityIdStore,
        RetrofitProvider.sstRetrofit
    )

    /**
     * Tracking statuses come from a repository that combines App.database with activityRetrofit.
     */
    fun provideTrackingStatusSettingsRepository(): ValueStore<List<TrackingStatus>> =
        TrackingStatusRepository(
            EntityIdStore,
            App.database,
            RetrofitProvider.activityRetrofit
        )

    /**
     * Unlike the other builders, ActivityRepository takes the Retrofit client before the database,
     * following its constructor's parameter order.
     */
    fun provideActivityTrackingRepository() = ActivityRepository(
        EntityIdStore,
        RetrofitProvider.activityRetrofit,
        App.database
    )

    /**
     * A ValueStore<Int> whose local side is App.prefs, not the database.
     */
    fun provideChallengeCountRepository(): ValueStore<Int> = ActivityCountRepository(
        EntityIdStore,
        App.prefs,
        RetrofitProvider.activityRetrofit
    )

    /**
     * Exposed as ReadUndefinedJourneys' repository interface over activityRetrofit.
     */
    fun provideUndefinedJourneysRepository(): ReadUndefinedJourneys.UndefinedJourneyRepository =
        UndefinedJourneysRepository(
            EntityIdStore,
            RetrofitProvider.activityRetrofit
        )

    /**
     * Referral data combines App.database with sstRetrofit.
     */
    fun provideUserReferralRepository(): ValueStore<UserReferral> = UserReferralRepository(
        EntityIdStore,
        App.database,
        RetrofitProvider.sstRetrofit
    )

    /**
     * Builds a UserStatisticsRepository from App.database and activityRetrofit.
     */
    fun provideTrackingDataRepository() = UserStatisticsRepository(
        EntityIdStore,
        App.database,
        RetrofitProvider.activityRetrofit
    )
}
