/*
 * Receives OrientationProvider's readings in degrees; the calibration callbacks report whether a
 * reset or a save succeeded.
 */
package com.gartaro.schoolcam.level.orientation

interface OrientationListener {
    fun onOrientationChanged(orientation: Orientation, pitch: Float, balance: Float, azimuth: Float)
    fun onCalibrationReset(succeed: Boolean)
    fun onCalibrationSaved(succeed: Boolean)
}
