/*
 * Builds a UCGroup from a document's field map, using the document id as groupId. The Timestamp is
 * converted to java.util.Date, and @Contextual means a Date serializer must be registered when
 * serializing.
 */
package com.gartaro.schoolcam.managers.next

import com.google.firebase.Timestamp
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable
import java.util.Date

@Serializable
data class UCGroup(
    val groupId: String,
    val name: String,
    val email: String,
    val teamId: String,
    val users: List<String>,
    @Contextual val createdAt: Date
){
    companion object {
        /**
         * Returns null when the map is null or any of the five fields is missing or has the wrong
         * type, so a partial group is never built.
         */
        fun from(dataMap: Map<String, Any>?, documentId: String): UCGroup? {
            if (dataMap != null ) {
                val name = dataMap["name"] as? String
                val email = dataMap["email"] as? String
                val teamId = dataMap["teamId"] as? String
                // The cast checks only that the value is a List, so non-string elements are not
                // caught here.
                @Suppress("UNCHECKED_CAST")
                val users = dataMap["users"] as? List<String>
                val createdAt = dataMap["createdAt"] as? Timestamp

                if (name != null && email != null && teamId != null && users != null && createdAt != null) {
                    val createdAtDate = createdAt.toDate()

                    return UCGroup(
                        groupId = documentId,
                        name = name,
                        email = email,
                        teamId = teamId,
                        users = users,
                        createdAt = createdAtDate
                    )
                } else {
                    println("Warning: One of the properties of a group is not present")
                    return null
                }

            }
            return null
        }
    }
}
