/*
 * Checks the cold start of the app under Robolectric. The launcher LoadingActivity is followed
 * through the activities it starts, and the test expects the chain LoadingActivity,
 * SplashActivity, MainActivity. It then checks the start-up side effects: a Koin context, an open
 * ObjectBox store, and exactly one work item under AppController.WORK_TAG. Finally it checks that
 * MainActivity's navigation host shows HomeFragment with NumberFragment inside, and that moving
 * the pager to page 1 brings in DegreeFragment.
 */
package com.beltetec.calculator

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager2.widget.ViewPager2
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.beltetec.calculator.helper.ObjectBox
import com.beltetec.calculator.ui.LoadingActivity
import com.beltetec.calculator.ui.MainActivity
import com.beltetec.calculator.ui.SplashActivity
import com.beltetec.calculator.ui.home.HomeFragment
import com.beltetec.calculator.ui.home.degree.DegreeFragment
import com.beltetec.calculator.ui.home.number.NumberFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper

class StartTest : AppTest() {

    @Test
    fun launcherReachesHomeCalculator() {
        val seen = mutableListOf<android.app.Activity>()
        // setup() drives create, start and resume. The test expects seen to list every activity
        // reached, in order, and main to be the last one.
        val main = follow(Robolectric.buildActivity(LoadingActivity::class.java).setup().get(), seen)
        assertEquals(listOf(LoadingActivity::class.java, SplashActivity::class.java, MainActivity::class.java), seen.map { it.javaClass })

        assertNotNull(GlobalContext.getOrNull())
        assertFalse(ObjectBox.boxStore.isClosed)
        val work = WorkManager.getInstance(main).getWorkInfosForUniqueWork(AppController.WORK_TAG).get()
        // single() fails unless there is exactly one work info, so this also catches the work
        // being enqueued twice or not at all.
        assertEquals(WorkInfo.State.ENQUEUED, work.single().state)

        val host = (main as MainActivity).supportFragmentManager.findFragmentById(R.id.main_nav_host) as NavHostFragment
        // The main looper is drained so that pending fragment transactions of the nav host have
        // run before its child fragments are read.
        ShadowLooper.idleMainLooper()
        val home = host.childFragmentManager.fragments.firstOrNull()
        assertTrue(home is HomeFragment)
        assertTrue(home!!.childFragmentManager.fragments.single() is NumberFragment)
        // Setting page 1 is expected to add DegreeFragment. any is used because NumberFragment may
        // stay attached beside it.
        home.requireView().findViewById<ViewPager2>(R.id.vp_calculator).currentItem = 1
        ShadowLooper.idleMainLooper()
        assertTrue(home.childFragmentManager.fragments.any { it is DegreeFragment })
        assertEquals(View.GONE, main.findViewById<Toolbar>(R.id.main_toolbar)!!.visibility)
    }
}
