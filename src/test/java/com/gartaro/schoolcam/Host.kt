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
