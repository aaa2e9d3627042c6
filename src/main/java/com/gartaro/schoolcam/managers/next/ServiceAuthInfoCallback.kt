/*
 * Receives getServiceAuthInfo's outcome: built auth info or the failure.
 */
package com.gartaro.schoolcam.managers.next

interface ServiceAuthInfoCallback {

    fun onSuccess(authInfo: ServiceAuthInfo)

    fun onError(exception: Exception)
}
