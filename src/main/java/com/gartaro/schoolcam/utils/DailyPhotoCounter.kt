/*
 * Counts photos taken per calendar day in private shared preferences and reports how many remain
 * under a daily limit. Every public method first calls resetIfNeeded under one lock, which zeroes
 * the count when the stored day differs from today. The limit starts at 20 and is replaced by a
 * Remote Config value once the fetch started in init completes, so early calls see the default.
 */
package com.gartaro.schoolcam.utils

import android.content.Context
import android.content.SharedPreferences

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

import java.util.Calendar

class DailyPhotoCounter(private val context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences(
        "daily_photo_counter",
        Context.MODE_PRIVATE
    )

    private val COUNT_KEY = "photo_count"
    private val DATE_KEY = "photo_date"
    private val lock = Any()

    private val DEFAULT_MAX_PHOTOS_PER_DAY = 20

    private val REMOTE_CONFIG_MAX_PHOTOS_KEY = "freemiumMaxNumberOfPhotosPerDay_android"
    var maxPhotosPerDay: Int = DEFAULT_MAX_PHOTOS_PER_DAY
        private set

    private val firebaseRemoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    init {
        // Configurar Remote Config
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600) // Fetch at most every 1 hour
            .build()
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        firebaseRemoteConfig.setDefaultsAsync(mapOf(REMOTE_CONFIG_MAX_PHOTOS_KEY to DEFAULT_MAX_PHOTOS_PER_DAY))

        // Fetch and activate values
        fetchMaxPhotosPerDayFromRemoteConfig()
    }

    /**
     * Builds a year-month-day key from local time; Calendar months start at zero, which does no
     * harm because the key is only compared for equality.
     */
    private fun getTodayDate(): String {
        val calendar = Calendar.getInstance()
        return "${calendar.get(Calendar.YEAR)}-${calendar.get(Calendar.MONTH)}-${calendar.get(Calendar.DAY_OF_MONTH)}"
    }

    private fun resetIfNeeded() {
        val savedDate = prefs.getString(DATE_KEY, null)
        val today = getTodayDate()

        // Example: a stored count of 7 from an earlier day becomes 0 here, so the next increase
        // stores 1.
        if (savedDate == null || savedDate != today) {
            prefs.edit().apply {
                putInt(COUNT_KEY, 0)
                putString(DATE_KEY, today)
                apply()
            }
        }
    }

    fun increaseCounter() {
        synchronized(lock) {
            resetIfNeeded()
            val newCount = prefs.getInt(COUNT_KEY, 0) + 1
            // apply writes to disk later but updates the in-memory values at once, so the next
            // read under the lock sees the new count.
            prefs.edit().putInt(COUNT_KEY, newCount).apply()
        }
    }

    fun getCount(): Int {
        synchronized(lock) {
            resetIfNeeded()
            return prefs.getInt(COUNT_KEY, 0)
        }
    }

    fun getRemainingPhotos(): Int {
        synchronized(lock) {
            resetIfNeeded()
            val currentCount = prefs.getInt(COUNT_KEY, 0)
            // With the default limit of 20 and 6 photos counted this returns 14; once the count
            // passes the limit the result is negative.
            return maxPhotosPerDay - currentCount
        }
    }

    private fun fetchMaxPhotosPerDayFromRemoteConfig() {
        firebaseRemoteConfig.fetchAndActivate()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val updated = task.result
                    maxPhotosPerDay = firebaseRemoteConfig.getLong(REMOTE_CONFIG_MAX_PHOTOS_KEY).toInt()
                } else {
                    maxPhotosPerDay = DEFAULT_MAX_PHOTOS_PER_DAY // Fall back to default if fetch fails
                }
            }
    }
}
