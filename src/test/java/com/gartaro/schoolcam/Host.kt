/*
 * Collects the helpers the UI tests share. Host starts the cloud server, runs the main looper
 * while waiting and answers the Google account picker. The top-level functions sign in, open the
 * camera, upload a photo, look up a folder and buy Pro by driving the real screens and services.
 * Most helpers end in Host.waitFor, so callers can check results as soon as they return.
 * signInWithGoogle comes first for the rest: openCamera calls it, and uploadPhoto, folderId and
 * becomePro use the app's service manager, which stays null until a sign-in. Gallery gives content
 * URIs over files for tests that need media.
 */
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

/** What the tests play of the host: the cloud stand-in, the passing of time and the Google account picker. */
object Host {
    /** Each Robolectric sandbox has its own server class; all serve this run's one folder, and the setting names the latest. */
    val cloud: String
        get() = CloudServer.start(File(System.getProperty("java.io.tmpdir"), "cloud-" + ProcessHandle.current().pid()))

    /**
     * cloud.let forces the server to start before its account folder is asked for.
     */
    fun account(email: String): File = cloud.let { CloudServer.accountFolder(email) }

    /** Runs the main looper until condition holds, as background work and its callbacks finish. */
    fun waitFor(what: String, seconds: Int = 20, condition: () -> Boolean) {
        // The deadline is counted from now, so the default of 20 seconds gives 20,000 ms.
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            // Each pass first runs the queued main-thread tasks, so callbacks posted by background
            // work are delivered before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // The short sleep gives background threads time to post more work before the next
            // pass.
            Thread.sleep(20)
        }
        // Throws an AssertionError naming what was awaited, which fails the calling test.
        fail("Timed out waiting for $what")
    }

    /** The Google account picker answers the sign-in request that the activity started. */
    fun pickGoogleAccount(activity: Activity, email: String) {
        // Takes the next sign-in request the activity recorded, so this must follow the click that
        // starts sign-in.
        val request = shadowOf(activity).nextStartedActivityForResult
        // The result carries the account under type "com.google" together with a success status.
        val result = Intent()
            .putExtra("googleSignInAccount", GoogleSignInAccount.fromAccount(Account(email, "com.google")))
            .putExtra("googleSignInStatus", Status.RESULT_SUCCESS)
        // Delivers the result to the activity as if the picker had closed with RESULT_OK.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result)
    }
}

/** Signs in through the login screen with a Google account, as a user does. */
fun signInWithGoogle(email: String) {
    // Starts the cloud server before the login screen signs in.
    Host.cloud
    val login = org.robolectric.Robolectric.buildActivity(com.gartaro.schoolcam.activities.LoginActivity::class.java).setup().get()
    login.onGDriveLogin(android.view.View(login))
    Host.pickGoogleAccount(login, email)
    // Sign-in is complete only when the backend user has the same email.
    Host.waitFor("the backend login") { com.gartaro.schoolcam.managers.next.UCAccountManager.currentUser?.firebaseUser?.email == email }
}

/** Opens the camera, on the stand-in's cameras, for a user signed in with that Google account, granting what it asks. */
fun openCamera(email: String): com.gartaro.schoolcam.activities.CameraActivity {
    signInWithGoogle(email)
    val app = org.robolectric.RuntimeEnvironment.getApplication()
    // The cameras are installed and both permissions granted before the camera screen is built, so
    // binding finds cameras and asks for nothing.
    camera.StandInCamera.install(app)
    shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO)
    val camera = org.robolectric.Robolectric.buildActivity(com.gartaro.schoolcam.activities.CameraActivity::class.java).setup().get()
    // The last step of binding the back camera gives the zoom slider the camera's range.
    Host.waitFor("the camera") { camera.findViewById<android.widget.SeekBar>(R.id.zoom_seekbar).max > 100 }
    return camera
}

/** Lets CameraX close the cameras before Robolectric resets the device, which fails while a camera is opening. */
fun closeCameras() {
    // shutdownAsync returns a future; waiting on isDone holds the test until every camera is
    // closed.
    val shutdown = androidx.camera.lifecycle.ProcessCameraProvider.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).get().shutdownAsync()
    Host.waitFor("the cameras to close") { shutdown.isDone }
}

