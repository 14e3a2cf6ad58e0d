package com.beltetec.calculator

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.startup.AppInitializer
import androidx.work.impl.WorkManagerImpl
import com.beltetec.calculator.helper.ObjectBox
import com.beltetec.calculator.ui.LoadingActivity
import com.beltetec.calculator.ui.MainActivity
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * Base of the app's tests: the real manifest, AppController and providers (see ProvidersTestRunner), the emulated
 * device's media decoder for the key sounds, the rates feed and remote config pointed at local files, and the
 * process-wide state (Koin, ObjectBox store, WorkManager) released after each test as a new process would.
 */
@RunWith(ProvidersTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class AppTest {

    @Before
    fun setUpDevice() {
        // Without media info, Robolectric's MediaPlayer rejects the data source. Every key sound
        // is given a 100 ms clip that prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        // The rates feed reads this property, so it loads a local file and never the network.
        System.setProperty("ecb.rates.url", java.io.File("stubs/ecb/eurofxref-daily.xml").toURI().toString())
    }

    @After
    fun releaseProcess() {
        stopKoin()
        ObjectBox.boxStore.close()
        // These static instances would otherwise carry into the next test's Application, which
        // must set up WorkManager and App Startup again.
        for ((cls, name) in listOf(WorkManagerImpl::class.java to "sDelegatedInstance",
                WorkManagerImpl::class.java to "sDefaultInstance", AppInitializer::class.java to "sInstance")) {
            cls.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
    }

    /** Starts the launcher activity as Android does and follows the activities the app itself starts. */
    fun startApp(): MainActivity = follow(Robolectric.buildActivity(LoadingActivity::class.java).setup().get()) as MainActivity

    /** Follows the intents an activity starts until one starts nothing more; returns the last activity. */
    fun follow(first: Activity, seen: MutableList<Activity> = mutableListOf()): Activity {
        var activity = first
        seen.add(activity)
        while (true) {
            // Idled first so any startActivity posted by the last activity has been recorded.
            ShadowLooper.idleMainLooper()
            // No further start ends the walk; this activity is where the app stopped.
            val next: Intent = shadowOf(activity).nextStartedActivity ?: return activity
            val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            // setup() takes each activity through create, start and resume, as a launch does.
            activity = Robolectric.buildActivity(cls, next).setup().get()
            seen.add(activity)
        }
    }

    /** The navigation destination MainActivity shows. */
    fun MainActivity.destination() =
        (supportFragmentManager.findFragmentById(R.id.main_nav_host) as NavHostFragment).navController.currentDestination!!.id

    /** A tap as a hand makes it: the app's tap filter (OnSingleClickListener) drops taps closer than 200 ms apart by the wall clock. */
    fun tap(view: View) {
        // 250 ms keeps back-to-back taps outside the 200 ms window.
        Thread.sleep(250)
        view.performClick()
        ShadowLooper.idleMainLooper()
    }

    /** Every text shown in a view tree, in layout order. */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
