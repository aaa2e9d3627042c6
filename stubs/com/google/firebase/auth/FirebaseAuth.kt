/*
 * Stand-in for Firebase Authentication, a sign-in service that can't be had here. It signs in with
 * the custom tokens that the Functions stand-in mints (a Base64 JSON of uid and email) and keeps
 * the signed-in user for the run.
 */
package com.google.firebase.auth

import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject

class FirebaseAuth private constructor() {
    var currentUser: FirebaseUser? = null
        private set

    fun signInWithCustomToken(token: String): Task<AuthResult> = try {
        val claims = JSONObject(String(Base64.decode(token, Base64.URL_SAFE or Base64.NO_WRAP)))
        val user = FirebaseUser(claims.getString("uid"), claims.optString("email").ifEmpty { null })
        currentUser = user
        Tasks.forResult(AuthResult(user))
    } catch (e: Exception) {
        // Real Firebase rejects a bad token with FirebaseAuthInvalidCredentialsException, but this
        // stub gives a plain IllegalArgumentException.
        Tasks.forException(IllegalArgumentException("The custom token format is incorrect", e))
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}

class AuthResult internal constructor(val user: FirebaseUser)

class FirebaseUser internal constructor(val uid: String, val email: String?)
