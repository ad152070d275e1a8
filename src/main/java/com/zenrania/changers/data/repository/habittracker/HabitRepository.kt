/*
 * Reads habit definitions from the remote habit service, mirrors every fetched page into two local
 * entity stores, and sends reminder create, update and delete calls. loadRemote walks all pages
 * recursively, while loadCached only reads back what earlier remote loads stored. Each network
 * method loads the token, blocks on execute() and throws the API client's throwable unless the
 * response succeeds with a body flagged isSuccess.
 */
package com.zenrania.changers.data.repository.habittracker

import com.zenrania.changers.data.web.habit.HabitService
import com.zenrania.changers.domain.model.activity.CustomActivitySpec
import com.zenrania.changers.domain.model.activity.HabitBuilder
import com.zenrania.changers.domain.model.activity.ReminderSettings
import com.zenrania.changers.domain.repository.EntityRepository
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.habittracker.ReadHabits
import com.zenrania.changers.domain.usecase.habittracker.ReminderRepository
import retrofit2.Retrofit

class HabitRepository(
    val tokenRepository: ValueStore<String>,
    val habitBuilderDatabase: EntityRepository<HabitBuilder>,
    val customActivitySpecDatabase: EntityRepository<CustomActivitySpec>,
    sstClient: Retrofit
) : ReadHabits.HabitRepository, ReminderRepository {
    private val habitApi = HabitService(sstClient)

    /**
     * Recursively fetches from page currentPage until lastPage and concatenates the results; with
     * lastPage 3 and a start at 1 it requests pages 1, 2 and 3 and returns their habits in that
     * order.
     */
    private fun loadHabitPages(
        token: String,
        currentPage: Int = 1,
        actionType: String,
        date: String?,
    ): List<HabitBuilder> {
        val call = habitApi.listHabits(token, currentPage, actionType, date)
        val response = call.execute()
        val body = response.body()
        if (!response.isSuccessful || body == null || !body.isSuccess) {
            throw habitApi.toThrowable(response, call)
        }
        // lastPage must be present in the response, otherwise this throws NullPointerException.
        val lastPage = body.data.lastPage!!
        val rows = body.data.results.map { it.action }
        // Each page's actions and habits are stored before the next page is requested, so a
        // failure on a later page leaves the earlier pages persisted.
        customActivitySpecDatabase.insertAll(rows)
        val habits = body.data.results.map {
            HabitBuilder(
                    it.id,
                    it.enabled,
                    it.reminderTitle,
                    it.reminderBody,
                    it.actionId,
                    actionType,
                    it.icon,
                    it.defaultIcon,
                    it.reminder,
            )
        }
        habitBuilderDatabase.insertAll(habits)
        return when {
            currentPage >= lastPage -> habits
            else -> habits + loadHabitPages(token, currentPage + 1, actionType, date)
        }
    }

    override fun insert(reminderSettings: ReminderSettings): ReminderSettings {
        val token = tokenRepository.load()!!
        // reminderSettings.id must be non-null; the returned settings come from the server body,
        // not from the argument.
        val call = habitApi.updateReminder(token, reminderSettings.id!!, reminderSettings)
        val response = call.execute()
        val body = response.body()
        if (!response.isSuccessful || body == null || !body.isSuccess) {
            throw habitApi.toThrowable(response, call)
        }
        return body.data!!
    }

    override fun deleteById(id: Long) {
        val token = tokenRepository.load()!!
        val call = habitApi.deleteReminder(token, id)
        val response = call.execute()
        val body = response.body()
        if (!response.isSuccessful || body == null || !body.isSuccess) throw habitApi.toThrowable(response, call)
    }

    /**
     * Returns every stored builder; actionType and date are not used to filter.
     */
    override fun loadCached(actionType: String, date: String?) = habitBuilderDatabase.findAll()

    override fun loadRemote(actionType: String, date: String?): List<HabitBuilder> {
        val token = tokenRepository.load()!!
        return loadHabitPages(token, actionType = actionType, date = date)
    }

    override fun update(reminderSettings: ReminderSettings): ReminderSettings {
        val token = tokenRepository.load()!!
        val call = habitApi.createReminder(token, reminderSettings)
        val response = call.execute()
        val body = response.body()
        if (!response.isSuccessful || body == null || !body.isSuccess) {
            throw habitApi.toThrowable(response, call)
        }
        return body.data!!
    }

    companion object {
        /**
         * 24-hour hour:minute pattern, for example 07:30 or 18:05.
         */
        const val TIME_PATTERN = "HH:mm"
    }
}
