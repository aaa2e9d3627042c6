/*
 * Activity helpers that show dialogs: an upgrade prompt that opens a purchase screen, a help
 * notice about QR codes, and a prompt that asks for storage write permission. Each builds an
 * AlertDialog and shows it at once, and where a negative button exists it only dismisses the
 * dialog.
 */
package com.gartaro.schoolcam.utils

import android.Manifest
import android.app.Activity
import android.content.Intent

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat

import com.gartaro.schoolcam.R
import com.gartaro.schoolcam.activities.PurchaseActivity
import com.gartaro.schoolcam.activities.SchoolCamPurchaseActivity
import com.gartaro.schoolcam.app.SchoolCamApp

/**
 * message is a string resource id used as the dialog body. The title is always R.string.upgrade.
 */
internal fun Activity.showProDialog(message: Int) {
    AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
        .setTitle(R.string.upgrade)
        .setMessage(message)
        .setPositiveButton(R.string.upgrade_options) { _, _ ->
            if (SchoolCamApp.getInstance().isSchoolCam) {
                startActivity(Intent(this, SchoolCamPurchaseActivity::class.java))
            } else {
                startActivity(Intent(this, PurchaseActivity::class.java))
            }
        }
        .setNegativeButton(R.string.not_now, null)
        .show()
}

internal fun Activity.showHelpQrCodeDialog() {
    AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
        .setTitle("Help QR Code")
        .setMessage("Explain how to use QR Code")
        .setPositiveButton(getString(R.string.action_ok), null)
        .show()
}

fun Activity.showAskForStoragePermissionDialog(requestCode: Int) {
    androidx.appcompat.app.AlertDialog.Builder(this)
        .setTitle(getString(R.string.title_permission_needed))
        .setMessage(
            getString(R.string.storage_permission_needed)
        )
        .setPositiveButton(getString(R.string.action_ok)) { _, _ ->
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), requestCode)
        }
        .setNegativeButton(getString(R.string.cancel), null)
        .create().show()
}
