/*
 * Builds the Gson instance that the web layer uses to turn JSON into domain models and back. It
 * binds one custom TypeAdapter to each listed type, such as dates, distances, weights and several
 * enums, and applies one field naming rule to every model. WebClientBuilder passes this Gson to
 * the Retrofit converter, so every web API sharing that client parses JSON the same way.
 */
package com.zenrania.changers.data.web.shared

import com.zenrania.changers.data.web.adapters.AccountTypeAdapter
import com.zenrania.changers.data.web.adapters.BooleanTypeAdapter
import com.zenrania.changers.data.web.adapters.ChallengePhaseTypeAdapter
import com.zenrania.changers.data.web.adapters.ChallengeTypeAdapter
import com.zenrania.changers.data.web.adapters.CustomActivityTimeframeTypeAdapter
import com.zenrania.changers.data.web.adapters.DateTimeTypeAdapter
import com.zenrania.changers.data.web.adapters.DistanceTypeAdapter
import com.zenrania.changers.data.web.adapters.ErrorCodeTypeAdapter
import com.zenrania.changers.data.web.adapters.NotificationCategoryTypeAdapter
import com.zenrania.changers.data.web.adapters.NotificationTypeAdapter
import com.zenrania.changers.data.web.adapters.TrackingSourceTypeAdapter
import com.zenrania.changers.data.web.adapters.TransactionTypeAdapter
import com.zenrania.changers.data.web.adapters.WeightTypeAdapter
import com.zenrania.changers.data.web.errorhandling.ErrorCode
import com.zenrania.changers.domain.model.activity.CustomActivityTimeframe
import com.zenrania.changers.domain.model.notification.Notification
import com.zenrania.changers.domain.model.notification.NotificationCategory
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.model.shared.Distance
import com.zenrania.changers.domain.model.shared.Weight
import com.zenrania.changers.domain.model.statistics.ChallengePhase
import com.zenrania.changers.domain.model.statistics.ChallengeType
import com.zenrania.changers.domain.model.tracking.TrackingSource
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.joda.time.DateTime

/**
 * Create a new Gson instance for converting (Web) API objects.
 */
object GsonFactory {
/**
 * Each call builds a new, independent Gson. registerTypeAdapter binds an adapter to exactly the
 * given class, so a field declared as a subclass or as any other class is not routed through that
 * adapter.
 */
fun createGson(): Gson = GsonBuilder()
    // Add TypeAdapters for custom Kotlin classes to this Gson instance.
    .registerTypeAdapter(TransactionType::class.java, TransactionTypeAdapter())
    .registerTypeAdapter(TrackingSource::class.java, TrackingSourceTypeAdapter())
    .registerTypeAdapter(DateTime::class.java, DateTimeTypeAdapter())
    .registerTypeAdapter(Distance::class.java, DistanceTypeAdapter())
    .registerTypeAdapter(Weight::class.java, WeightTypeAdapter())
    .registerTypeAdapter(Boolean::class.java, BooleanTypeAdapter())
    .registerTypeAdapter(CustomActivityTimeframe::class.java, CustomActivityTimeframeTypeAdapter())
    .registerTypeAdapter(Profile.Organisation.AccountType::class.java, AccountTypeAdapter())
    .registerTypeAdapter(ErrorCode::class.java, ErrorCodeTypeAdapter())
    .registerTypeAdapter(ChallengePhase::class.java, ChallengePhaseTypeAdapter())
    .registerTypeAdapter(ChallengeType::class.java, ChallengeTypeAdapter())
    .registerTypeAdapter(NotificationCategory::class.java, NotificationCategoryTypeAdapter())
    .registerTypeAdapter(Notification::class.java, NotificationTypeAdapter())
    // Set a universal naming policy for all models.
    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
    .create()
}
