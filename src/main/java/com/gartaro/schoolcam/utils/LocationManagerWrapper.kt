/*
 * Streams high-accuracy fused location updates to a listener, each paired with a reverse-geocoded
 * address. startLocationUpdates first checks both location permissions and, if they are missing,
 * either requests them or, after a recorded denial, only logs. The host activity must forward its
 * permission result to onRequestPermissionsResult, which restarts updates on a grant or stores the
 * denial in private preferences. Each location delivered on the main looper passes through
 * setLastLocation, which geocodes on a new thread and posts back to the main thread;
 * stopLocationUpdates unregisters the stored callback.
 */
package com.gartaro.schoolcam.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.gartaro.schoolcam.app.SchoolCamApp
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import java.util.Locale

private const val FIVE_SECONDS_UPDATE_LOCATION = 5000L
/**
 * Nothing in this class resets this flag to false, so once stored, later startLocationUpdates
 * calls stop prompting.
 */
private const val LOCATION_PERMISSION_DENIED_KEY = "location_permission_denied"

class LocationManagerWrapper(private val context: Context) {

    private val fusedLocationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(context)
    private val LOCATION_PERMISSION_REQUEST_CODE = 1001
    /**
     * Kept so stopLocationUpdates removes the same callback that was registered; null until
     * updates start.
     */
    private var locationCallback: LocationCallback? = null

    private val preferences: SharedPreferences =
        context.getSharedPreferences("location_preferences", Context.MODE_PRIVATE)

    var locationUpdateListener: LocationUpdateListener? = null

    fun startLocationUpdates(fromActivity: Activity) {
        if (!hasLocationPermission()) {
            val locationWasDenied = preferences.getBoolean(LOCATION_PERMISSION_DENIED_KEY, false)
            // Neither branch reaches the listener; the request's outcome arrives later through
            // onRequestPermissionsResult.
            if (locationWasDenied) {
                Log.d("Location Manager Wrapper", "Location was denied")
            } else {
                requestLocationPermission(fromActivity)
            }

            return
        }

        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                // A batch can hold several locations; each starts its own geocoding thread, so the
                // listener gets them in the order their lookups finish.
                for (location in locationResult.locations) {
                    setLastLocation(location)
                }
            }
        }

        // Asks for a fix every 5000 ms but accepts updates as often as every 2500 ms.
        val locationRequest =
            LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, FIVE_SECONDS_UPDATE_LOCATION)
                .setMinUpdateIntervalMillis(FIVE_SECONDS_UPDATE_LOCATION / 2)
                .build()

        // Results arrive on the main looper; setLastLocation calls the listener back on the main
        // thread.
        fusedLocationClient.requestLocationUpdates(
            locationRequest,
            locationCallback!!,
            Looper.getMainLooper()
        )
    }

    private fun hasLocationPermission(): Boolean {
        // Both must be granted; coarse alone counts as missing and leads to a new request.
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
    }


    private fun requestLocationPermission(fromActivity: Activity) {
        Log.d("Location Manager Wrapper", "Will request location permission")
        ActivityCompat.requestPermissions(
            fromActivity,
            // Android asks for fine location only together with coarse.
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            LOCATION_PERMISSION_REQUEST_CODE
        )
    }

    /**
     * Only grantResults[0], the fine-location entry given the order requested, decides the
     * outcome; an empty array counts as a denial.
     */
    fun onRequestPermissionsResult(
        requestCode: Int,
        grantResults: IntArray,
        fromActivity: Activity
    ) {
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates(fromActivity)
            } else {
                Toast.makeText(
                    fromActivity,
                    "Location permission is required to access location updates",
                    Toast.LENGTH_LONG
                ).show()
                // Written with apply, so it is saved asynchronously; from then on
                // startLocationUpdates only logs.
                preferences.edit().putBoolean(LOCATION_PERMISSION_DENIED_KEY, true).apply()
            }
        }
    }

    /**
     * Only one address is requested, on a worker thread as the geocoder may wait on the network;
     * the listener is called back on the main thread. If geocoding throws, the error is logged and
     * the listener still gets the location with a null address.
     */
    private fun setLastLocation(location: Location) = Thread {
        val geocoder = Geocoder(context, Locale.getDefault())
        val addresses = try {
            // A null or empty result gives a null address, the same as a thrown exception.
            geocoder.getFromLocation(location.latitude, location.longitude, 1)
        } catch (e: Exception) {
            Log.e(SchoolCamApp.TAG, "Error getting address", e)
            null
        }

        val address = addresses?.firstOrNull()
        Handler(Looper.getMainLooper()).post { locationUpdateListener?.onLocationUpdated(location, address) }
    }.start()

    fun stopLocationUpdates() {
        locationCallback?.let {
            fusedLocationClient.removeLocationUpdates(it)
        }
    }

    /**
     * Only onLocationUpdated is called from this class; the address defaults to null when a caller
     * omits it.
     */
    interface LocationUpdateListener {
        fun onLocationUpdated(location: Location, address: Address? = null)
        fun gpsNotEnabled()
        fun askForPermission()
    }
}
