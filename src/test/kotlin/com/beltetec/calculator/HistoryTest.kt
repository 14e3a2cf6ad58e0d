/*
 * Robolectric tests of the calculation history: rows written to the ObjectBox HistoryEntity box
 * appear in the home list newest first and in the history sheet oldest first, load into the
 * formula when tapped, and feed the behind and forward keys. Store changes reach the lists through
 * query subscriptions delivered on the main thread, so assertions go through await, which polls
 * while draining the main looper. rows forces a layout before reading views, and choose finds the
 * long-press popup menu through the window manager.
 */
package com.beltetec.calculator

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.beltetec.calculator.data.model.HistoryEntity
import com.beltetec.calculator.data.model.HistoryEntity_
import com.beltetec.calculator.helper.ObjectBox
import com.beltetec.calculator.ui.home.HomeFragment
import io.objectbox.android.AndroidScheduler
import io.objectbox.kotlin.query
import java.io.File
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

class HistoryTest : AppTest() {

    private val app: Context get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so it follows the new ObjectBox.boxStore after the store is opened again in
     * historySurvivesRestart.
     */
    private val box get() = ObjectBox.boxStore.boxFor(HistoryEntity::class.java)
    private lateinit var home: HomeFragment
    private val formula get() = home.requireView().findViewById<EditText>(R.id.ed_formula).text.toString()
    private val result get() = home.requireView().findViewById<TextView>(R.id.tv_equal).text.toString()
    private val homeList get() = home.requireView().findViewById<RecyclerView>(R.id.rv_history)

    /** Stores rows one second apart, the last one newest. */
    private fun store(vararg rows: Pair<String, String>) =
        rows.forEachIndexed { i, (value, result) -> box.put(HistoryEntity(value = value, result = result, date = Date(1_000L * (i + 1)))) }

    private fun start() {
        val host = startApp().supportFragmentManager.findFragmentById(R.id.main_nav_host) as NavHostFragment
        home = host.childFragmentManager.fragments.first() as HomeFragment
    }

    private fun press(vararg ids: Int) = ids.forEach {
        // firstNotNullOf throws if no child fragment holds the key.
        home.childFragmentManager.fragments.firstNotNullOf { f -> f.view?.findViewById<View>(it) }.performClick()
        ShadowLooper.idleMainLooper()
    }

    /** Store deliveries come on the main thread, from another thread with the real ObjectBox. */
    private fun <T> await(expected: T, actual: () -> T) {
        // A five-second limit; if it runs out, the final assertEquals reports the last value seen.
        val end = System.currentTimeMillis() + 5_000
        while (actual() != expected && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            ShadowLooper.idleMainLooper()
        }
        assertEquals(expected, actual())
    }

    /** The rows a list shows, in adapter order, as "formula = result". */
    private fun rows(list: RecyclerView): List<String> {
        // Without measure and layout the RecyclerView binds no rows and
        // findViewHolderForAdapterPosition returns null; 2000 px is tall enough for the few rows
        // stored here.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 2000)
        return (0 until list.adapter!!.itemCount).map { row(list, it).run {
            // tv_result supplies the "= " seen in the expected strings, so a row reads like "2x3 =
            // 6".
            findViewById<TextView>(R.id.tv_value).text.toString() + " " + findViewById<TextView>(R.id.tv_result).text
        } }
    }

    private fun row(list: RecyclerView, position: Int): View = list.findViewHolderForAdapterPosition(position)!!.itemView

