/*
 * Checks the launch screen. Before any sign-in the app has no service manager and LoginActivity
 * shows the Google Drive button text. After a Google sign-in, a fresh LoginActivity finishes at
 * once and starts the camera instead.
 */
package com.gartaro.schoolcam

import android.widget.Button
import com.gartaro.schoolcam.activities.CameraActivity
import com.gartaro.schoolcam.activities.LoginActivity
import com.gartaro.schoolcam.app.SchoolCamApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LauncherTest {
    @Test
    fun launcherOpensThroughTheAppAndShowsTheSignInButtons() {
        val app = RuntimeEnvironment.getApplication() as SchoolCamApp
        assertNull(app.serviceManager)
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals(activity.getString(R.string.login_gdrive), activity.findViewById<Button>(R.id.btnGdrive).text.toString())
    }

    @Test
    fun aSignedInUserStartsAtTheCamera() {
        signInWithGoogle("lena@school.example")
        val launcher = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // With a signed-in user the launcher closes itself instead of showing the buttons.
        assertTrue(launcher.isFinishing)
        launcher.started(CameraActivity::class.java)
    }
}
