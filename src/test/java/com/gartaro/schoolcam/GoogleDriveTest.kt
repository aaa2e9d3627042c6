package com.gartaro.schoolcam

import android.view.View
import com.gartaro.datasourceframework.servicemanager.GDriveServiceManager
import com.gartaro.schoolcam.activities.LoginActivity
import com.gartaro.schoolcam.activities.UploadsActivity
import com.gartaro.schoolcam.app.SchoolCamApp
import com.gartaro.schoolcam.managers.next.UCAccountManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GoogleDriveTest {
    @Test
    fun signInWithGoogleDriveOpensTheUploads() {
        Host.cloud
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.onGDriveLogin(View(login))
        Host.pickGoogleAccount(login, "ann@school.example")

        Host.waitFor("the uploads screen") { shadowOf(login).nextStartedActivity?.component?.className == UploadsActivity::class.java.name }
        val service = SchoolCamApp.getInstance().serviceManager as GDriveServiceManager
        assertTrue(service.isAuthorized)
        assertEquals("ann@school.example", service.userId)
        assertEquals("ann@school.example", UCAccountManager.currentUser?.firebaseUser?.email)
    }
}
