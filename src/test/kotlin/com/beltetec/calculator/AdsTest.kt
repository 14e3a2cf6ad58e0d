/*
 * Robolectric tests of the ad paths. One test loops over four adsType values; for each it launches
 * the app and checks the banner container, a converter navigation, a theme unlock and leaving
 * home. The other three rerun AppController.onCreate with the open-app flag set and follow which
 * activities LoadingActivity leads to. All of them lean on AppTest's startApp, follow and tap
 * helpers, and on resetting ProcessLifecycleOwner, which outlives each simulated process.
 */
package com.beltetec.calculator

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.view.children
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.beltetec.calculator.extension.baseConfig
import com.beltetec.calculator.helper.ObjectBox
import com.beltetec.calculator.ui.EmptyActivity
import com.beltetec.calculator.ui.LoadingActivity
import com.beltetec.calculator.ui.MainActivity
import com.beltetec.calculator.ui.SplashActivity
import com.google.android.gms.ads.AdView
import com.unity3d.services.banners.BannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

class AdsTest : AppTest() {

    /**
     * Read on each use; the cast needs the manifest's application class to be AppController.
     */
    private val app get() = RuntimeEnvironment.getApplication() as AppController

    @Test
    fun everyAdNetworkFallsBackWhenNothingFills() {
        // The AdMob and Unity banner views stay empty; IronSource's failure clears the box.
        val banners = mapOf("admob" to listOf(AdView::class.java), "fb" to listOf(AdView::class.java),
            "unity" to listOf(BannerView::class.java), "mediation" to listOf())
        // Maps each adsType to the expected child classes of the banner container: "fb" also
        // expects an AdView, and "mediation" expects none.
        for ((type, bannerViews) in banners) {
            app.baseConfig.adsType = type
            app.baseConfig.themeApp = "base_theme"
            app.baseConfig.showRatingDialog = false
            // startApp must end on MainActivity, or its cast throws.
            val main = startApp()
            val banner = main.findViewById<RelativeLayout>(R.id.rl_adView)
            // Compares the ordered list of child classes, so an extra or missing banner view fails
            // the check.
            assertEquals(type, bannerViews, banner.children.map { it.javaClass }.toList())
            // Every banner child must be a ViewGroup with no children of its own, meaning nothing
            // filled; a child of another kind makes the cast throw.
            assertTrue(type, banner.children.all { (it as ViewGroup).childCount == 0 })

            tap(main.findViewById(R.id.converterFragment))
            tap(main.findViewById(R.id.card_length))
            assertEquals(type, R.id.converterDetailFragment, main.destination())

            // Clicked directly rather than through tap, so no pause comes first; the row at
            // position 4 must already be laid out, or the !! throws.
            main.findViewById<RecyclerView>(R.id.rv_nav).findViewHolderForAdapterPosition(4)!!.itemView.performClick()
            ShadowLooper.idleMainLooper()
            val grid = main.findViewById<RecyclerView>(R.id.rv_buy_themes)
            // Unlocking the theme at grid position 1 must change the stored theme from base_theme
            // to dark_orange and start EmptyActivity.
            tap(grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.btn_unlock))
            assertEquals(type, "dark_orange", app.baseConfig.themeApp)
            assertEquals(type, EmptyActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

            tap(main.findViewById(R.id.homeFragment))
            // Back from home must finish MainActivity once the looper has run.
            main.onBackPressed()
            ShadowLooper.idleMainLooper()
            assertTrue(type, main.isFinishing)
        }
    }

    /** The open-app flag is read in AppController.onCreate, so it takes effect on the next launch of the process. */
    private fun newProcessWithOpenAppAds(run: () -> Unit) {
        // The flag is written before app.onCreate runs again, since that is where it is read.
        app.baseConfig.isAdsOpenApp = true
        // Koin cannot be started twice, and the store is closed, so the onCreate below can build
        // both again.
        stopKoin()
        ObjectBox.boxStore.close()
        freshProcessLifecycle()
        try {
            app.onCreate()
            run()
        } finally {
            // Reset again after the test so later tests do not inherit this run's lifecycle
            // observers.
            freshProcessLifecycle()
        }
    }

    @Test
    fun appOpenAdFailureGoesOnToMain() = newProcessWithOpenAppAds {
        val seen = mutableListOf<android.app.Activity>()
        follow(Robolectric.buildActivity(LoadingActivity::class.java).setup().get(), seen)
        assertEquals(listOf(LoadingActivity::class.java, MainActivity::class.java), seen.map { it.javaClass })
        assertTrue(seen[0].isFinishing)
        // The MainActivity started after the failure must carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue(seen[1].intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun appOpenAdFailureReachesTheLiveActivity() = newProcessWithOpenAppAds {
        // the loading screen is destroyed while the ad request is out and another activity is in front
        val loading = Robolectric.buildActivity(LoadingActivity::class.java).create().start()
        val main = Robolectric.buildActivity(MainActivity::class.java).create().start().resume()
        loading.stop().destroy()
        ShadowLooper.idleMainLooper()
        assertTrue(main.get().isFinishing)
        // The start is read from the application's shadow, not an activity's, because it is made
        // through the application context.
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // no activity is left when the request fails: MainActivity still starts, with nothing to finish
        main.pause().stop().destroy()
        // Advances the main looper clock by one second so that delayed work due by then runs.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        Robolectric.buildActivity(LoadingActivity::class.java).create().start().stop().destroy()
        ShadowLooper.idleMainLooper()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun proUserWithOpenAppFlagGoesOnFromLoading() {
        // AppController creates no AppOpenManager for a pro user, so no app-open ad moves the start on
        app.baseConfig.checkAdmobState = true
        newProcessWithOpenAppAds {
            val seen = mutableListOf<android.app.Activity>()
            follow(Robolectric.buildActivity(LoadingActivity::class.java).setup().get(), seen)
            // SplashActivity between the two marks the normal start path, taken without any
            // app-open ad.
            assertEquals(listOf(LoadingActivity::class.java, SplashActivity::class.java, MainActivity::class.java), seen.map { it.javaClass })
        }
    }

    /**
     * ProcessLifecycleOwner is one per JVM: earlier tests' activities left it started and their observers in it.
     * Puts it back as a new process has it (created, no activity started, no observer).
     */
    private fun freshProcessLifecycle() {
        val owner = ProcessLifecycleOwner.get()
        // Reaches private fields by reflection; if a name does not match the lifecycle library's
        // field, getDeclaredField throws NoSuchFieldException.
        fun field(name: String) = ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }
        field("mStartedCounter").setInt(owner, 0)
        field("mResumedCounter").setInt(owner, 0)
        // Both flags true mean pause and stop have already been dispatched, the state in which no
        // activity is started.
        field("mPauseSent").setBoolean(owner, true)
        field("mStopSent").setBoolean(owner, true)
        // A new registry replaces the old one, so observers added by earlier runs are not carried
        // over.
        field("mRegistry").set(owner, LifecycleRegistry(owner).apply { handleLifecycleEvent(Lifecycle.Event.ON_CREATE) })
    }
}
