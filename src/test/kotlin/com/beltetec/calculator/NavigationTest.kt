/*
 * Checks that the drawer, the bottom bar and the back button agree on which screen is open.
 * shown() condenses what the user sees into four values: the NavController's current destination,
 * the bottom bar's selected item, the one drawer row painted in the theme's selected colour, and
 * the toolbar's visibility. step runs an action and then drains the main looper, so navigation and
 * adapter updates land before the next assertion. settle steps the drawer's slide by hand, because
 * nothing draws under Robolectric. The last test builds ItemMenuAdapter on its own against a
 * themed context to check its selection and colour rules.
 */
package com.beltetec.calculator

import android.graphics.drawable.ColorDrawable
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.beltetec.calculator.data.model.ItemMenuNav
import com.beltetec.calculator.extension.getColorFromAttr
import com.beltetec.calculator.ui.MainActivity
import com.beltetec.calculator.ui.adapter.ItemMenuAdapter
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

class NavigationTest : AppTest() {

    /**
     * Each test assigns this first, before any helper reads it.
     */
    private lateinit var main: MainActivity

    private fun step(action: () -> Unit) {
        action()
        ShadowLooper.idleMainLooper()
    }

    /** Runs the drawer's slide as the screen's frames would (nothing draws here). */
    private fun DrawerLayout.settle() = repeat(20) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(20))
        computeScroll()
        ShadowLooper.idleMainLooper()
    }

    /**
     * The !! fails the test if the row has not been laid out yet.
     */
    private fun drawerRow(position: Int): View =
        main.findViewById<RecyclerView>(R.id.rv_nav).findViewHolderForAdapterPosition(position)!!.itemView

    /** What the user sees: destination, item marked in the bottom bar and in the drawer, toolbar visibility. */
    private fun shown(): List<Int> {
        // The selected colour is resolved from the current theme, so the check does not depend on
        // which theme is applied.
        val marked = main.getColorFromAttr(R.attr.backgroundSelectedItemNavigation)
        return listOf(
            (main.supportFragmentManager.findFragmentById(R.id.main_nav_host) as NavHostFragment).navController.currentDestination!!.id,
            main.findViewById<BottomNavigationView>(R.id.main_bottom_navigation_view).selectedItemId,
            (0 until 5).single { (drawerRow(it).background as ColorDrawable).color == marked },
            main.findViewById<Toolbar>(R.id.main_toolbar).visibility
        )
    }

    @Test
    fun drawerAndBottomBarOpenScreensAndMarkThem() {
        main = startApp()
        // Home: destination and bar both on homeFragment, drawer row 0 marked, toolbar hidden.
        val home = listOf(R.id.homeFragment, R.id.homeFragment, 0, View.GONE)
        assertEquals(home, shown())
        // Drawer order: rows 0 to 4 are Calculator, Converter, Settings, Block Ads and Buy Themes.
        assertEquals(listOf("Calculator", "Converter", "Settings", "Block Ads", "Buy Themes"),
            (0 until 5).map { drawerRow(it).findViewById<TextView>(R.id.tv_name_nav).text.toString() })

        step { drawerRow(1).performClick() }
        assertEquals(listOf(R.id.converterFragment, R.id.converterFragment, 1, View.VISIBLE), shown())
        step { main.onBackPressed() }
        assertEquals(home, shown())

        // The bottom bar's item views share their ids with the destinations, so findViewById on a
        // destination id finds the bar item that opens it.
        step { main.findViewById<View>(R.id.settingFragment).performClick() }
        assertEquals(listOf(R.id.settingFragment, R.id.settingFragment, 2, View.VISIBLE), shown())
        step { main.onBackPressed() }
        assertEquals(home, shown())

        step { main.findViewById<View>(R.id.converterFragment).performClick() }
        assertEquals(listOf(R.id.converterFragment, R.id.converterFragment, 1, View.VISIBLE), shown())
        step { drawerRow(2).performClick() }
        assertEquals(listOf(R.id.settingFragment, R.id.settingFragment, 2, View.VISIBLE), shown())
        // buy themes has no bottom-bar item: the bar keeps its last mark
        step { drawerRow(4).performClick() }
        assertEquals(listOf(R.id.buyThemeFragment, R.id.settingFragment, 4, View.VISIBLE), shown())
        // Row 0 returns home, so the toolbar is hidden again and the bar mark follows.
        step { drawerRow(0).performClick() }
        assertEquals(home, shown())
    }

    @Test
    fun bottomBarMenuItemOpensAndClosesDrawer() {
        main = startApp()
        val drawer = main.findViewById<DrawerLayout>(R.id.main_drawer_layout)
        step { main.findViewById<View>(R.id.settingFragment).performClick() }
        // navDrawer is a bottom-bar item that toggles the drawer rather than opening a
        // destination.
        step { main.findViewById<View>(R.id.navDrawer).performClick() }
        drawer.settle()
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        // back closes the open drawer and stays on the screen
        step { main.onBackPressed() }
        drawer.settle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertEquals(R.id.settingFragment, shown()[0])
        // from another screen, the menu item opens the drawer, then closes it and returns to the last tab of the bar
        step { main.findViewById<View>(R.id.navDrawer).performClick() }
        drawer.settle()
        step { drawerRow(4).performClick() }
        drawer.settle()
        assertEquals(R.id.buyThemeFragment, shown()[0])
        step { main.findViewById<View>(R.id.navDrawer).performClick() }
        drawer.settle()
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        // A second tap on navDrawer closes the drawer and, as the comment above says, returns from
        // buy themes to settingFragment, the bar's last tab.
        step { main.findViewById<View>(R.id.navDrawer).performClick() }
        drawer.settle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertEquals(R.id.settingFragment, shown()[0])
    }

    @Test
    fun selectionMarksExactlyOneItemAndBlockAdsKeepsItsColour() {
        // The dark orange theme supplies the colours expected below.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme_Dark_Orange)
        // Calculator starts out selected, so the next step shows that setSelected clears the old
        // mark.
        val items = listOf("Calculator", "Block Ads", "Settings").map { ItemMenuNav(it, R.drawable.ic_setting, it == "Calculator") }
        val adapter = ItemMenuAdapter(context) {}
        adapter.submitList(items)
        adapter.setSelected(2)
        assertEquals(listOf(false, false, true), items.map { it.selectedState })
        // A position past the end clears every mark and marks nothing.
        adapter.setSelected(7)
        assertEquals(listOf(false, false, false), items.map { it.selectedState })

        // Block Ads is selected here, yet it keeps color_block while the other two rows show the
        // theme's unselected text colour.
        adapter.setSelected(1)
        val parent = FrameLayout(context)
        val colours = (0..2).map { position ->
            adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, position) }
                .itemView.findViewById<TextView>(R.id.tv_name_nav).currentTextColor
        }
        assertEquals(listOf(R.color.dark_orange_text_unselected, R.color.color_block, R.color.dark_orange_text_unselected)
            .map { ContextCompat.getColor(context, it) }, colours)
        adapter.setSelected(2)
        // A selected ordinary row gets the accent text colour and the field colour as its
        // background.
        val selected = adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, 2) }.itemView
        assertEquals(ContextCompat.getColor(context, R.color.dark_orange_accent), selected.findViewById<TextView>(R.id.tv_name_nav).currentTextColor)
        assertEquals(ContextCompat.getColor(context, R.color.dark_orange_field), (selected.background as ColorDrawable).color)
    }
}
