/*
 * Sealed set of two singleton exceptions, so a when over them can be exhaustive.
 */
package com.gartaro.schoolcam.managers.next

sealed class UCAccountLoginError : Exception() {
    object TeamIdNotPresent : UCAccountLoginError()
    object NotLoggedIn : UCAccountLoginError()
}
