/*
 * Builds the auth payload for a cloud storage service. getServiceAuthInfo asks the service manager
 * for its current access token asynchronously. It pairs the token with the manager's client id and
 * a provider id looked up from its service id, then passes the result to a
 * ServiceAuthInfoCallback. prepareRequestMap later nests the four fields under an "auth" key for a
 * request.
 */
package com.gartaro.schoolcam.managers.next

import android.util.Log
import com.gartaro.datasourceframework.servicemanager.AccessTokenCallBack
import com.gartaro.datasourceframework.servicemanager.CommonServiceManager
import kotlinx.serialization.Serializable

@Serializable
data class ServiceAuthInfo(
    val provider: String,
    var accessToken: String? = null,
    val clientId: String,
    val clientType: String = "ios"
) {

    companion object {

        fun getServiceAuthInfo(service: CommonServiceManager, callback: ServiceAuthInfoCallback) {
            Log.d("ACCOUNT_MANAGER_TAG", "Will try to obtain current token")

            service.getCurrentAccessToken(object : AccessTokenCallBack() {
                override fun onTokenReceived(token: String) {
                    Log.d("ACCOUNT_MANAGER_TAG", "Token obtained correctly")
                    val clientId = service.clientId
                    val provider = ServiceProviderId.getProviderId(service)
                    // A service whose id maps to no provider fails through onError, even though
                    // its token was obtained.
                    if (provider != null) {
                        val serviceAuthInfo = ServiceAuthInfo(
                            provider = provider.id,
                            accessToken = token,
                            clientId = clientId
                        )
                        callback.onSuccess(serviceAuthInfo)
                    } else {
                        Log.e("Auth info", "Provider id not found!")
                        callback.onError(Exception("Provider id not found"))
                    }
                }

                // Token failures pass the manager's exception through unchanged.
                override fun onError(exception: Exception) {
                    Log.e("ACCOUNT_MANAGER_TAG", "Error getting token: $exception")
                    callback.onError(exception)
                }
            })
        }
    }

    /**
     * accessToken must be set before this call, or the !! throws. The result looks like {"auth":
     * {"provider": "google", "accessToken": ..., "clientId": ..., "clientType": "ios"}}.
     */
    fun prepareRequestMap(): Map<String, Map<String, String>> {
        return mapOf(
            "auth" to mapOf(
                "provider" to provider,
                "accessToken" to accessToken!!,
                "clientId" to clientId,
                "clientType" to clientType
            )
        )
    }
}
