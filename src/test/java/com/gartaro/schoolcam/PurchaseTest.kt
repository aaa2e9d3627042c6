/*
 * Robolectric tests of the store screen and the enrolment screen. Each store test opens the login
 * screen, calls app.upgrade from it, and builds PurchaseActivity from the intent that the login
 * screen started, so the store receives exactly the extras that upgrade puts there. Billing
 * answers come from StandInBillingClient: the first test never calls answerNextPurchase and
 * expects isProVersion to stay false, while the second calls it before buying and expects the user
 * to become Pro. The main looper is idled after each action so that posted billing callbacks and
 * dialogs run before the asserts read state.
 */
package com.gartaro.schoolcam

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import billing.StandInBillingClient
import com.gartaro.schoolcam.activities.PurchaseActivity
import com.gartaro.schoolcam.activities.SchoolCamPurchaseActivity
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PurchaseTest {
    /**
     * A getter rather than a stored value, so every use calls SchoolCamApp.getInstance() again
     * instead of keeping an instance captured when the test object was built.
     */
    private val app get() = SchoolCamApp.getInstance()

    private fun openStore(): PurchaseActivity {
        val upgrading = Robolectric.buildActivity(com.gartaro.schoolcam.activities.LoginActivity::class.java).setup().get()
        app.upgrade(upgrading)
        // started fetches the intent the login screen launched for PurchaseActivity, so the store
        // is built with the same intent that the upgrade call produced.
        return Robolectric.buildActivity(PurchaseActivity::class.java, upgrading.started(PurchaseActivity::class.java).intent).setup().get()
    }

    @Test
    fun theStoreShowsPricesAndABuyingAttemptStaysUnpaid() {
        val store = openStore()
        // Lets the price lookup posted on the main looper finish, so the item_price views hold the
        // monthly and yearly prices before they are read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("$2.99", store.findViewById<android.view.View>(R.id.purchaseMonthly).findViewById<TextView>(R.id.item_price).text)
        assertEquals("$19.99", store.findViewById<android.view.View>(R.id.purchaseYearly).findViewById<TextView>(R.id.item_price).text)
        val offer = store.findViewById<TextView>(R.id.txtMessage).text as android.text.Spanned
        // The offer text must carry exactly one StyleSpan, and the text under it must be "Pro";
        // single() fails if there are zero spans or more than one.
        assertEquals("Pro", offer.getSpans(0, offer.length, android.text.style.StyleSpan::class.java).single().let { offer.substring(offer.getSpanStart(it), offer.getSpanEnd(it)) })

        // A null view is passed, so onUpgradeToPROClick must not read its argument.
        store.onUpgradeToPROClick(null)
        store.findViewById<Button>(R.id.btnRestorePurchases).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // With no purchase answered, neither the buy attempt nor the restore may set the Pro flag.
        assertFalse(app.isProVersion)

        store.findViewById<Button>(R.id.btnPrivacyPolicy).performClick()
        // The privacy page opens in WebViewActivity with the URL resource under the "extra_url"
        // extra.
        assertEquals(app.getString(R.string.privacy_policy_url), store.started(WebViewActivity::class.java).intent.getStringExtra("extra_url"))
        store.findViewById<Button>(R.id.btnContact).performClick()
        assertEquals(Intent.ACTION_SENDTO, shadowOf(store).nextStartedActivity.action)
    }

    @Test
    fun aCompletedPurchaseMakesTheUserPro_andRestoreFindsItAgain() {
        val store = openStore()
        // Set before the click, so the purchase started by onUpgradeToPROClick is the one that
        // gets answered.
        StandInBillingClient.answerNextPurchase()
        store.onUpgradeToPROClick(null)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(app.isProVersion)
        assertEquals(app.getString(R.string.thanks_msg), ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text)

        // Clearing the stored flag means the next assert passes only if restore finds the purchase
        // again.
        app.prefs.setIsProVersion(false)
        store.findViewById<Button>(R.id.btnRestorePurchases).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(app.isProVersion)
    }

    @Test
    fun theEnrolmentScreenShowsItsTextAndContact() {
        // The enrolment screen is built directly, with no upgrade call and no extras.
        val screen = Robolectric.buildActivity(SchoolCamPurchaseActivity::class.java).setup().get()
        assertTrue(screen.findViewById<TextView>(R.id.txtMessage).text.isNotEmpty())
        screen.findViewById<Button>(R.id.btnContact).performClick()
        assertEquals(Intent.ACTION_SENDTO, shadowOf(screen).nextStartedActivity.action)
    }
}
