/*
 * Stand-in for the team backend's Cloud Functions, which can't be had here. Each callable that the
 * app names does its work against the Firestore stand-in: loginWithToken finds or creates the user
 * of the service account (the sign-in stand-ins hand out the account's email as its access token)
 * and mints a custom token for the Auth stand-in; acceptInvite and leaveTeam change the signed-in
 * user's record.
 */
package com.google.firebase.functions

import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot
import org.json.JSONObject

class FirebaseFunctions private constructor() {
    fun getHttpsCallable(name: String): HttpsCallableReference = HttpsCallableReference(name)

    companion object {
        private val instance = FirebaseFunctions()

        @JvmStatic
        fun getInstance(): FirebaseFunctions = instance
    }
}

class HttpsCallableReference internal constructor(private val name: String) {
    private val users = FirebaseFirestore.getInstance().collection("users")

    fun call(): Task<HttpsCallableResult> = call(null)

    /**
     * The work runs at once on the caller's thread and the task is already complete, whereas the
     * real client completes it later with the server's reply.
     */
    fun call(data: Any?): Task<HttpsCallableResult> = try {
        Tasks.forResult(HttpsCallableResult(when (name) {
            "loginWithToken" -> loginWithToken((data as JSONObject).getJSONObject("auth"))
            "acceptInvite" -> updateSignedInUser { it + ("teamInvite" to "accepted") }
            "leaveTeam" -> updateSignedInUser { it - "teamId" - "teamInvite" }
            else -> throw FirebaseFunctionsException("Function $name not found")
        }))
    } catch (e: Exception) {
        // Any exception, such as a ClassCastException when data is not a JSONObject, fails the
        // task as it is, whereas the real client reports FirebaseFunctionsException.
        Tasks.forException(e)
    }

    private fun loginWithToken(auth: JSONObject): Map<String, Any?> {
        val email = auth.optString("accessToken").ifEmpty { throw FirebaseFunctionsException("unauthenticated") }
        val found = users.whereEqualTo("email", email).get().result.documents.firstOrNull()
        val reference = found?.let { users.document(it.id) }
            ?: users.add(mapOf("email" to email, "provider" to auth.optString("provider"))).result
        val record = reference.get().result
        val claims = JSONObject().put("uid", record.id).put("email", email).toString()
        return mapOf(
            "idToken" to Base64.encodeToString(claims.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP),
            "user" to mapOf("id" to record.id, "data" to record.data)
        )
    }

    private fun updateSignedInUser(change: (Map<String, Any?>) -> Map<String, Any?>): Map<String, Any?> {
        val uid = FirebaseAuth.getInstance().currentUser?.uid ?: throw FirebaseFunctionsException("unauthenticated")
        val reference = users.document(uid)
        reference.set(change(reference.get().result.data.orEmpty()))
        return mapOf("ok" to true)
    }
}

class HttpsCallableResult internal constructor(val data: Any?)

class FirebaseFunctionsException(message: String) : Exception(message)
