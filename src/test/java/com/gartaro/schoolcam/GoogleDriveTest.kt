/*
 * Checks Google Drive sign-in from the login screen. A picked account leads to the uploads screen,
 * with the service authorized and both the service and the backend user on that email. A cancelled
 * account picker instead hides the progress overlay and shows the login error toast.
 */
package com.gartaro.schoolcam

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import com.gartaro.datasourceframework.servicemanager.GDriveServiceManager
import com.gartaro.schoolcam.activities.LoginActivity
import com.gartaro.schoolcam.activities.UploadsActivity
import com.gartaro.schoolcam.app.SchoolCamApp
import com.gartaro.schoolcam.managers.next.UCAccountManager
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.Status
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GoogleDriveTest {
    @Test
    fun signInWithGoogleDriveOpensTheUploads() {
        Host.cloud
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.onGDriveLogin(View(login))
        Host.pickGoogleAccount(login, "ann@school.example")

        // Sign-in continues in background work, so the test waits for the uploads screen to be
        // started.
        Host.waitFor("the uploads screen") { shadowOf(login).nextStartedActivity?.component?.className == UploadsActivity::class.java.name }
        val service = SchoolCamApp.getInstance().serviceManager as GDriveServiceManager
        assertTrue(service.isAuthorized)
        assertEquals("ann@school.example", service.userId)
        assertEquals("ann@school.example", UCAccountManager.currentUser?.firebaseUser?.email)
    }

    @Test
    fun backingOutOfTheAccountPickerFreesTheLoginScreenWithAMessage() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.onGDriveLogin(View(login))
        val picker = shadowOf(login).nextStartedActivityForResult
        // The cancelled result carries a status of SIGN_IN_CANCELLED under the same key that
        // pickGoogleAccount fills on success.
        shadowOf(login).receiveResult(picker.intent, Activity.RESULT_CANCELED,
            Intent().putExtra("googleSignInStatus", Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)))
        // Runs the main looper so the overlay and the toast are updated before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, login.findViewById<View>(R.id.hudLayout).visibility)
        assertEquals(login.getString(R.string.error_login_name), ShadowToast.getTextOfLatestToast())
    }
}
