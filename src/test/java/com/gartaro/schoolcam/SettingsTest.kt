/*
 * Robolectric tests of the settings list and of the web-page screens. A signed-in user opens
 * settings from the uploads menu; rows are found by title through the list adapter, and clicking
 * them or setting their switches must write the matching preference at once. The account row shows
 * the same bolded "Pro" offer as the store. Contact and log rows start mail and chooser intents,
 * and logging out through the fragment's menu must clear Drive authorization, start LoginActivity
 * from the application and finish settings. The second test checks that WebViewActivity loads and
 * titles the page named in its intent, and that the about screen loads an https page.
 */
package com.gartaro.schoolcam

import android.content.Intent
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import com.gartaro.datasourceframework.servicemanager.GDriveServiceManager
import com.gartaro.schoolcam.activities.AboutActivity
import com.gartaro.schoolcam.activities.LoginActivity
import com.gartaro.schoolcam.activities.ServiceFolderPickerActivity
import com.gartaro.schoolcam.activities.SettingsActivity
import com.gartaro.schoolcam.activities.UploadsActivity
import com.gartaro.schoolcam.activities.WebViewActivity
import com.gartaro.schoolcam.app.SchoolCamApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app get() = SchoolCamApp.getInstance()

    /**
     * Builds a fresh view for every position with getView(position, null, list), then returns the
     * first whose txtName equals the title string; first() throws when no row matches. The views
     * are never attached to the list, so a click on them works only through listeners that the
     * adapter sets on each view.
     */
    private fun row(list: ListView, title: Int) = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
        .first { it.findViewById<TextView>(R.id.txtName)?.text == app.getString(title) }

    @Test
    fun settingsStoreTheToggles_mailSupport_andLogOut() {
        signInWithGoogle("ida@school.example")
        val uploads = Robolectric.buildActivity(UploadsActivity::class.java).setup().get()
        uploads.onOptionsItemSelected(RoboMenuItem(R.id.mnSettings))
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, uploads.started(SettingsActivity::class.java).intent).setup().get()
        val list = settings.findViewById<ListView>(R.id.listview)

        // One click is expected to turn cellular uploads off, so the preference must start out on.
        row(list, R.string.title_upload_cellular).performClick()
        assertFalse(app.prefs.isUploadOn3GAllowed)
        // Setting isChecked directly, without a click, relies on the switch's change listener to
        // save the option.
        row(list, R.string.title_save_original).findViewById<SwitchCompat>(R.id.optionSwicth).isChecked = true
        assertTrue(app.prefs.saveOriginalImage())

        row(list, R.string.title_account_info).performClick()
        // The account info row opens a dialog whose message carries the same bolded "Pro" offer as
        // the store screen.
        val offer = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text as android.text.Spanned
        assertEquals("Pro", offer.getSpans(0, offer.length, android.text.style.StyleSpan::class.java).single().let { offer.substring(offer.getSpanStart(it), offer.getSpanEnd(it)) })
        row(list, R.string.settings_title_contact_us).performClick()
        assertEquals(Intent.ACTION_SENDTO, shadowOf(settings).nextStartedActivity.action)
        row(list, R.string.title_send_log).performClick()
        // Sending the log goes through a chooser rather than straight to a mail app.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(settings).nextStartedActivity.action)

        // Logout lives in the first attached fragment's menu, not the activity's, so the item goes
        // to that fragment.
        settings.supportFragmentManager.fragments.first().onOptionsItemSelected(RoboMenuItem(R.id.mnLogout))
        ShadowDialog.getLatestDialog().press(AlertDialog.BUTTON_POSITIVE)
        assertFalse((app.serviceManager as GDriveServiceManager).isAuthorized)
        // LoginActivity is started from the application context, so it is read from the
        // application's shadow and not from the settings screen.
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(settings.isFinishing)
    }

    @Test
    fun webPagesOpenWithTheirAddress() {
        signInWithGoogle("jon@school.example")
        // The picker is opened after sign-in; its "learn more" action then opens WebViewActivity.
        val picker = Robolectric.buildActivity(ServiceFolderPickerActivity::class.java).setup().get()
        picker.onLearnMore(null)
        val page = Robolectric.buildActivity(WebViewActivity::class.java, picker.started(WebViewActivity::class.java).intent).setup().get()
        // The page loads the restricted-scopes URL resource and takes the matching title resource
        // as the activity title.
        assertEquals(app.getString(R.string.google_restricted_scopes_url), shadowOf(page.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        assertEquals(app.getString(R.string.google_restricted_scopes_title), page.title)

        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        // Only the scheme of the about page's address is checked.
        assertTrue(shadowOf(about.findViewById<WebView>(R.id.webView)).lastLoadedUrl.startsWith("https://"))
    }
}
