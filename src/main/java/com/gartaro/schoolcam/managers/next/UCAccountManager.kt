/*
 * Keeps the signed-in UCUser in memory and builds it through a chain of asynchronous callbacks.
 * performBackendLogin gets the service's auth info. doFirebaseLogin trades it through the
 * loginWithToken callable for an id token and backend user, then signs in to Firebase with that
 * token. When the backend user has a team id, loadTeamInformation adds the team and groups before
 * the result goes back up to be cached and reported. Each stage reads and writes currentUser, and
 * after a team load this object registers as a team observer so team updates replace the stored
 * team.
 */
package com.gartaro.schoolcam.managers.next

import android.content.Context
import android.util.Log
import com.gartaro.datasourceframework.servicemanager.CommonServiceManager
import com.gartaro.schoolcam.app.SchoolCamApp
import com.gartaro.schoolcam.auth.ExceptionDomainChecker
import com.gartaro.schoolcam.managers.next.team.Team
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.functions.FirebaseFunctions
import org.json.JSONObject
import unnamed.LoadTeamCallback
import unnamed.TeamObserver
import java.util.Date

object UCAccountManager: TeamObserver {
    /**
     * Set by doFirebaseLogin, performBackendLogin and reloadPreviousSession, and set to null when
     * custom-token sign-in fails; the team and group loaders use it with !!, so it must stay
     * non-null while a login chain runs.
     */
    var currentUser: UCUser? = null
    const val ACCOUNT_MANAGER_TAG = "ACCOUNT_MANAGER_TAG"

    /**
     * Loads the team for currentUser's team id, then that user's groups, writing both onto
     * currentUser before reporting it. The fallback branch also runs when the team id is set but
     * the user id is null, because the inner let then yields null.
     */
    private fun loadTeamInformation(callback: (result: Result<UCUser>) -> Unit) {
        this.currentUser?.backendUser?.teamId
            ?.let { teamId ->
                this.currentUser?.backendUser?.userId?.let { userId ->
                    UCBackendManager.getTeamsManager().loadTeam(teamId, object : LoadTeamCallback {
                        override fun onSuccess(team: Team) {
                            Log.d(ACCOUNT_MANAGER_TAG, "Team loaded successfully: $team")
                            // The team is written before groups load, so a failed group load still
                            // leaves currentUser holding the new team.
                            this@UCAccountManager.currentUser!!.team = team

                            // Now let's try loading groups!
                            UCBackendManager.getTeamsManager().loadGroups(userId, teamId) { result ->
                                if (result.isSuccess) {
                                    val groups = result.getOrThrow()
                                    Log.d(ACCOUNT_MANAGER_TAG, "Loaded groups: $groups")
                                    this@UCAccountManager.currentUser!!.backendUser!!.groups = groups
                                    callback(Result.success(this@UCAccountManager.currentUser!!))
                                    // The observer is registered only after a successful group
                                    // load; failed loads register none.
                                    UCBackendManager.getTeamsManager().addObserver(this@UCAccountManager, teamId)
                                }

                                // A Result is either success or failure, so only one of these two
                                // blocks calls back.
                                result.exceptionOrNull()?.let { exception ->
                                    Log.e(ACCOUNT_MANAGER_TAG, "Error loading groups: $exception")
                                    callback(Result.failure(exception))
                                }
                            }
                        }

                        override fun onFailure(exception: Exception) {
                            Log.d(ACCOUNT_MANAGER_TAG, "Failed to load team: ${exception.message}")
                            callback(Result.failure(exception))
                        }
                    })
                }
            }
            ?: run {
                Log.w(ACCOUNT_MANAGER_TAG, "No user or team id set when calling the load team information!")
                callback(Result.failure(UCAccountLoginError.TeamIdNotPresent))
            }
    }

