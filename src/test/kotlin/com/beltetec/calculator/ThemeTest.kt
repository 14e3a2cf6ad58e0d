/*
 * Exercises the theme shop reached from the main drawer. It covers listing the themes, applying an
 * unlocked one, the ad gate on locked ones, the buy dialog, and how each stored theme name maps to
 * a colour scheme. Helpers open the list through the drawer row at position 4 and scroll a row
 * into view before reading it. The main looper is drained after taps so that click handlers and
 * image loads run. Checks go through three kinds of state: baseConfig.themeApp, the ThemeEntity
 * rows in the ObjectBox store, and the activity started next.
 */
package com.beltetec.calculator

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.beltetec.calculator.data.model.ThemeEntity
import com.beltetec.calculator.extension.baseConfig
import com.beltetec.calculator.extension.getColorFromAttr
import com.beltetec.calculator.helper.ObjectBox
import com.beltetec.calculator.ui.EmptyActivity
import com.beltetec.calculator.ui.MainActivity
import com.beltetec.calculator.ui.ThankYouActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

class ThemeTest : AppTest() {

    private val app: Context get() = RuntimeEnvironment.getApplication()
    /**
     * This is a getter, so each use asks the current boxStore for the box instead of keeping one
     * fetched earlier.
     */
    private val box get() = ObjectBox.boxStore.boxFor(ThemeEntity::class.java)

    /** Opens the themes screen from the drawer and returns its grid. */
    private fun openThemes(main: MainActivity): RecyclerView {
        // Drawer position 4 is expected to be the themes entry. The !! fails the test if that row
        // has no laid-out view holder.
        main.findViewById<RecyclerView>(R.id.rv_nav).findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
        return main.findViewById<RecyclerView>(R.id.rv_buy_themes)
    }

    private fun RecyclerView.row(position: Int): View {
        // RecyclerView binds only rows near the screen, so the row is scrolled in and the looper
        // drained before reading it. Without this, findViewHolderForAdapterPosition gives null and
        // the !! throws.
        scrollToPosition(position)
        ShadowLooper.idleMainLooper()
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun tapApply(row: View) = tap(row.findViewById(R.id.btn_unlock))

    @Test
    fun unlockedThemeIsStoredAndMainRestartsInIt() {
        val main = startApp()
        val grid = openThemes(main)
        assertEquals(listOf("Default", "Dark Orange", "Light Green", "Dark Green", "Dark", "Digital Ruby"),
            (0 until grid.adapter!!.itemCount).map { grid.row(it).findViewById<TextView>(R.id.tv_name).text.toString() })
        // only a locked theme offers unlock / buy
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE),
            (0 until 6).map { grid.row(it).findViewById<View>(R.id.ln_unlock_first).visibility })
        // the preview comes through Coil
        val preview = grid.row(1).findViewById<ImageView>(R.id.img_theme)
        // The preview image loads asynchronously. This polls up to 50 rounds of 100 ms (about 5
        // s), draining the looper each round, until a drawable is set.
        for (i in 0 until 50) {
            if (preview.drawable != null) break
            ShadowLooper.idleMainLooper()
            Thread.sleep(100)
        }
        assertNotNull(preview.drawable)

        // Row 1 (Dark Orange) is the one whose unlock panel is GONE, so applying it needs no ad
        // and takes effect at once.
        tapApply(grid.row(1))
        assertEquals("dark_orange", app.baseConfig.themeApp)
        assertEquals(listOf("dark_orange"), box.all.filter { it.unlockState!! }.map { it.tagName })
        assertEquals(6, box.all.size)

