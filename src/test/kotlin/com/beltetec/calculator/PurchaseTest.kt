/*
 * Exercises buying the pro subscription, both through the block-ads drawer item and through
 * PurchaseClient directly, against BillingStandIn. Products are registered per test with
 * offerBoth, and BillingStandIn is reset after every test so that registered products and queued
 * purchases do not carry over. tapBlockAds returns only a dialog shown by its own tap, which it
 * finds by counting the shown dialogs before tapping. owned asks for subscriptions through a
 * separate BillingClient, so ownership is checked independently of the app's own pro flag. The
 * second test records listener callbacks step by step to pin down their order.
 */
package com.beltetec.calculator

import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.BillingStandIn
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.beltetec.calculator.extension.baseConfig
import com.beltetec.calculator.helper.PurchaseClient
import com.beltetec.calculator.ui.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

class PurchaseTest : AppTest() {

    /**
     * SKU ids that the app asks the store for, one weekly and one monthly.
     */
    private val week = "pro_version_per_week"
    private val month = "pro_version_per_month"

    @After
    fun resetBilling() = BillingStandIn.reset()

    private fun offerBoth() {
        // The price strings carry a currency sign, which the app turns into the "22,000 VND/week"
        // form checked below.
        BillingStandIn.registerProduct(week, BillingClient.SkuType.SUBS, "₫22,000", "VND")
        BillingStandIn.registerProduct(month, BillingClient.SkuType.SUBS, "₫59,000", "VND")
    }

    /** Opens the drawer from the bottom bar and taps "block ads"; returns the dialog it opened, if any. */
    private fun tapBlockAds(main: MainActivity): Dialog? {
        // Dialogs from earlier taps stay in the shown list, so only those added after this count
        // are new.
        val before = ShadowDialog.getShownDialogs().size
        main.findViewById<BottomNavigationView>(R.id.main_bottom_navigation_view).findViewById<View>(R.id.navDrawer).performClick()
        ShadowLooper.idleMainLooper()
        val nav = main.findViewById<RecyclerView>(R.id.rv_nav)
        // Row 3 is asserted to be Block Ads before it is clicked, so a change in drawer order
        // fails here and not later.
        val item = nav.findViewHolderForAdapterPosition(3)!!.itemView
        assertEquals(main.getString(R.string.block_ads), item.findViewById<TextView>(R.id.tv_name_nav).text.toString())
        item.performClick()
        ShadowLooper.idleMainLooper()
        // null when the tap opened no dialog.
        return ShadowDialog.getShownDialogs().drop(before).lastOrNull()
    }

    private fun Dialog.click(id: Int) = tap(findViewById(id))

    /** What the store holds for this user, asked as any billing client would. */
    private fun owned(main: MainActivity): List<Purchase> {
        val client = BillingClient.newBuilder(main).enablePendingPurchases().setListener { _, _ -> }.build()
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {}
            override fun onBillingServiceDisconnected() {}
        })
        // Draining the looper lets the connection finish before the query.
        ShadowLooper.idleMainLooper()
        return client.queryPurchases(BillingClient.SkuType.SUBS).purchasesList!!
    }

    @Test
    fun blockAdsBuysProVersion() {
        val main = startApp()
        val ads = main.findViewById<View>(R.id.rl_adView)
        // Unpaid, nothing offered: no dialog, ads stay.
        assertNull(tapBlockAds(main))
        offerBoth()
        val offer = tapBlockAds(main)!!
        assertTrue(main.getString(R.string.block_ads_title) in texts(offer.window!!.decorView))
        assertEquals("22,000 VND/week", offer.findViewById<TextView>(R.id.tv_price_week).text.toString())
        assertEquals("59,000 VND/month", offer.findViewById<TextView>(R.id.tv_price_month).text.toString())
        assertEquals("22,000 VND per week or 59,000 VND per month", offer.findViewById<TextView>(R.id.tv_description).text.toString())

        // Leaving the store's flow without buying keeps the ads.
        offer.click(R.id.btn_buy_now)
        assertFalse(offer.isShowing)
        // checkAdmobState is the pro flag; it stays false and the ad container stays visible.
        assertFalse(main.baseConfig.checkAdmobState)
        assertEquals(View.VISIBLE, ads.visibility)
        assertTrue(owned(main).isEmpty())

        // The monthly plan, bought.
        val again = tapBlockAds(main)!!
        // The monthly row is chosen before buying, so the SKU checked below is month.
        again.click(R.id.rl_month)
        BillingStandIn.setNextPurchase()
        again.click(R.id.btn_buy_now)
        // A completed purchase sets the pro flag and hides the ads container at once.
        assertTrue(main.baseConfig.checkAdmobState)
        assertEquals(View.GONE, ads.visibility)
        val success = ShadowDialog.getLatestDialog()
        assertTrue(success.isShowing)
        assertTrue(main.getString(R.string.purchase_success_title) in texts(success.window!!.decorView))
        val bought = owned(main).single()
        assertEquals(month, bought.sku)
        // The purchase must also be acknowledged, not merely recorded.
        assertTrue(bought.isAcknowledged)

        // Once pro, the item only confirms.
        val confirm = tapBlockAds(main)!!
        assertTrue(main.getString(R.string.purchase_success_title) in texts(confirm.window!!.decorView))
    }

    @Test
    fun purchaseResultsDecideProState() {
        val main = startApp()
        val events = mutableListOf<String>()
        var offered = emptyList<SkuDetails>()
        val client = PurchaseClient(main, object : PurchaseClient.PurchaseClientListener {
            override fun loadingPurchase(listSku: List<SkuDetails>) {
                offered = listSku
                events += "prices " + listSku.joinToString { it.sku }
            }
            override fun loadingFailed() { events += "failed" }
            override fun isPro(state: Boolean) { events += "pro $state" }
        })
        fun step(action: () -> Unit): List<String> {
            events.clear()
            action()
            ShadowLooper.idleMainLooper()
            return events.toList()
        }
        offerBoth()
        // Prices come in the order the dialogs index them: 0 month, 1 week.
        assertEquals(listOf("pro false", "prices $month, $week"), step { client.setupBillingClient() })
        // A pending payment is not pro yet.
        BillingStandIn.setNextPurchase(Purchase.PurchaseState.PENDING)
        // offered[1] is the weekly plan.
        assertEquals(listOf("pro false"), step { client.makeProVersionPurchase(offered[1]) })
        // Buying what is already owned fails without pro.
        assertEquals(listOf("pro false"), step { client.makeProVersionPurchase(offered[1]) })
        BillingStandIn.setNextPurchase()
        // offered[0] is the monthly plan, bought outright this time.
        assertEquals(listOf("pro true"), step { client.makeProVersionPurchase(offered[0]) })
        // A later start finds the paid plan (monthly here) and is pro without offering prices.
        assertEquals(listOf("pro true"), step { client.setupBillingClient() })
    }
}
