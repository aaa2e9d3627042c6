/*
 * Keeps one user as a JSON string in the app's private shared preferences under one fixed key, and
 * restores it on request. save turns the UCUser into a UCCachedUser before Gson serializes it, and
 * loadCachedUser reverses both steps. clear deletes the entry. All three open the same preferences
 * file, named after the package, so they share that single slot.
 */
package com.gartaro.schoolcam.managers.next

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.gson.Gson

class UCAccountCache(val context: Context) {

    private val ucAccountCacheKey = "ucAccountCacheKey"

    fun save(user: UCUser) {

        // Get cached user
        val cachedUser = UCCachedUser.cachedUserFrom(user)

        // Update cache
        val userJson = Gson().toJson(cachedUser)
        val sharedPreferences = context.getSharedPreferences(context.applicationContext.packageName, Context.MODE_PRIVATE)
        // apply writes to disk asynchronously, and reusing the fixed key means each save replaces
        // the previous user rather than adding another.
        sharedPreferences.edit()
            .putString(ucAccountCacheKey, userJson)
            .apply()

        Log.d(UC_ACCOUNT_CACHE_TAG, "Saved user in cache with id: ${user.backendUser?.userId}")
    }

    fun loadCachedUser(): UCUser? {

        // Load cached user
        val sharedPreferences: SharedPreferences = context.getSharedPreferences(context.applicationContext.packageName, Context.MODE_PRIVATE)
        // Both a missing key and any exception while parsing or converting return null, so callers
        // see a corrupt entry the same as no cached user.
        try {
            val userJson = sharedPreferences.getString(ucAccountCacheKey, null)
            if (userJson != null) {
                val cachedUser = Gson().fromJson(userJson, UCCachedUser::class.java)

                Log.d(UC_ACCOUNT_CACHE_TAG, "Cached user loaded correctly with backend id: ${cachedUser.backendUser?.userId}")
                Log.d(UC_ACCOUNT_CACHE_TAG, "Cached team info: ${cachedUser.team}")

                // Return cached user
                return UCCachedUser.ucUserFrom(cachedUser)
            } else {
                Log.d(UC_ACCOUNT_CACHE_TAG, "No user cached entry found")
                return null
            }
        } catch (e:Exception) {
            Log.e(UC_ACCOUNT_CACHE_TAG, "An error occurred parsing cached user: $e")
            return null
        }
    }

    fun clear() {
        val sharedPreferences = context.getSharedPreferences(context.applicationContext.packageName, Context.MODE_PRIVATE)
        sharedPreferences.edit()
            .remove(ucAccountCacheKey)
            .apply()
    }

    companion object {
        const val UC_ACCOUNT_CACHE_TAG = "UC_ACCOUNT_CACHE_TAG"
    }
}
