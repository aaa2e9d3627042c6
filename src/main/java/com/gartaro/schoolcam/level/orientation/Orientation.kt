/*
 * Names the five poses that OrientationProvider picks from the accelerometer's gravity reading.
 */
package com.gartaro.schoolcam.level.orientation

/**
 * Which edge of the device points up; LANDING when it lies flat.
 */
enum class Orientation {
    LANDING, TOP, RIGHT, BOTTOM, LEFT
}
