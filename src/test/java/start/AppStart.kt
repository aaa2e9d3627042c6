/*
 * Runs as a single test to start the app by hand. Each opened screen gets the permission it last
 * asked for granted. A screen that finishes at once and starts another screen of the same package
 * is replaced by that screen, but only once, and never for an outside app. The picture is taken
 * after the main looper is idle. The qualifiers give a 411×891 dp screen at xxhdpi, three pixels
 * per dp, so a window that fills it is drawn as a 1233×2673 pixel PNG.
 */
package start

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import camera.StandInCamera
import cloud.CloudServer
import com.gartaro.schoolcam.Host
import com.gartaro.schoolcam.activities.LoginActivity
import com.gartaro.schoolcam.activities.UploadsActivity
import com.gartaro.schoolcam.started
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start under Robolectric, the Android host here: Robolectric creates SchoolCamApp from
 * the manifest; this starts the cloud stand-in, signs in with the Google account given by
 * -Daccount=<email> (playing the account picker), opens the launcher activity or the activity
 * named by -Dactivity=<class> (or the screen that it hands on to as it finishes), and writes a
 * picture of the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppStart {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The cloud data lives under target/cloud.
        CloudServer.start(File("target/cloud"))
        // The camera is installed before any screen opens, so a camera screen finds it.
        StandInCamera.install(app)
        // An empty property counts as not given, so no sign-in happens.
        System.getProperty("account")?.takeIf { it.isNotEmpty() }?.let { email ->
            val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
            login.onGDriveLogin(View(login))
            Host.pickGoogleAccount(login, email)
            // The sign-in is done when the login screen hands on to the uploads.
            login.started(UploadsActivity::class.java)
        }
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val intent = System.getProperty("activity")?.takeIf { it.isNotEmpty() }
            ?.let { Intent().setClassName(app, if (it.startsWith(".")) app.packageName + it else it) } ?: launcher
        var activity = open(intent)
        val next = shadowOf(activity).nextStartedActivity
        // Follows the next screen only when this one is finishing and the next one belongs to this
        // package.
        if (activity.isFinishing && next?.component?.packageName == app.packageName) activity = open(next)
        val window = activity.window.decorView
        val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(bitmap))
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Opened ${activity.javaClass.name}; picture in target/screen.png")
    }

    /** Opens a screen and grants the permissions that it asks for, as the user does when asked. */
    private fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(screen, intent).setup().get()
        // Only the last permission request is answered, and all of its permissions are granted.
        shadowOf(activity).lastRequestedPermission?.let { asked ->
            shadowOf(activity.application).grantPermissions(*asked.requestedPermissions)
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        }
        // Runs work posted on the main looper, including work after the permission answer, before
        // the screen is returned and drawn.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }
}