/** The device's media store and gallery: content://gallery/<path> serves a file, content://media takes new media. */
class Gallery : android.content.ContentProvider() {
    override fun onCreate() = true
    /**
     * Picks the MIME type by the path's extension: "clip.mp4" gives "video/mp4", and any other
     * extension gives null.
     */
    override fun getType(uri: android.net.Uri) = mapOf("mp4" to "video/mp4", "jpg" to "image/jpeg")[uri.path!!.substringAfterLast('.')]
    /**
     * Opens the file at the URI's path, making its parent folders first, with a mode such as "r"
     * or "w" parsed into descriptor flags.
     */
    override fun openFile(uri: android.net.Uri, mode: String): android.os.ParcelFileDescriptor =
        android.os.ParcelFileDescriptor.open(File(uri.path!!).apply { parentFile!!.mkdirs() }, android.os.ParcelFileDescriptor.parseMode(mode))
    override fun insert(uri: android.net.Uri, values: android.content.ContentValues?): android.net.Uri =
        android.net.Uri.parse("content://media" + File(context!!.cacheDir, "media/" + values!!.getAsString("_display_name")).path)
    /**
     * Queries always answer null, and update and delete below always report one row changed.
     */
    override fun query(uri: android.net.Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
    override fun update(uri: android.net.Uri, v: android.content.ContentValues?, s: String?, a: Array<String>?) = 1
    override fun delete(uri: android.net.Uri, s: String?, a: Array<String>?) = 1

    companion object {
        /**
         * One provider class is registered under two authorities, so gallery and media URIs reach
         * the same file logic.
         */
        fun install() {
            org.robolectric.Robolectric.setupContentProvider(Gallery::class.java, "gallery")
            org.robolectric.Robolectric.setupContentProvider(Gallery::class.java, "media")
        }

        /**
         * The file should be absolute so that its leading slash separates the authority from the
         * path.
         */
        fun uri(file: File): android.net.Uri = android.net.Uri.parse("content://gallery" + file.path)
    }
}

/** Clicks a dialog's button and lets its handler run. */
fun android.app.Dialog.press(which: Int) {
    ((this as? androidx.appcompat.app.AlertDialog)?.getButton(which) ?: (this as android.app.AlertDialog).getButton(which)).performClick()
    // Runs the main looper so work posted by the click finishes before the caller checks.
    shadowOf(android.os.Looper.getMainLooper()).idle()
}

/** A JPEG taken "now" in the queue folder, as the camera leaves it. */
fun photo(name: String, width: Int = 640, height: Int = 480): File {
    val app = com.gartaro.schoolcam.app.SchoolCamApp.getInstance()
    // The file goes into the app's queue folder under the given name.
    val file = File(app.mediaFileManager.getExternalPrivateFolder(com.gartaro.schoolcam.app.SchoolCamApp.QUEUE_FOLDER), name)
    val bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888)
    // One solid colour fills the whole bitmap, 640 by 480 unless sizes are given.
    android.graphics.Canvas(bitmap).drawColor(android.graphics.Color.rgb(200, 120, 40))
    // JPEG at quality 90; use closes the stream even if compress throws.
    file.outputStream().use { bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it) }
    return file
}

/** Lays out a list so that its rows exist, then gives the row at position. */
fun androidx.recyclerview.widget.RecyclerView.row(position: Int): android.view.View {
    // Measures with zero specs, then lays out in a fixed 1080 by 2400 area so rows get bound to
    // positions.
    measure(0, 0)
    layout(0, 0, 1080, 2400)
    // The !! throws if that position has no row in the laid-out area.
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** Waits for the activity to start screen for a result, passing over the screens started before it. */
fun Activity.started(screen: Class<*>): org.robolectric.shadows.ShadowActivity.IntentForResult {
    var found: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
    Host.waitFor("${screen.simpleName} to start") {
        // Pulls recorded starts until one matches or none are left; non-matching starts are used
        // up and later calls will not see them.
        generateSequence { shadowOf(this).nextStartedActivityForResult }.firstOrNull { it.intent.component?.className == screen.name }
            ?.let { found = it }
        found != null
    }
    return found!!
}

/** Takes a photo into the queue and waits until the queue has uploaded it. */
fun uploadPhoto(name: String) {
    val app = com.gartaro.schoolcam.app.SchoolCamApp.getInstance()
    // Counts backed-up files first, so with 3 before, the wait ends at 4.
    val before = com.gartaro.schoolcam.managers.DatabaseManager(app).backedUpFiles.size
    // The broadcast names the photo by its file URI, as the camera reports a taken photo.
    app.sendBroadcast(android.content.Intent(com.gartaro.schoolcam.receivers.MediaAssetReceiver.PHOTO_TAKEN_BROADCAST)
        .putExtra(com.gartaro.schoolcam.receivers.MediaAssetReceiver.MEDIA_URI, android.net.Uri.fromFile(photo(name)).toString()))
    Host.waitFor("the upload of $name") { com.gartaro.schoolcam.managers.DatabaseManager(app).backedUpFiles.size == before + 1 }
}

/** The id under which the signed-in service lists the folder of that name at its top. */
fun folderId(name: String): String {
    var id: String? = null
    // A null folder lists the service's top level.
    com.gartaro.schoolcam.app.SchoolCamApp.getInstance().serviceManager.datasource.getFoldersInFolders(null,
        object : com.gartaro.datasourceframework.datasource.IGetFoldersInFolder {
            // first throws if no top-level folder has that name.
            override fun onResult(folders: List<com.gartaro.datasourceframework.assets.CommonFolder>) { id = folders.first { it.albumName == name }.albumId }
            override fun onError(message: String?) {}
        })
    // The callback must run before getFoldersInFolders returns; otherwise, or after onError, id is
    // still null and the !! throws.
    return id!!
}

/** Buys Pro in the store, the billing stand-in answering this one purchase. */
fun becomePro() {
    val app = com.gartaro.schoolcam.app.SchoolCamApp.getInstance()
    val store = org.robolectric.Robolectric.buildActivity(com.gartaro.schoolcam.activities.PurchaseActivity::class.java).setup().get()
    // The purchase answer is queued before the click, so the purchase the click starts receives
    // it.
    billing.StandInBillingClient.answerNextPurchase()
    store.onUpgradeToPROClick(null)
    // Pro is granted asynchronously, so the test waits until the app reports it.
    Host.waitFor("Pro") { app.isProVersion }
}
