/*
 * Covers the update prompt and the thank-you screen. The update prompt is awaited by polling
 * MainActivity's next started activity after startApp, with the update flags set in baseConfig
 * beforehand. Tapping the prompt's button must finish it and start a view intent for the store
 * page, or for the web page when nothing handles the market: address. The thank-you path is
 * triggered by publishing event 1003 on RxBus.
 */
package com.beltetec.calculator

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.widget.TextView
import com.beltetec.calculator.extension.baseConfig
import com.beltetec.calculator.helper.RxBus
import com.beltetec.calculator.ui.ThankYouActivity
import com.beltetec.calculator.ui.UpdateAppActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

class UpdateTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    /** Starts the app and waits (at most 6 s) for MainActivity's 4 s update timer to open UpdateAppActivity. */
    private fun awaitUpdatePrompt(): UpdateAppActivity {
        val main = startApp()
        // nanoTime is used for the deadline because wall-clock changes do not move it.
        // 6_000_000_000 ns is 6 s.
        val end = System.nanoTime() + 6_000_000_000
        var next: Intent? = null
        while (next == null && System.nanoTime() < end) {
            // Each round sleeps 100 ms, then drains the main looper so that anything posted
            // meanwhile runs. About 60 rounds fit before the deadline.
            Thread.sleep(100)
            ShadowLooper.idleMainLooper()
            next = shadowOf(main).nextStartedActivity
        }
        assertEquals(UpdateAppActivity::class.java.name, next!!.component!!.className)
        // The prompt is built from the exact intent MainActivity sent, so any extras it carries
        // reach the new activity.
        return Robolectric.buildActivity(UpdateAppActivity::class.java, next).setup().get()
    }

    private fun Activity.tapUpdate(): Intent {
        findViewById<TextView>(R.id.btn_update_app).performClick()
        ShadowLooper.idleMainLooper()
        // Besides starting the store intent, the button must finish the activity it sits on.
        assertTrue(isFinishing)
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun updatePromptOpensStorePage() {
        // updateAppState is stored as a string. The package set next is the one expected in the
        // market: address.
        app.baseConfig.updateAppState = "true"
        app.baseConfig.updateAppPackage = "com.example.next"
        val prompt = awaitUpdatePrompt()
        assertEquals(app.getString(R.string.update_app_message), prompt.findViewById<TextView>(R.id.tv_update_app_message).text.toString())

        // checkActivities is off in this test, so the market: intent is recorded even though no
        // app is registered to handle it.
        val store = prompt.tapUpdate()
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.example.next", store.dataString)
    }

    @Test
    fun updateFallsBackToWebPageWithoutStoreApp() {
        val prompt = Robolectric.buildActivity(UpdateAppActivity::class.java).setup().get()
        // Only a browser is installed: the market: address has no handler, the web address has one.
        val web = "https://play.google.com/store/apps/details?id=com.beltetec.calculator"
        // Robolectric's package manager resolves only registered intents, so only the https
        // address has a handler. checkActivities(true) makes starting an unresolved intent fail,
        // which is what should drive the prompt to the web address.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(web)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.browser"; name = "Browser" } })
        shadowOf(app).checkActivities(true)

        assertEquals(web, prompt.tapUpdate().dataString)
    }

    @Test
    fun thankYouShowsWhenAsked() {
        val main = startApp()
        // Publishing event 1003 with an empty payload is expected to finish MainActivity and start
        // ThankYouActivity.
        RxBus.publish(1003, "")
        ShadowLooper.idleMainLooper()
        assertTrue(main.isFinishing)
        val next = shadowOf(main).nextStartedActivity
        assertEquals(ThankYouActivity::class.java.name, next.component!!.className)
        val thanks = Robolectric.buildActivity(ThankYouActivity::class.java, next).setup().get()
        assertEquals(app.getString(R.string.thank_you_message), thanks.findViewById<TextView>(R.id.tv_thank_you).text.toString())
    }
}