   /**
    * Sends authInfo.prepareRequestMap() as JSON to the loginWithToken callable and returns the
    * idToken with the BackendUser parsed from the same response map. Any failed call is reported
    * as NotLoggedIn, and the underlying exception is only logged.
    */
   private fun callLoginWith(authInfo: ServiceAuthInfo, callback: (result: Result<Pair<String, BackendUser>>) -> Unit) {
       FirebaseFunctions.getInstance()
           .getHttpsCallable("loginWithToken")
           .call(JSONObject(authInfo.prepareRequestMap()))
           .addOnCompleteListener { backendLogin ->
               if (backendLogin.isSuccessful) {
                   // The response data must be a map with a String under idToken.
                   val result = backendLogin.result?.data as Map<String, Any>

                   val idToken = result["idToken"] as String
                   val backendUser = BackendUser.fromLoginWithToken(result)
                   callback(Result.success(Pair(idToken, backendUser)))
               } else {
                   Log.w(ACCOUNT_MANAGER_TAG, "Login with token failed: ${backendLogin.exception}")
                   callback(Result.failure(UCAccountLoginError.NotLoggedIn))
               }
           }
    }

    /**
     * currentUser is assigned before the team load because loadTeamInformation reads the team and
     * user ids from it.
     */
    internal fun doFirebaseLogin(service: CommonServiceManager, authInfo: ServiceAuthInfo, callback: (result: Result<UCUser>) -> Unit) {
        Log.d(ACCOUNT_MANAGER_TAG, "We will now perform firebase login")
        callLoginWith(authInfo) { loginWithToken ->
            if (loginWithToken.isSuccess) {
                Log.d(ACCOUNT_MANAGER_TAG, "Login against backend success")
                val (idToken, backendUser) = loginWithToken.getOrThrow()
                FirebaseAuth.getInstance().signInWithCustomToken(idToken).addOnCompleteListener { signIn ->
                    if(signIn.isSuccessful) {
                        Log.d(ACCOUNT_MANAGER_TAG, "Login with custom token success")
                        // The team starts as null; loadTeamInformation fills it in for users with
                        // a team id.
                        this@UCAccountManager.currentUser = UCUser(
                            CommonServiceUser(service.getUserId()),
                            signIn.result.user,
                            backendUser,
                            null
                        )

                        // If there is a team-id defined, we will need to load the current team.
                        // Note that the team might not be defined, a user might not be in a team yet!
                        if(currentUser?.backendUser?.teamId != null) {
                            Log.d(ACCOUNT_MANAGER_TAG, "User is part of a team. Loading team information now")
                            loadTeamInformation(callback)
                        } else {
                            Log.d(ACCOUNT_MANAGER_TAG, "User is not part of a team")
                            this@UCAccountManager.currentUser?.let { currentUser ->
                                ExceptionDomainChecker().checkOnExceptionDomains(
                                    currentUser
                                )
                            }


                            callback(Result.success(this@UCAccountManager.currentUser!!))
                        }
                    } else {
                        // Drops any user set earlier, including one restored from cache by
                        // reloadPreviousSession.
                        this@UCAccountManager.currentUser = null
                        Log.e(ACCOUNT_MANAGER_TAG, "Error login with custom token")
                        callback(Result.failure(UCAccountLoginError.NotLoggedIn))
                    }
                }

            }

            // Backend login failures from callLoginWith are passed on unchanged.
            loginWithToken.exceptionOrNull()?.let { exception ->
                callback(Result.failure(exception))
            }
        }
    }

    /**
     * Services without team portal support skip the backend and get a UCUser holding only the
     * service user id, which is neither stored in currentUser nor cached. Otherwise a successful
     * login is stored in currentUser, saved with UCAccountCache and then reported.
     */
    fun performBackendLogin(service: CommonServiceManager, context: Context, callback: LoginResultCallback) {
        if (service.supportsTeamPortal())
        {
            Log.d(ACCOUNT_MANAGER_TAG, "Service supports team portal")

            ServiceAuthInfo.getServiceAuthInfo(service, object : ServiceAuthInfoCallback {
                override fun onSuccess(authInfo: ServiceAuthInfo) {
                    Log.d(ACCOUNT_MANAGER_TAG, "Obtained Service Auth info")
                    doFirebaseLogin(service, authInfo) { result ->
                        if (result.isSuccess)
                        {
                            val loadedUser = result.getOrThrow()
                            this@UCAccountManager.currentUser = loadedUser
                            UCAccountCache(context).save(loadedUser)
                            callback.onSuccess(loadedUser)
                        }
                        result.exceptionOrNull()?.let { exception ->
                            Log.w(ACCOUNT_MANAGER_TAG, "Could not perform backend login: $exception")
                            callback.onError(exception)
                        }
                    }
                }

                override fun onError(exception: Exception) {
                    Log.e(ACCOUNT_MANAGER_TAG, "An error ocurred obtaiing the service auth info: $exception")
                    callback.onError(exception)
                }
            })
        } else {
            callback.onSuccess(
                UCUser(
                    CommonServiceUser(
                        service.getUserId()
                    )
                )
            )
        }
    }

