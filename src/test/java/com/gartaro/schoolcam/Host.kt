package com.gartaro.schoolcam

import android.accounts.Account
import android.app.Activity
import android.content.Intent
import android.os.Looper
import cloud.CloudServer
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Status
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files

/** What the tests play of the host: the cloud stand-in, the passing of time and the Google account picker. */
object Host {
    val cloud: String by lazy { CloudServer.start(Files.createTempDirectory("cloud").toFile()) }

    fun account(email: String): File = cloud.let { CloudServer.accountFolder(email) }

    /** Runs the main looper until condition holds, as background work and its callbacks finish. */
    fun waitFor(what: String, seconds: Int = 20, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("Timed out waiting for $what")
    }

    /** The Google account picker answers the sign-in request that the activity started. */
    fun pickGoogleAccount(activity: Activity, email: String) {
        val request = shadowOf(activity).nextStartedActivityForResult
        val result = Intent()
            .putExtra("googleSignInAccount", GoogleSignInAccount.fromAccount(Account(email, "com.google")))
            .putExtra("googleSignInStatus", Status.RESULT_SUCCESS)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result)
    }
}

/** Signs in through the login screen with a Google account, as a user does. */
fun signInWithGoogle(email: String) {
    Host.cloud
    val login = org.robolectric.Robolectric.buildActivity(com.gartaro.schoolcam.activities.LoginActivity::class.java).setup().get()
    login.onGDriveLogin(android.view.View(login))
    Host.pickGoogleAccount(login, email)
    Host.waitFor("the backend login") { com.gartaro.schoolcam.managers.next.UCAccountManager.currentUser?.firebaseUser?.email == email }
}

/** A JPEG taken "now" in the queue folder, as the camera leaves it. */
fun photo(name: String, width: Int = 640, height: Int = 480): File {
    val app = com.gartaro.schoolcam.app.SchoolCamApp.getInstance()
    val file = File(app.mediaFileManager.getExternalPrivateFolder(com.gartaro.schoolcam.app.SchoolCamApp.QUEUE_FOLDER), name)
    val bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888)
    android.graphics.Canvas(bitmap).drawColor(android.graphics.Color.rgb(200, 120, 40))
    file.outputStream().use { bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it) }
    return file
}