        // Applying a theme is expected to restart MainActivity. The new instance resolves the
        // dark_orange colours, while the old instance still reports the base text colour.
        val restarted = follow(main)
        assertNotSame(main, restarted)
        assertEquals(MainActivity::class.java, restarted.javaClass)
        assertEquals(ContextCompat.getColor(app, R.color.dark_orange_primary), restarted.getColorFromAttr(R.attr.colorPrimary))
        assertEquals(ContextCompat.getColor(app, R.color.dark_orange_text), restarted.getColorFromAttr(R.attr.textColorApp))
        assertEquals(ContextCompat.getColor(app, R.color.base_text), main.getColorFromAttr(R.attr.textColorApp))
    }

    @Test
    fun lockedThemeNeedsAnAdOrPro() {
        // Ads type is admob and checkAdmobState is still false. In that state, tapping the locked
        // Light Green row only shows a toast: no theme is stored and no activity is started.
        app.baseConfig.adsType = app.getString(R.string.admob)
        val main = startApp()
        val grid = openThemes(main)
        tapApply(grid.row(2))
        assertEquals("Please watching admob to unlock themes", ShadowToast.getTextOfLatestToast())
        assertEquals("base_theme", app.baseConfig.themeApp)
        assertEquals(0, box.all.size)
        assertNull(shadowOf(main).nextStartedActivity)

        // Once checkAdmobState is true, the same tap sets the theme, marks its row unlocked in the
        // box and starts EmptyActivity.
        app.baseConfig.checkAdmobState = true
        tapApply(grid.row(2))
        assertEquals("light_green", app.baseConfig.themeApp)
        assertEquals(EmptyActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertEquals(true, box.all.single { it.tagName == "light_green" }.unlockState)
    }

    @Test
    fun buyOnAThemeCardOpensItsBuyDialog() {
        val main = startApp()
        val grid = openThemes(main)
        // Row 3 is Dark Green. Its buy button opens a dialog whose image is expected to come from
        // R.drawable.dark_green.
        tap(grid.row(3).findViewById(R.id.ln_buy_themes))
        val dialog = ShadowDialog.getLatestDialog()!!
        assertTrue(dialog.isShowing)
        assertEquals(R.drawable.dark_green, shadowOf(dialog.findViewById<ImageView>(R.id.img_theme).drawable).createdFromResId)

        // BillingStandIn has no product or purchase outcome set in this test, so no purchase can
        // follow. Buy now gets only as far as billing setup, and the theme, the box and the lock
        // panel stay unchanged.
        dialog.findViewById<View>(R.id.btn_buy_now).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(ShadowLog.getLogsForTag("MainActivity").any { it.msg == "Setup Billing Done" })
        assertEquals("base_theme", app.baseConfig.themeApp)
        assertNull(shadowOf(main).nextStartedActivity)
        assertEquals(0, box.all.size)
        assertEquals(View.VISIBLE, grid.row(3).findViewById<View>(R.id.ln_unlock_first).visibility)
    }

    @Test
    fun themeNamesMapToTheirStyles() {
        // no_such_theme checks the fallback: an unknown name should give the default colorPrimary.
        // So the seven names hold only six distinct colours, which the next assertion confirms.
        val expected = mapOf("base_theme" to R.color.colorPrimary, "light_green" to R.color.green_primary,
            "dark_theme" to R.color.dark_primary, "dark_green" to R.color.dark_green_primary,
            "dark_orange" to R.color.dark_orange_primary, "digital_ruby" to R.color.ruby_primary,
            "no_such_theme" to R.color.colorPrimary).mapValues { ContextCompat.getColor(app, it.value) }
        assertEquals(6, expected.values.toSet().size)
        // Each activity is only created, not resumed. themeApp is set before each build, so each
        // created activity is expected to show that name's colour.
        for (cls in listOf(EmptyActivity::class.java, ThankYouActivity::class.java)) {
            val shown = expected.mapValues { (name, _) ->
                app.baseConfig.themeApp = name
                val activity: Activity = Robolectric.buildActivity(cls).create().get()
                activity.getColorFromAttr(R.attr.colorPrimary)
            }
            assertEquals(cls.simpleName, expected, shown)
        }
    }
}