    /** Picks an item of the popup menu that is showing (the last window holding a list). */
    private fun choose(title: String) {
        ShadowLooper.idleMainLooper()
        // Reflection on WindowManagerGlobal reads the root views of all open windows; the popup is
        // taken as the last one holding a ListView.
        val global = Class.forName("android.view.WindowManagerGlobal")
        @Suppress("UNCHECKED_CAST")
        val windows = global.getDeclaredField("mViews").apply { isAccessible = true }
            .get(global.getMethod("getInstance").invoke(null)) as List<View>
        fun listIn(v: View): ListView? = v as? ListView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { listIn(g.getChildAt(it)) } }
        val menu = windows.mapNotNull { listIn(it) }.last()
        // The position is found by matching the MenuItem title; first throws if no item matches.
        menu.performItemClick(null, (0 until menu.count).first { (menu.adapter.getItem(it) as MenuItem).title == title }, 0)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun homeListShowsNewestFirstAndRowsLoadCopyDelete() {
        store("1+1" to "2", "2x3" to "6")
        start()
        await(listOf("2x3 = 6", "1+1 = 2")) { rows(homeList) }
        press(R.id.btn_7, R.id.btn_multiply, R.id.btn_6, R.id.btn_equal)
        await(listOf("7x6 = 42", "2x3 = 6", "1+1 = 2")) { rows(homeList) }

        // Tapping a row loads its formula and result into the home screen.
        row(homeList, 1).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("2x3" to "6", formula to result)

        // The long press returns true when handled and opens the popup; copy puts the row's
        // result, 42, on the clipboard.
        assertTrue(row(homeList, 0).performLongClick())
        choose(app.getString(R.string.menu_copy))
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("42", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(app.getString(R.string.copy_to_clipboard), ShadowToast.getTextOfLatestToast())

        // Row 2 is the oldest, 1+1; box.all then lists the remaining rows by id.
        row(homeList, 2).performLongClick()
        choose(app.getString(R.string.menu_delete))
        await(listOf("7x6 = 42", "2x3 = 6")) { rows(homeList) }
        assertEquals(listOf("2x3", "7x6"), box.all.map { it.value })
    }

    @Test
    fun historySheetPicksRowAndClearsAll() {
        store("1+1" to "2", "2x3" to "6")
        start()
        home.requireView().findViewById<View>(R.id.img_history).performClick()
        ShadowLooper.idleMainLooper()
        var sheet: Dialog = ShadowDialog.getLatestDialog()
        val sheetList = sheet.findViewById<RecyclerView>(R.id.rv_history)
        // The sheet lists oldest first, the reverse of the home list.
        await(listOf("1+1 = 2", "2x3 = 6")) { rows(sheetList) }
        row(sheetList, 0).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(sheet.isShowing)
        assertEquals("1+1" to "2", formula to result)

        // Two behind presses end on the oldest row, 1+1.
        press(R.id.btn_behind, R.id.btn_behind)
        assertEquals("1+1", formula)
        home.requireView().findViewById<View>(R.id.img_history).performClick()
        ShadowLooper.idleMainLooper()
        sheet = ShadowDialog.getLatestDialog()
        // Delete in the sheet removes every row and closes the sheet.
        sheet.findViewById<View>(R.id.img_delete).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(sheet.isShowing)
        assertTrue(box.all.isEmpty())
        await(emptyList<String>()) { rows(homeList) }
        // the first sheet, closed, no longer follows the store
        assertEquals(2, sheetList.adapter!!.itemCount)

        // the cleared history starts again at the newest row, so behind steps to the next one
        store("5+5" to "10", "6+6" to "12")
        await(2) { homeList.adapter!!.itemCount }
        press(R.id.btn_behind)
        assertEquals("5+5", formula)
    }

    @Test
    fun behindAndForwardStepThroughStoredFormulas() {
        // Behind starts at the newest row and stops at the oldest, forward stops at the newest; at
        // either end the edge row repeats instead of wrapping.
        store("1+1" to "2", "2x3" to "6", "9-4" to "5")
        start()
        await(3) { homeList.adapter!!.itemCount }
        val seen = listOf(R.id.btn_behind, R.id.btn_behind, R.id.btn_behind, R.id.btn_behind,
            R.id.btn_forward, R.id.btn_forward, R.id.btn_forward).map { press(it); "$formula=$result" }
        assertEquals(listOf("9-4=5", "2x3=6", "1+1=2", "1+1=2", "2x3=6", "9-4=5", "9-4=5"), seen)
    }

    @Test
    fun historySurvivesRestart() {
        start()
        press(R.id.btn_8, R.id.btn_plus, R.id.btn_1, R.id.btn_equal)
        await(listOf("8+1 = 9")) { rows(homeList) }
        // Closing the store drops its in-memory state, so the row must come back from the files on
        // disk.
        ObjectBox.boxStore.close()

        // the next start opens the store again from the app's files dir, as AppController.onCreate does
        assertTrue(File(app.filesDir, "objectbox").walk().any { it.isFile })
        // ObjectBox.init builds a new boxStore, which box picks up through its getter.
        ObjectBox.init(app)
        start()
        await(listOf("8+1 = 9")) { rows(homeList) }
    }

    @Test
    fun storeAssignsIdsOrdersAndPublishesChanges() {
        val older = HistoryEntity(value = "1+1", result = "2", date = Date(1_000))
        val newer = HistoryEntity(value = "2x3", result = "6", date = Date(2_000))
        // put writes the new id into the entity and returns it; a later put with that id updates
        // the row, as the change to older shows.
        val id = box.put(older)
        assertEquals(id, older.id)
        box.put(newer)
        assertTrue(older.id > 0 && newer.id > older.id)
        older.result = "two"
        box.put(older)
        // box.all returns rows in id order, not date order.
        assertEquals(listOf("two", "6"), box.all.map { it.result })

        val query = box.query { orderDesc(HistoryEntity_.date) }
        assertEquals(listOf("2x3", "1+1"), query.find().map { it.value })
        val seen = mutableListOf<List<String?>>()
        // The observer gets the whole query result once on subscribe and again after each change.
        val subscription = query.subscribe().on(AndroidScheduler.mainThread()).observer { seen += it.map { row -> row.value } }
        await(listOf(listOf("2x3", "1+1"))) { seen.toList() }
        // remove returns false for a row that is already gone.
        assertTrue(box.remove(newer))
        assertFalse(box.remove(newer))
        await(listOf("1+1")) { seen.last() }
        box.put(HistoryEntity(value = "3-1", result = "2", date = Date(3_000)))
        await(listOf("3-1", "1+1")) { seen.last() }
        box.removeAll()
        await(emptyList<String>()) { seen.last() }

        // After cancel nothing more arrives; the sleep and idle leave time for any late delivery
        // to show up in seen.
        subscription.cancel()
        val count = seen.size
        box.put(HistoryEntity(value = "4", result = "4", date = Date(4_000)))
        Thread.sleep(200)
        ShadowLooper.idleMainLooper()
        assertEquals(count, seen.size)
    }
}
