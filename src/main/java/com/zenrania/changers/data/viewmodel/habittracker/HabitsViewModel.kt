/*
 * Loads the habit list through a ReadHabits use case and publishes each habit paired with its
 * custom activity spec as LiveData. getHabits creates that LiveData and starts a load only on its
 * first call, while loadHabits can be called again to reload. Both fresh and cached-on-error lists
 * go to publishHabits, which looks up every spec on the IO dispatcher. It then posts the map, or
 * posts an empty map and the error if any lookup fails. The error LiveData is reset to null after
 * each successful publish.
 */
package com.zenrania.changers.data.viewmodel.habittracker

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.data.dao.customactivity.CustomActivitySpecDao
import com.zenrania.changers.data.repository.habittracker.HabitRepository
import com.zenrania.changers.domain.model.activity.CustomActivitySpec
import com.zenrania.changers.domain.model.activity.HabitBuilder
import com.zenrania.changers.domain.usecase.ReadEntity
import com.zenrania.changers.domain.usecase.habittracker.ReadHabits
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltViewModel
class HabitsViewModel @Inject constructor(
    val repository: HabitRepository,
    val customActivitySpecDatabase: CustomActivitySpecDao
) : ViewModel() {

    /**
     * Created only by getHabits, whose isInitialized check makes the first call the one that
     * builds it and starts loading.
     */
    private lateinit var habits: MutableLiveData<Map<HabitBuilder, CustomActivitySpec>>
    private val error: MutableLiveData<Throwable?> = MutableLiveData(null)

    fun getHabits(): LiveData<Map<HabitBuilder, CustomActivitySpec>> {
        // Later calls return the same instance without reloading, even if the first load failed.
        if (!::habits.isInitialized) {
            habits = MutableLiveData()
            loadHabits()
        }
        return habits
    }

    fun loadHabits() {
        ReadHabits(
            callback = object : ReadEntity.EntityCallback<List<HabitBuilder>> {
                override fun onError(throwable: Throwable) {
                    // With no cached list, only the error is set, and habits keeps whatever it
                    // last held.
                    error.value = throwable
                }

                override fun onErrorWithCached(
                    throwable: Throwable,
                    cachedVersion: List<HabitBuilder>
                ) {
                    // A cached list is published like a fresh one, and the throwable is not
                    // forwarded.
                    publishHabits(cachedVersion)
                }

                override fun onSuccess(entity: List<HabitBuilder>) {
                    publishHabits(entity)
                }
            },
            backgroundContext = CoroutineScope(Dispatchers.IO),
            mainContext = CoroutineScope(Dispatchers.Main),
            lastUpdateTable = LastSuccessTimeRepository,
            lastFailureTable = LastFailureTimeRepository,
            repository = repository
        ).perform()
    }

    // Resolves each habit's spec in the background, then publishes the result on the main thread
    private fun publishHabits(cachedHabits: List<HabitBuilder>) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // Map keys are HabitBuilder instances, so habits that compare equal collapse into
                // a single entry.
                val specs = mutableMapOf<HabitBuilder, CustomActivitySpec>()
                cachedHabits.forEach { habit ->
                    val spec = customActivitySpecDatabase.findById(habit.actionId)
                    // A null lookup makes !! throw, and the catch below then discards the whole
                    // list. For example, three habits whose second spec is missing publish
                    // emptyMap().
                    specs[habit] = spec!!
                }
                GlobalScope.launch(Dispatchers.Main) {
                    habits.postValue(specs)
                    error.postValue(null)
                }
            } catch (e : Throwable) {
                // Any Throwable from the lookups, including the !! failure, clears the shown
                // habits before the error is posted.
                GlobalScope.launch(Dispatchers.Main) {
                    habits.postValue(emptyMap())
                    error.postValue(e)
                }
            }
        }
    }
}
