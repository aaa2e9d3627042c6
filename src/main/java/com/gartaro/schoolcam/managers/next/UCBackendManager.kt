/*
 * Process-wide holder of a single UCTeamsManager, created when the object is first accessed and
 * returned by getTeamsManager.
 */
package com.gartaro.schoolcam.managers.next

import com.gartaro.datasourceframework.servicemanager.CommonServiceManager

import unnamed.UCTeamsManager

object UCBackendManager {
    private val teamsManager = UCTeamsManager()

    fun getTeamsManager() = teamsManager

    fun initializeBackend(service: CommonServiceManager) {
    }
}
