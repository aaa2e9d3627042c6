/*
 * Walks the folder choice screens after a Google sign-in. FoldersActivity opens
 * ServiceFolderPickerActivity, which lists folders made on disk in Host's account folder. The
 * picker then creates a subfolder through its add dialog, marks it as a favorite and returns it.
 * That result intent is fed back into FoldersActivity and, through the destination menu, into
 * UploadsActivity, where it ends up among the recent folders. GooglePickerTest instead picks a
 * folder in the Google Drive web page, whose choice arrives through a JavaScript bridge. Both
 * tests also check that entries stored earlier for another account are kept when the new entry is
 * saved.
 */
package com.gartaro.schoolcam

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.gartaro.schoolcam.activities.FoldersActivity
import com.gartaro.schoolcam.activities.ServiceFolderPickerActivity
import com.gartaro.schoolcam.activities.UploadsActivity
import com.gartaro.schoolcam.app.SchoolCamApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FolderChoiceTest {
    @Test
    fun aFolderIsBrowsedCreatedMarkedAndChosen() {
        signInWithGoogle("fay@school.example")
        val home = Host.account("fay@school.example")
        // Two folders at the top, so the picker shows two rows with Beta second; Beta holds one
        // subfolder, so opening it shows one row.
        File(home, "Beta/Sub").mkdirs()
        File(home, "Alpha").mkdirs()
        val app = SchoolCamApp.getInstance()
        // Favorites kept before: another account's, and one saved while nobody was signed in.
        val stored = app.getSharedPreferences(app.packageName, android.content.Context.MODE_PRIVATE)
        stored.edit().putString("favorite_folders", """[{"folderName":"Ida's","folderId":"i1","userId":"ida@school.example","serviceId":"com.erclab.datasources.googledrive"},
            {"folderName":"Nobody's","folderId":"n1","serviceId":"com.erclab.datasources.googledrive"}]""").commit()

        val folders = Robolectric.buildActivity(FoldersActivity::class.java).setup().get()
        val sections = folders.findViewById<RecyclerView>(R.id.rvFolders)
        // Finds the row by its title text instead of a fixed position; first throws if no row
        // carries that text.
        val chooseRow = (0 until sections.adapter!!.itemCount).first {
            (sections.row(it).findViewById<TextView>(R.id.itemText))?.text == app.getString(R.string.title_choose)
        }
        sections.row(chooseRow).performClick()
        // started waits for the picker request, passing over screens started before it.
        val pickerRequest = folders.started(ServiceFolderPickerActivity::class.java)

        val picker = Robolectric.buildActivity(ServiceFolderPickerActivity::class.java, pickerRequest.intent).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.recyclerView)
        // The listing comes from background work, so the main looper is run until both top folders
        // are shown.
        Host.waitFor("the root folders") { list.adapter!!.itemCount == 2 }
        assertEquals("Beta", list.row(1).findViewById<TextView>(R.id.itemText).text)
        list.row(1).performClick()
        Host.waitFor("Beta's folders") { list.adapter!!.itemCount == 1 }

        picker.onOptionsItemSelected(RoboMenuItem(R.id.action_add))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Runs pending main-thread work so the dialog's views exist before its text field is
        // searched.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        findEditText(dialog.window!!.decorView)!!.setText("Field trip")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // A count of zero means the list now shows the new, empty folder; Beta itself would show
        // two rows, Sub and Field trip.
        Host.waitFor("the new folder") { File(home, "Beta/Field trip").isDirectory && list.adapter!!.itemCount == 0 }

        picker.onOptionsItemSelected(RoboMenuItem(R.id.action_favorite))
        // With no view given, the picker returns the folder it is showing, which the name check
        // confirms is the new one.
        picker.onSelect(null)
        val chosen = shadowOf(picker).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals("Field trip", chosen.getStringExtra("FOLDER_NAME"))
        assertTrue(app.prefs.favoriteFolders.any { it.folderName == "Field trip" })
        // The other account's favorite must still be in the stored string after the new favorite
        // is written.
        assertTrue(stored.getString("favorite_folders", "")!!.contains("ida@school.example"))

        // FoldersActivity receives the picker's result and passes the same folder on as its own
        // result.
        shadowOf(folders).receiveResult(pickerRequest.intent, Activity.RESULT_OK, chosen)
        assertEquals("Field trip", shadowOf(folders).resultIntent.getStringExtra("FOLDER_NAME"))
        val uploads = Robolectric.buildActivity(UploadsActivity::class.java).setup().get()
        uploads.onOptionsItemSelected(RoboMenuItem(R.id.mnDestination))
        // The destination menu starts FoldersActivity; feeding the chosen folder back records it
        // among the recent folders.
        shadowOf(uploads).receiveResult(uploads.started(FoldersActivity::class.java).intent, Activity.RESULT_OK, chosen)
        assertTrue(app.prefs.recentFolders.any { it.folderName == "Field trip" })

        // The virtual Shared Drives folder is known by its id's value, also in a copy of the folder.
        File(home.parentFile, ".drives/Staff").mkdirs()
        var drives: List<com.gartaro.datasourceframework.assets.CommonFolder> = emptyList()
        app.serviceManager.datasource.getFoldersInFolders(com.gartaro.datasourceframework.assets.GDriveFolder().apply { albumId = String(StringBuilder("sharedDrivesFolderId")) },
            object : com.gartaro.datasourceframework.datasource.IGetFoldersInFolder {
                override fun onResult(folders: List<com.gartaro.datasourceframework.assets.CommonFolder>) { drives = folders }
                override fun onError(message: String?) = throw AssertionError(message)
            })
        // The Staff folder made under .drives next to the account folder must come back in this
        // listing.
        assertTrue(drives.any { it.albumName == "Staff" })
    }

    /**
     * Depth-first search of the view tree that returns the first EditText it meets, or null if
     * there is none.
     */
    private fun findEditText(view: android.view.View): EditText? = when (view) {
        is EditText -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findEditText(view.getChildAt(it)) }
        else -> null
    }
}

