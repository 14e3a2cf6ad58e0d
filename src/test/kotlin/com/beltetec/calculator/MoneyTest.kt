/*
 * Drives the money converter through the real UI under Robolectric, plus one direct check of
 * MoneyViewModel. Each UI test starts the app, may seed the ObjectBox MoneyEntity box, may point
 * the system property ecb.rates.url at a local XML file, and opens the converter card. openMoney
 * polls until loading has settled, then pick and convert10UsdToJpy drive the picker dialogs and
 * keypad. restoreFeed runs after every test, because a system property set here stays set for
 * later tests in the same JVM.
 */
package com.beltetec.calculator

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beltetec.calculator.data.model.MoneyEntity
import com.beltetec.calculator.helper.ObjectBox
import com.beltetec.calculator.ui.MainActivity
import com.beltetec.calculator.ui.money.MoneyViewModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.objectbox.kotlin.boxFor
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

class MoneyTest : AppTest() {

    @After
    fun restoreFeed() {
        // Puts the feed back on the daily stub file, so a test that pointed it at missing.xml does
        // not leak its failure into the next test.
        System.setProperty("ecb.rates.url", java.io.File("stubs/ecb/eurofxref-daily.xml").toURI().toString())
    }

    /** Converter tab, card_money; waits (bounded) until the feed or its fallback has settled. */
    private fun openMoney(main: MainActivity): View {
        main.findViewById<BottomNavigationView>(R.id.main_bottom_navigation_view).selectedItemId = R.id.converterFragment
        ShadowLooper.idleMainLooper()
        main.findViewById<View>(R.id.card_money).performClick()
        // Bounded at 5 s so that a feed that never settles ends in failed assertions rather than a
        // hung test.
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            val pb = main.findViewById<View>(R.id.pb_money)
            // Settled means the progress bar is gone and either a first currency was filled in
            // (rates loaded or cached) or the error text is showing (nothing to use).
            if (pb != null && pb.visibility == View.GONE &&
                (main.findViewById<TextView>(R.id.tv_spinner_first).text.isNotEmpty() ||
                    main.findViewById<View>(R.id.tv_error_money).visibility == View.VISIBLE)) break
            Thread.sleep(20)
        }
        // Callers check this group's visibility to tell the loaded state from the error state.
        return main.findViewById(R.id.group_money)
    }

    /** Opens a currency picker and clicks the row at [position] of its list. */
    private fun pick(main: MainActivity, spinner: Int, position: Int) {
        main.findViewById<View>(spinner).performClick()
        ShadowLooper.idleMainLooper()
        val rv = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_convert)
        // Without a measure and layout pass the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        rv.measure(0, 0)
        rv.layout(0, 0, 1000, 2000)
        // Five rows are expected, matching the five currencies the tests seed or load.
        assertEquals(5, rv.adapter!!.itemCount)
        rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun convert10UsdToJpy(main: MainActivity) {
        // In the loaded order EURO, USD, JPY, GBP, CHF, row 1 is USD and row 2 is JPY.
        pick(main, R.id.tv_spinner_first, 1)
        pick(main, R.id.tv_spinner_second, 2)
        // Typing 1 then 0 enters 10.
        main.findViewById<View>(R.id.btn_1).performClick()
        main.findViewById<View>(R.id.btn_0).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("USD", main.findViewById<TextView>(R.id.tv_spinner_first).text.toString())
        assertEquals("JPY", main.findViewById<TextView>(R.id.tv_unit_second).text.toString())
        assertEquals("10", main.findViewById<EditText>(R.id.ed_value_first).text.toString())
        // 10 USD at 1.1 per EURO is 9.0909… EURO, and at 160 JPY per EURO that is 1454.5454…,
        // shown with a grouping comma and 12 decimals.
        assertEquals("1,454.545454545455", main.findViewById<EditText>(R.id.ed_value_second).text.toString())
    }

    @Test
    fun ratesLoadPickAndConvert() {
        val main = startApp()
        val box = ObjectBox.boxStore.boxFor<MoneyEntity>()
        // A rate that is not in the feed, so the later list shows that loading replaced the box
        // rather than merging into it.
        box.put(MoneyEntity(currency = "OLD", rate = "2"))
        val group = openMoney(main)
        assertEquals(View.VISIBLE, group.visibility)
        assertEquals("EURO", main.findViewById<TextView>(R.id.tv_spinner_first).text.toString())
        // the loaded list replaced the stored rates
        assertEquals(listOf("EURO" to "1", "USD" to "1.1", "JPY" to "160", "GBP" to "0.85", "CHF" to "0.95"),
            box.all.map { it.currency to it.rate })
        convert10UsdToJpy(main)
    }

    @Test
    fun feedFailsUsesCachedRates() {
        val main = startApp()
        // The cached rates equal the stub feed's, so the same 10 USD to JPY result proves the
        // cache was used.
        ObjectBox.boxStore.boxFor<MoneyEntity>().put(listOf("EURO" to "1", "USD" to "1.1", "JPY" to "160",
            "GBP" to "0.85", "CHF" to "0.95").map { MoneyEntity(currency = it.first, rate = it.second, selectedState = false) })
        // A file that does not exist makes loading fail.
        System.setProperty("ecb.rates.url", java.io.File("stubs/ecb/missing.xml").toURI().toString())
        val group = openMoney(main)
        // With cached rates the failure stays hidden from the user.
        assertEquals(View.GONE, main.findViewById<View>(R.id.tv_error_money).visibility)
        assertEquals(View.VISIBLE, group.visibility)
        convert10UsdToJpy(main)
    }

    @Test
    fun feedFailsWithoutCacheShowsError() {
        val main = startApp()
        System.setProperty("ecb.rates.url", java.io.File("stubs/ecb/missing.xml").toURI().toString())
        val group = openMoney(main)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tv_error_money).visibility)
        assertEquals(View.GONE, group.visibility)
        // The progress bar must also be hidden after a failure, not only after success.
        assertEquals(View.GONE, main.findViewById<View>(R.id.pb_money).visibility)
    }

    @Test
    fun converterMoneyRules() {
        val vm = MoneyViewModel()
        val list = listOf(MoneyEntity(currency = "EURO", rate = "1"), MoneyEntity(currency = "USD", rate = "1.1"))
        var shown: String? = null
        // observeForever needs no lifecycle owner; shown holds the latest posted result.
        vm.mResultConverterMoney.observeForever { shown = it }
        fun convert(value: String, first: Int, second: Int): String? {
            // first and second are indices into list: 0 is EURO at 1, 1 is USD at 1.1.
            vm.converterMoney(value, first, second, list)
            ShadowLooper.idleMainLooper()
            return shown
        }
        // grouping commas are stripped before parsing
        assertEquals("1,000", convert("1,100", 1, 0))
        // 0.5 EURO times 1.1 gives 0.55 USD.
        assertEquals("0.55", convert("0.5", 0, 1))
        // unparsable input counts as 0, and a zero result shows empty
        assertEquals("", convert("abc", 0, 1))
        assertEquals("", convert("0", 1, 0))
    }
}
