/*
 * Robolectric tests for OfferAppliedDialog: each puts an offer into InternalConfig, shows the
 * dialog over a fresh activity and a headless fragment, and reads the dialog's texts, visibility
 * and strike-through. The payable amount is 1000 throughout, so an instant discount of 100 leaves
 * 900. Other tests check that a user's offer choice is dropped when the new offer set lacks it,
 * and that the dialog closes by its icon, after fifteen seconds, and without error once its host
 * is gone.
 */
package com.payu.ui.view.customViews

import android.app.Dialog
import android.graphics.Paint
import android.view.View
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.payu.base.models.BaseApiLayer
import com.payu.base.models.InternalConfig
import com.payu.base.models.OfferInfo
import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.SelectedOfferInfo
import com.payu.base.models.Sku
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class OfferAppliedDialogTest {

    /**
     * InternalConfig and SdkUiInitializer are process-wide, so both are reset before each test;
     * otherwise a previous test's choice would leak in.
     */
    @Before
    fun setUp() {
        SdkUiInitializer.apiLayer = BaseApiLayer(PayUPaymentParams("1000"))
        InternalConfig.userSelectedOfferInfo = null
    }

    /**
     * Kept so a test can drive the lifecycle of the activity behind the latest dialog.
     */
    private lateinit var host: ActivityController<FragmentActivity>

    private fun show(offer: SelectedOfferInfo): Dialog {
        InternalConfig.selectedOfferInfo = offer
        host = Robolectric.buildActivity(FragmentActivity::class.java)
        val activity = host.setup().get()
        val fragment = Fragment()
        // commitNow attaches the fragment at once, so it is already added when the dialog is built
        // with it.
        activity.supportFragmentManager.beginTransaction().add(fragment, "host").commitNow()
        OfferAppliedDialog(activity, fragment).showOfferDialog()
        // Runs work posted to the main looper before the newest dialog is fetched.
        ShadowLooper.idleMainLooper()
        return ShadowDialog.getLatestDialog()
    }

    private fun Dialog.text(id: Int): TextView = findViewById<TextView>(id)

    @Test
    fun instantDiscountStrikesThroughTheAmount() {
        val dialog = show(SelectedOfferInfo(isAutoApply = false, totalInstantDiscount = 100.0))
        assertEquals("Offer applied", dialog.text(R.id.tvBestOffer).text)
        // Whole amounts print without decimals; 1000 less the 100 discount is the 900 expected
        // below.
        assertEquals("You save \u20B9100", dialog.text(R.id.tvBestOfferDiscount).text)
        assertEquals("\u20B91000", dialog.text(R.id.tvPayableAmount).text)
        assertTrue(dialog.text(R.id.tvPayableAmount).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        assertEquals("\u20B9900", dialog.text(R.id.tvDiscountedAmt).text)
        assertEquals(View.GONE, dialog.text(R.id.tvBestOfferDiscountWithCashBack).visibility)
    }

    @Test
    fun cashbackOnlyShowsTheCashback() {
        val dialog = show(SelectedOfferInfo(isAutoApply = true, totalCashbackDiscount = 99.5))
        assertEquals("Best offer applied", dialog.text(R.id.tvBestOffer).text)
        assertEquals("Cashback you receive", dialog.text(R.id.tvPayableNow).text)
        // 99.5 shows with two decimals, and the cashback takes the amount slot without a
        // strike-through.
        assertEquals("\u20B999.50", dialog.text(R.id.tvPayableAmount).text)
        assertEquals(0, dialog.text(R.id.tvPayableAmount).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG)
        assertEquals(View.GONE, dialog.text(R.id.tvDiscountedAmt).visibility)
    }

    @Test
    fun cashbackWithInstantDiscountShowsBoth() {
        val dialog = show(SelectedOfferInfo(isAutoApply = true, totalCashbackDiscount = 50.0, totalInstantDiscount = 100.0))
        // Both discounts together replace the single discount line, which is expected hidden.
        assertEquals("\u20B9100 instant discount + \u20B950 cashback",
            dialog.text(R.id.tvBestOfferDiscountWithCashBack).text)
        assertEquals("\u20B9900", dialog.text(R.id.tvDiscountedAmt).text)
        assertEquals(View.GONE, dialog.text(R.id.tvBestOfferDiscount).visibility)
    }

    @Test
    fun userChoiceMissingFromTheOfferIsReplacedAndAnSkuChoiceIsKept() {
        // The sku offer is the map's only entry, under the key "OFFER142".
        val sku = OfferInfo("OFFER1", isSkuOffer = true, sku = Sku("42"))
        InternalConfig.userSelectedOfferInfo = OfferInfo("OTHER")
        var dialog = show(SelectedOfferInfo(isAutoApply = true, offerMap = hashMapOf("OFFER142" to sku), totalInstantDiscount = 100.0))
        // OTHER is absent from the new offer map, so the stale choice is expected cleared and
        // flagged as not applied.
        assertNull(InternalConfig.userSelectedOfferInfo)
        assertEquals(View.VISIBLE, dialog.text(R.id.tvtOfferNotApplied).visibility)
        assertEquals("Better offer found", dialog.text(R.id.tvBestOffer).text)

        // Here the user's choice is that same sku offer, so it is expected kept.
        InternalConfig.userSelectedOfferInfo = sku
        dialog = show(SelectedOfferInfo(isSkuOffer = true, isAutoApply = true, offerMap = hashMapOf("OFFER142" to sku), totalInstantDiscount = 100.0))
        assertNotNull(InternalConfig.userSelectedOfferInfo)
        assertEquals(View.GONE, dialog.text(R.id.tvtOfferNotApplied).visibility)
        assertEquals("Offer applied", dialog.text(R.id.tvBestOffer).text)
    }

    @Test
    fun dialogClosesByItsIconAndAfterFifteenSeconds() {
        var dialog = show(SelectedOfferInfo(totalInstantDiscount = 100.0))
        dialog.findViewById<View>(R.id.ivCloseIcon).performClick()
        assertFalse(dialog.isShowing)

        dialog = show(SelectedOfferInfo(totalInstantDiscount = 100.0))
        // At fourteen seconds the dialog still shows; one more second reaches the fifteen-second
        // close.
        ShadowLooper.idleMainLooper(14, TimeUnit.SECONDS)
        assertTrue(dialog.isShowing)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun leavingTheHostScreenDropsTheTimedClose() {
        val dialog = show(SelectedOfferInfo(totalInstantDiscount = 100.0))
        // Destroys the host before fifteen seconds have passed since the dialog was shown.
        host.pause().stop().destroy()
        // As the platform does when it destroys an activity: its windows, the dialog's too, go.
        WindowManagerGlobal.getInstance().closeAll(dialog.window!!.attributes.token, null, null)
        // Has no assertion: the test passes only if running the delayed work after the host is
        // gone throws nothing.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS)
    }
}
