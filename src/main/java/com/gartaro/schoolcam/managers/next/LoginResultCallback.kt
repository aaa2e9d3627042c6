/*
 * Lets a login flow report either the signed-in UCUser or the error.
 */
package com.gartaro.schoolcam.managers.next

// ログイン結果通知用
interface LoginResultCallback {
    fun onSuccess(user: UCUser)
    fun onError(e: Throwable)
}