/**
 * Picks a folder in the Google Drive web picker and checks that it is returned by id and kept for
 * the signed-in user alone.
 */
@RunWith(RobolectricTestRunner::class)
class GooglePickerTest {
    @Test
    fun aFolderPickedInTheGooglePickerIsKeptAndChosen() {
        signInWithGoogle("gus@school.example")
        val saved = org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("default", android.content.Context.MODE_PRIVATE)
        // An earlier pick owned by another account, which must survive the new pick and stay out
        // of this user's list.
        saved.edit().putString("GDrivePickedFiles", """[{"filePicked":{"id":"hal-1","name":"Hal's"},"ownerUserId":"hal@school.example"}]""").apply()
        val picker = Robolectric.buildActivity(ServiceFolderPickerActivity::class.java).setup().get()
        picker.onGDrivePickFolder(null)
        val request = picker.started(com.gartaro.schoolcam.activities.GoogleDrivePickerActivity::class.java)
        // The picker request carries the signed-in account's email as its token extra.
        assertEquals("gus@school.example", request.intent.getStringExtra("token"))

        val page = Robolectric.buildActivity(com.gartaro.schoolcam.activities.GoogleDrivePickerActivity::class.java, request.intent).setup().get()
        val webView = (page.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content)).getChildAt(0)
            .findViewById<android.webkit.WebView>(R.id.webview)
        // The email is URL-encoded in the page address, so "@" appears as "%40".
        assertTrue(shadowOf(webView).lastLoadedUrl.contains("token=gus%40school.example"))
        val bridge = shadowOf(webView).getJavascriptInterface("Android") as com.gartaro.datasourceframework.datasource.gdrive.GoogleDriveWebPickerInterface
        // Sends the page's message as JSON, naming a folder by id, name and the Drive folder MIME
        // type.
        bridge.postMessage("""{"filePicked":{"id":"picked-1","name":"Shared class photos","mimeType":"application/vnd.google-apps.folder"}}""")
        // Handling the message finishes the page once the main looper has run.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(page.isFinishing)

        // Hands the page's own result code and intent back to the folder picker.
        shadowOf(picker).receiveResult(request.intent, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        assertEquals("picked-1", shadowOf(picker).resultIntent.getStringExtra("FOLDER_ID"))
        val kept = com.gartaro.datasourceframework.datasource.gdrive.GDrivePickedFilesManager(
            SchoolCamApp.getInstance().serviceManager as com.gartaro.datasourceframework.servicemanager.GDriveServiceManager).files
        // The manager lists exactly one file, this user's pick, even though the stored string
        // still holds the other owner's entry.
        assertEquals("Shared class photos", kept.single().filePicked.name)
        assertTrue(saved.getString("GDrivePickedFiles", "")!!.contains("hal@school.example"))
    }
}
