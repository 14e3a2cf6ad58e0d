/*
 * Follows the daily reminder from WorkManager to a notification and on to MainActivity. The first
 * test takes the unique work the app enqueued under AppController.WORK_TAG at start and makes it
 * run at once with WorkManagerImpl.startWork. It then polls until a notification is posted and the
 * unique work has been replaced by a new enqueued request, and finally replays the notification's
 * content intent into a new MainActivity. runWorker runs NotificationDailyWorker once through
 * WorkManager and returns the posted title. The second test calls it repeatedly to collect which
 * titles appear with and without pro.
 */
package com.beltetec.calculator

import android.app.Application
import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingStandIn
import com.beltetec.calculator.extension.baseConfig
import com.beltetec.calculator.ui.MainActivity
import com.beltetec.calculator.worker.NotificationDailyWorker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

class ReminderTest : AppTest() {

    private val sale = "SALE OFF 50%"
    private val remember = "HEY !!! DO YOU REMEMBER ME"

    @After
    fun resetBilling() = BillingStandIn.reset()

    /** Title and description of the notification's own view (item_notification). */
    private fun shown(app: Application, notification: android.app.Notification): List<String> =
        texts(notification.contentView.apply(app, FrameLayout(app)))

    /** Runs the app's worker once through WorkManager and returns the title it posted. */
    private fun runWorker(app: Application): String {
        val manager = WorkManager.getInstance(app)
        val request = OneTimeWorkRequest.Builder(NotificationDailyWorker::class.java).build()
        manager.enqueue(request)
        val end = System.currentTimeMillis() + 5000
        // get() blocks on the future for the current state; the loop gives up after 5 s and then
        // lets single() fail.
        while (!manager.getWorkInfoById(request.id).get().state.isFinished && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(5)
        }
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() requires exactly one notification to be present after the run.
        return shown(app, shadowOf(nm).allNotifications.single())[0]
    }

    @Test
    fun reminderTwoDaysLaterOpensSaleOffer() {
        val app = RuntimeEnvironment.getApplication()
        BillingStandIn.registerProduct("pro_version_per_week", BillingClient.SkuType.SUBS, "₫22,000", "VND")
        BillingStandIn.registerProduct("pro_version_per_month", BillingClient.SkuType.SUBS, "₫59,000", "VND")
        val work = WorkManager.getInstance(app)
        // single() checks that the app enqueued exactly one reminder under the tag.
        val first = work.getWorkInfosForUniqueWork(AppController.WORK_TAG).get().single()

        // Its two days up, WorkManager's scheduler starts the reminder the app scheduled at start.
        WorkManagerImpl.getInstance(app).startWork(first.id.toString())
        val nm = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val end = System.currentTimeMillis() + 5000
        // Waits for both effects: a posted notification, and the unique work's id changing away
        // from the one just started.
        while ((nm.size() == 0 || work.getWorkInfosForUniqueWork(AppController.WORK_TAG).get().single().id == first.id) &&
            System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        val notification = nm.allNotifications.single()
        assertEquals("Calculator_Notification", notification.channelId)
        val (title, description) = shown(app, notification)
        // Either message pair is accepted; the title is passed as the failure message.
        assertTrue(title, title == sale && description == "Buy a Theme with 50% Sale off on Calculator" ||
            title == remember && description == "Come back with me !!")
        val next = work.getWorkInfosForUniqueWork(AppController.WORK_TAG).get().single()
        assertEquals(androidx.work.WorkInfo.State.ENQUEUED, next.state)
        // A new id that is ENQUEUED shows that the worker scheduled the next reminder.
        assertNotEquals(first.id, next.id)

        // Tapping it opens MainActivity, which starts billing and offers the sale when prices arrive.
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.getBooleanExtra("extra_notification", false))
        // setup() takes the activity through create, start and resume with the notification's
        // intent.
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        ShadowLooper.idleMainLooper()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val seen = texts(dialog.window!!.decorView)
        assertTrue(seen.toString(), app.getString(R.string.sale_off_title) in seen)
        assertEquals("22,000 VND/week", dialog.findViewById<TextView>(R.id.tv_price_week).text.toString())
        assertEquals("59,000 VND/month", dialog.findViewById<TextView>(R.id.tv_price_month).text.toString())
    }

    @Test
    fun saleOfferOnlyWhileNotPro() {
        val app = RuntimeEnvironment.getApplication()
        app.baseConfig.checkAdmobState = true
        // With pro set, ten runs produce only the remember title.
        assertEquals(setOf(remember), List(10) { runWorker(app) }.toSet())
        app.baseConfig.checkAdmobState = false
        // Without pro, twenty runs are expected to produce both titles.
        assertEquals(setOf(sale, remember), List(20) { runWorker(app) }.toSet())
    }
}
