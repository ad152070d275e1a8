/*
 * Exposes a user profile as LiveData and loads it through a ReadProfile use case. The use case is
 * given IO and main coroutine scopes, the profile repository, the last-success and last-failure
 * time tables and a force-refresh flag, then run by perform(). getProfile starts a first load
 * lazily, and refreshProfile always starts a forced one. Every callback posts its result with
 * postValue and clears the loading flag, so getProfile can start another load if the profile is
 * still null.
 */
package com.zenrania.changers.data.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.data.repository.challenge.ProfileRepository
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.usecase.ReadEntity
import com.zenrania.changers.domain.usecase.settings.ReadProfile
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject

@HiltViewModel
class ProfileViewModel @Inject constructor(
    val repository: ProfileRepository
) : ViewModel() {
    /**
     * Stays null until a callback posts a profile; getProfile treats null as not yet loaded.
     */
    private var profile: MutableLiveData<Profile?> = MutableLiveData(null)
    private val error : MutableLiveData<Throwable?> = MutableLiveData(null)
    /**
     * Set by getAndSet in getProfile and cleared by each callback, so repeated getProfile calls
     * start at most one load while one is pending.
     */
    private val loading = AtomicBoolean(false)

    private fun loadProfile() {
        fetchProfile(false)
    }

    private fun fetchProfile(forceRefresh: Boolean) {
        val read = ReadProfile(
            object : ReadEntity.EntityCallback<Profile> {
                override fun onError(throwable: Throwable) {
                    error.postValue(throwable)
                    loading.set(false)
                }

                // A cached profile is published like a fresh one, and the throwable is dropped.
                override fun onErrorWithCached(throwable: Throwable, cachedVersion: Profile) {
                    profile.postValue(cachedVersion)
                    loading.set(false)
                }

                override fun onSuccess(entity: Profile) {
                    profile.postValue(entity)
                    loading.set(false)
                }
            },
            CoroutineScope(Dispatchers.IO),
            CoroutineScope(Dispatchers.Main),
            repository,
            LastSuccessTimeRepository,
            LastFailureTimeRepository,
            forceRefresh
        )
        read.perform()
    }

    fun getProfile(): LiveData<Profile?> {
        // Start a load only when nothing is cached and no load is already running
        if (profile.value == null && !loading.getAndSet(true)) {
            loadProfile()
        }
        return profile
    }

    /**
     * Bypasses both checks in getProfile and leaves the loading flag untouched.
     */
    fun refreshProfile() {
        fetchProfile(true)
    }
}
