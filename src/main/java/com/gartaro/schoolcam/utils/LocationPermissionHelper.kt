/*
 * Stateless helpers an activity uses around location access: a check that fine and coarse location
 * are both granted, three dialogs and a Play services availability test. The rationale dialog
 * starts the system permission request itself, while the settings and GPS dialogs only open system
 * settings screens and report nothing back, so callers must recheck state when the activity
 * resumes. All members sit in the companion object.
 */
package com.gartaro.schoolcam.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.gartaro.schoolcam.R
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

class LocationPermissionHelper {

    companion object {

        /**
         * Both grants are required; coarse alone returns false, the same rule
         * LocationManagerWrapper applies.
         */
        fun isLocationPermissionsGranted(context: Context): Boolean {
            return ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
        }

        /**
         * OK requests fine and coarse location together, with the caller's code. The result then
         * reaches the activity's onRequestPermissionsResult under that code.
         */
        fun showRationaleDialog(activity: Activity, locationPermissionCode: Int) {
            // No negative button is set; dismissing the dialog by back or an outside touch makes
            // no request.
            AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.location_permission_needed))
                .setMessage(activity.getString(R.string.location_permissions_message))
                .setPositiveButton(activity.getString(R.string.action_ok)) { _, _ ->
                    ActivityCompat.requestPermissions(
                        activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                        locationPermissionCode
                    )
                }
                .create().show()
        }

        /**
         * Sends the user to this app's details page in system settings, where permissions are
         * changed by hand; cancel just closes the dialog.
         */
        fun showSettingsDialog(activity: Activity) {
            AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.location_permission_needed))
                .setMessage(activity.getString(R.string.location_permissions_message_settings))
                .setPositiveButton(activity.getString(R.string.action_go_settings)) { _, _ ->
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        // The package scheme URI selects this app's own details page.
                        data = Uri.fromParts("package", activity.packageName, null)
                    }
                    activity.startActivity(intent)
                }
                .setNegativeButton(activity.getString(R.string.action_cancel)) { dialog, _ ->
                    dialog.cancel()
                }
                .create().show()
        }


        /**
         * Opens the system screen for location sources; this method does not itself check whether
         * GPS is off.
         */
        fun showGPSDisabledDialog(activity: Activity) {
            AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.gps_disabled_message))
                .setPositiveButton(activity.getString(R.string.action_go_settings)) { _, _ ->
                    activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
                .setNegativeButton(activity.getString(R.string.action_cancel), null)
                .show()
        }

        /**
         * Any code other than SUCCESS, such as an update being required or services disabled,
         * counts as unavailable; the fused location client comes from Play services.
         */
        fun isGooglePlayServicesAvailable(context: Context): Boolean {
            val googleApiAvailability = GoogleApiAvailability.getInstance()
            val resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context)
            return resultCode == ConnectionResult.SUCCESS
        }
    }

}
