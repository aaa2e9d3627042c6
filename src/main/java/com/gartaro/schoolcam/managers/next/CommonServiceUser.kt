/*
 * Carries a service user as a serializable record: a required userId plus optional mutable
 * profile, permission, token and storage fields.
 */
package com.gartaro.schoolcam.managers.next

import kotlinx.serialization.Serializable

@Serializable
data class CommonServiceUser(
    val userId: String // 必須
) {
    // オプションのそのほかの情報
    var userName: String? = null
    /**
     * Properties declared in the body sit outside the constructor, so data-class equals, hashCode,
     * toString and copy ignore them.
     */
    var emailAddress: String? = null
    var displayName: String? = null
    var profileImageUrl: String? = null
    var permissionType: String? = null // enumでもいいかも

    // ユーザトークン情報
    var accessToken: String? = null

    // ユーザのストレージ情報
    var usedStorage: Long = 0
    var availableStorage: Long = 0

    //  PermissionType
    companion object {
        const val GFM_USER_PERMISSION_TYPE_OWNER = "owner"
        const val GFM_USER_PERMISSION_TYPE_READER = "reader"
        const val GFM_USER_PERMISSION_TYPE_WRITER = "writer"
    }
}
