/*
 * End-to-end Robolectric tests of team data in Firestore. Documents are written through the
 * Firestore SDK into users, teams, team-groups, team-albums and legacy-exception-domains; then a
 * user signs in through the login screen, and Host.pickGoogleAccount answers the account choice.
 * The first test checks that a pending invite is accepted, and that team name, group and team
 * settings reach UCAccountManager.currentUser and the local preferences; it also checks that a
 * team album is listed, that an upload into it adds a feed post, and that deleting the photo
 * removes the post. Asynchronous loads are awaited with Host.waitFor. The other tests cover a team
 * document that fails to load and Pro granted by exception domain.
 */
package com.gartaro.schoolcam

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.gartaro.schoolcam.activities.FoldersActivity
import com.gartaro.schoolcam.activities.LoginActivity
import com.gartaro.schoolcam.activities.UploadsActivity
import com.gartaro.schoolcam.app.SchoolCamApp
import com.gartaro.schoolcam.managers.next.UCAccountManager
import com.gartaro.schoolcam.managers.next.settings.UCSettingsCameraResolution
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TeamTest {
    private val db get() = FirebaseFirestore.getInstance()
    private val app get() = SchoolCamApp.getInstance()

    /**
     * Reads the Task's result right after set(), which holds only if the write has completed by
     * then; Task.getResult throws on an unfinished task.
     */
    private fun set(path: String, id: String, data: Map<String, Any?>) = db.collection(path).document(id).set(data).result

    @Test
    fun aTeamMemberGetsTheTeamItsSettingsAndAlbums_andUploadsPostToTheFeed() {
        val email = "kim@school.example"
        // The album's folder is created under the account's local directory before sign-in, so
        // that folderId can look it up later.
        File(Host.account(email), "Sports day").mkdirs()
        Host.cloud
        set("users", "u-kim", mapOf("email" to email, "teamId" to "team-1", "teamInvite" to "pending"))
        set("teams", "team-1", mapOf("name" to "Greenfield", "createdAt" to Timestamp(Date()), "createdBy" to "u-owner", "ownerId" to "u-owner",
            "settings" to mapOf("annotations.enabled" to true, "annotations.fontColor" to "FF0000", "camera.promptForFileDetails" to true,
            "camera.resolution" to 1)))
        set("team-groups", "g-1", mapOf("name" to "Staff", "email" to "staff@school.example", "teamId" to "team-1", "users" to listOf("u-kim"), "createdAt" to Timestamp(Date())))

        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.onGDriveLogin(View(login))
        Host.pickGoogleAccount(login, email)
        // A "pending" teamInvite makes the app ask the user after sign-in; pressing the positive
        // button must save "accepted" on the user document.
        Host.waitFor("the invite") { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().press(AlertDialog.BUTTON_POSITIVE)
        login.started(UploadsActivity::class.java)
        assertEquals("accepted", db.collection("users").document("u-kim").get().result.data!!["teamInvite"])

        val user = UCAccountManager.currentUser!!
        assertEquals("Greenfield", user.team!!.name)
        // single() holds because u-kim is listed in exactly one group, g-1.
        assertEquals("Staff", user.backendUser!!.groups!!.single().name)
        // The team's "FF0000" font colour is parsed into an opaque colour, which equals Color.RED
        // (0xFFFF0000).
        assertEquals(Color.RED, app.prefs.annotationsTextColor)
        // The stored camera.resolution of 1 must read back as MEDIUM.
        assertEquals(UCSettingsCameraResolution.MEDIUM, user.team!!.settings.cameraResolution)
        // The team's annotation settings must reach the local preferences, not only the team
        // object.
        assertTrue(app.prefs.showAnnotationsScreen)

        // The album document is written only after sign-in, so the folders screen has to fetch
        // albums when it opens rather than rely on data loaded at login.
        val albumFolderId = folderId("Sports day")
        set("team-albums", "album-1", mapOf("name" to "Sports day", "teamId" to "team-1", "users" to listOf("u-kim"), "status" to "active",
            "createdAt" to Timestamp(Date()), "folder" to mapOf("id" to albumFolderId, "provider" to "google")))
        val folders = Robolectric.buildActivity(FoldersActivity::class.java).setup().get()
        val list = folders.findViewById<RecyclerView>(R.id.rvFolders)
        Host.waitFor("the team albums") {
            (0 until list.adapter!!.itemCount).any { list.row(it).findViewById<TextView>(R.id.itemText)?.text == "Sports day" }
        }

        // Passing album-1 as the destination's album id is what ties the coming upload to the feed
        // post queried below.
        app.prefs.setCurrentDestinationFolder(albumFolderId, "Sports day", "album-1", null)
        uploadPhoto("race.jpg")
        Host.waitFor("the feed post") { !db.collection("feed").whereEqualTo("albumId", "album-1").get().result.isEmpty }
        val post = db.collection("feed").whereEqualTo("albumId", "album-1").get().result.documents.single().data!!
        assertEquals("u-kim", post["uploadedBy"])
        assertEquals("race.jpg", post["fileName"])

        val log = Robolectric.buildActivity(com.gartaro.schoolcam.activities.LogGalleryActivity::class.java).setup().get()
        // Row 0 of the log grid is the date header, so row 1 is the uploaded photo.
        log.findViewById<RecyclerView>(R.id.recyclerView).row(1).findViewById<android.widget.ImageView>(R.id.imageView).performClick()
        val viewer = Robolectric.buildActivity(com.gartaro.schoolcam.activities.ImageViewerActivity::class.java,
            log.started(com.gartaro.schoolcam.activities.ImageViewerActivity::class.java).intent).setup().get()
        viewer.onOptionsItemSelected(org.robolectric.fakes.RoboMenuItem(R.id.mnDelete))
        ShadowDialog.getLatestDialog().press(AlertDialog.BUTTON_POSITIVE)
        // Deleting the photo in the viewer must also remove its feed post.
        Host.waitFor("the post's removal") { db.collection("feed").whereEqualTo("albumId", "album-1").get().result.isEmpty }
    }

    @Test
    fun aTeamThatCannotBeReadFailsItsLoadAndTheUserGoesOnWithoutIt() {
        set("users", "u-ned", mapOf("email" to "ned@school.example", "teamId" to "team-2"))
        set("teams", "team-2", mapOf("createdBy" to "u-owner"))
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.onGDriveLogin(View(login))
        Host.pickGoogleAccount(login, "ned@school.example")
        login.started(UploadsActivity::class.java)
        assertEquals(null, UCAccountManager.currentUser!!.team)
    }

    @Test
    fun aUserWithoutATeamIsProOnlyOnAnExceptionDomain() {
        set("legacy-exception-domains", "d-1", mapOf("domain" to "partner.example"))
        signInWithGoogle("lou@school.example")
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(app.isProVersion)
        // lou has no users document here, so the backend user is expected to carry no invite.
        assertEquals(null, UCAccountManager.currentUser!!.backendUser!!.teamInvite)

        // Logging out before the second sign-in makes sure the domain check runs for max's account
        // and not lou's.
        app.serviceManager.logout()
        signInWithGoogle("max@partner.example")
        // The Pro flag is set asynchronously after the domain lookup, so it is awaited rather than
        // asserted at once.
        Host.waitFor("the domain check") { app.isProVersion }
    }
}
