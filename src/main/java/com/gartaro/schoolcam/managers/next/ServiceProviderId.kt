/*
 * Maps the three supported storage providers to and from the datasource service ids used by
 * CommonServiceManager. Any unknown service id maps to null, which isServiceSupported turns into
 * false.
 */
package com.gartaro.schoolcam.managers.next

import com.gartaro.datasourceframework.servicemanager.CommonServiceManager

enum class ServiceProviderId(val id: String) {
    google("google"),
    microsoft("microsoft"),
    dropbox("dropbox");

    companion object {

        /**
         * Matching is exact and case-sensitive: "com.erclab.datasources.dropbox" gives dropbox,
         * and anything else gives null.
         */
        fun getProviderId(serviceId: String): ServiceProviderId? {
            return when (serviceId) {
                "com.erclab.datasources.googledrive" -> {
                    google
                }

                "com.erclab.datasources.dropbox" -> {
                    dropbox
                }

                "com.bitwisesl.datasources.onedrivev2" -> {
                    microsoft
                }

                else -> {
                    null
                }
            }
        }

        /**
         * Delegates to the string overload using the manager's serviceId.
         */
        fun getProviderId(service: CommonServiceManager): ServiceProviderId? {
            return getProviderId(service.serviceId)
        }

        /**
         * This is the inverse of getProviderId(String). The when covers every enum value, so every
         * provider yields an id.
         */
        fun getDatasourceId(providerId: ServiceProviderId): String {
            return when (providerId) {
                google -> {
                    "com.erclab.datasources.googledrive"
                }
                microsoft -> {
                    "com.bitwisesl.datasources.onedrivev2"
                }
                dropbox -> {
                    "com.erclab.datasources.dropbox"
                }
            }
        }

        fun isServiceSupported(serviceId: String): Boolean =
            getProviderId(serviceId) != null

    }
}