    /**
     * Puts the cached user into currentUser first, then, if the service is still authorized, runs
     * performBackendLogin to refresh it. A null service does nothing. A failed refresh is only
     * logged and leaves the cached user in place unless the sign-in failure cleared it.
     */
    fun reloadPreviousSession(service: CommonServiceManager?, context: Context) {
        service?.let { commonService ->
            val localCache = UCAccountCache(context)
            Log.d(ACCOUNT_MANAGER_TAG, "We will try load user from cache")
            this.currentUser = localCache.loadCachedUser()
            Log.d(ACCOUNT_MANAGER_TAG, "Loaded backend user id from cache: ${currentUser?.backendUser?.userId}")

            Log.d(ACCOUNT_MANAGER_TAG, "Will try to reload session with service: ${commonService.getServiceName()}")
            if (commonService.isAuthorized()) {
                Log.d(ACCOUNT_MANAGER_TAG, "Service is authorized. Now we will perform backend login")
                performBackendLogin(commonService, context,
                    object: LoginResultCallback {
                        override fun onSuccess(user: UCUser) {
                            Log.d(ACCOUNT_MANAGER_TAG, "Finished performing backend login. Retrieved UC user: ${user.backendUser?.userId}")
                            // The legacy session record is written only when the backend user has
                            // an email, since the email names the document.
                            user.backendUser?.email?.let { email ->
                                saveLegacyLastLogin(email, commonService)
                            }
                        }

                        override fun onError(error: Throwable) {
                            Log.d(ACCOUNT_MANAGER_TAG, "Could not load previous session")
                        }
                    })
            }
        }
    }

    /**
     * accept picks the acceptInvite callable, otherwise leaveTeam, and neither call sends data. On
     * success the team is reloaded and the same success string is returned for either choice once
     * the reload calls back, without looking at its result. A failed call passes its exception, or
     * a generic one if none is set.
     */
    fun respondToTeamInvite(accept: Boolean, callback: (Result<String>) -> Unit) {
        val callableFn = if (accept) {
            "acceptInvite"
        } else {
            "leaveTeam"
        }

        FirebaseFunctions.getInstance()
            .getHttpsCallable(callableFn)
            .call()
            .addOnCompleteListener { commonServiceInviteCall ->
                if (commonServiceInviteCall.isSuccessful) {
                    loadTeamInformation {
                        callback(Result.success("Invite accepted"))
                    }
                } else {
                    callback(Result.failure(commonServiceInviteCall.exception ?: Exception("Unknown error")))
                }
            }
    }

    /**
     * Only the stored cache is cleared; currentUser and any team observer registration stay as
     * they are.
     */
    fun logout(context: Context) {
        UCAccountCache(context).clear()
    }

    /**
     * Uses set to overwrite the email-named document in legacy-user-sessions with the current
     * time, service id, platform, pro flag and upload count. The write is not awaited and its
     * outcome is not checked.
     */
    internal fun saveLegacyLastLogin(email: String, commonService: CommonServiceManager) {
        val loginData = HashMap<String, Any>()
        loginData.put("lasLogin", Timestamp(Date()))
        loginData.put("serviceType", commonService.getServiceId())
        loginData.put("osType", "Android")
        loginData.put("isPRO", SchoolCamApp.getInstance().isProVersion())
        loginData.put("photoCount", SchoolCamApp.getInstance().prefs.itemsUploaded())

        FirebaseFirestore.getInstance().collection("legacy-user-sessions").document(email)
            .set(loginData)
    }

    /**
     * Called for teams registered in loadTeamInformation; swaps the new team into currentUser, or
     * does nothing when no user is loaded.
     */
    override fun teamInformationWasUpdated(team: Team) {
        Log.d(ACCOUNT_MANAGER_TAG, "Detected changes in team information")
        this.currentUser?.let {
            it.team = team
        }
    }
}
