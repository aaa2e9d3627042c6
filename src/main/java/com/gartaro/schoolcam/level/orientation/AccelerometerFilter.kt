/*
 * Smooths pitch, roll and balance with an exponential moving average that is updated on each
 * updateValues call.
 */
package com.gartaro.schoolcam.level.orientation

class AccelerometerFilter {

    var filteredPitch: Float = 0.0f
        private set

    var filteredRoll: Float = 0.0f
        private set

    var filteredBalance: Float = 0.0f
        private set

    fun updateValues(pitch: Float, roll: Float, balance: Float) {
        // Moves a quarter of the gap each call, so a value starting at 0 and fed 4 becomes 1, then
        // 1.75.
        filteredPitch += (pitch - filteredPitch) * ALPHA

        filteredRoll += (roll - filteredRoll) * ALPHA

        filteredBalance += (balance - filteredBalance) * ALPHA
    }

    companion object {
        private const val ALPHA = 0.25f
    }
}
