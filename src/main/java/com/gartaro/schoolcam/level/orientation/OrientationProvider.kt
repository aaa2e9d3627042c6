/*
 * Turns accelerometer events into an Orientation, a pitch and a balance, and passes them with an
 * azimuth to the one listener set by startListening. Magnetometer events only update the stored
 * field vector. The next accelerometer event combines that vector with gravity to get the azimuth.
 */
package com.gartaro.schoolcam.level.orientation

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.atan2
import kotlin.math.sqrt

/**
 * Reads the accelerometer (and the magnetometer, for the azimuth) and reports in degrees the
 * device's pitch, its balance (the tilt of the edge that points up) and its azimuth.
 */
class OrientationProvider private constructor(context: Context) : SensorEventListener {
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val accelerometer: Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    private val magnetometer: Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
    private var listener: OrientationListener? = null
    /**
     * The latest magnetometer reading; it is null until one arrives, and the azimuth is 0 until
     * then.
     */
    private var geomagnetic: FloatArray? = null

    /**
     * Only the accelerometer is required; without a magnetometer everything still works and the
     * azimuth stays 0.
     */
    fun isSupported() = accelerometer != null

    fun isListening() = listener != null

    fun startListening(listener: OrientationListener) {
        this.listener = listener
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI)
        magnetometer?.let { sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI) }
    }

    fun stopListening() {
        // Unregisters from both sensors at once.
        sensorManager.unregisterListener(this)
        listener = null
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor.type == Sensor.TYPE_MAGNETIC_FIELD) {
            // Copied so that later events cannot change the stored reading.
            geomagnetic = event.values.clone()
            return
        }
        val (x, y, z) = event.values
        // Pitch is the angle of gravity out of the screen plane. Upright with (1.7, 9.65, 0) it is
        // atan2(0, 9.80) = 0°; lying flat with (0, 0, 9.81) it is 90°, which gives LANDING.
        val pitch = degrees(atan2(z, sqrt(x * x + y * y)))
        val orientation = when {
            pitch > 60 || pitch < -60 -> Orientation.LANDING
            // Within ±60° of pitch, the upward edge is picked by whichever of x and y carries more
            // gravity, with y winning ties: (1.7, 9.65) is TOP and (9.8, 0) is LEFT.
            y >= kotlin.math.abs(x) -> Orientation.TOP
            -y >= kotlin.math.abs(x) -> Orientation.BOTTOM
            x > 0 -> Orientation.LEFT
            else -> Orientation.RIGHT
        }
        val balance = when (orientation) {
            // Balance is the angle of gravity from the upward edge's axis, signed so that level
            // reads 0; for TOP with (1.7, 9.65), atan2(1.7, 9.65) ≈ 10°.
            Orientation.TOP -> degrees(atan2(x, y))
            Orientation.BOTTOM -> degrees(atan2(-x, -y))
            Orientation.LEFT -> degrees(atan2(-y, x))
            Orientation.RIGHT -> degrees(atan2(y, -x))
            Orientation.LANDING -> degrees(atan2(x, z))
        }
        listener?.onOrientationChanged(orientation, pitch, balance, azimuth(event.values))
    }

    private fun azimuth(gravity: FloatArray): Float {
        val rotation = FloatArray(9)
        // The azimuth is 0 when there is no field reading yet or when no rotation matrix can be
        // built from the two vectors. Otherwise it is getOrientation's first value, converted to
        // degrees between -180 and 180.
        val field = geomagnetic ?: return 0f
        if (!SensorManager.getRotationMatrix(rotation, null, gravity, field)) return 0f
        return degrees(SensorManager.getOrientation(rotation, FloatArray(3))[0])
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

    private fun degrees(radians: Float) = Math.toDegrees(radians.toDouble()).toFloat()

    companion object {
        // Each call builds a new provider on the application context, so the provider holds no
        // activity.
        @JvmStatic
        fun getInstance(context: Context) = OrientationProvider(context.applicationContext)
    }
}
