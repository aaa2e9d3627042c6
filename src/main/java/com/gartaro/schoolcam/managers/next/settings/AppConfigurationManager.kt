/*
 * Holds a single app-wide flag, isSchoolCam, set to false.
 */
package com.gartaro.schoolcam.managers.next.settings

object AppConfigurationManager {

    val isSchoolCam = false

}
