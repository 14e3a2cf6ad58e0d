/*
 * Robolectric tests of the converter screens, plus direct checks of ConvertUserCase. The UI tests
 * open a card from the converter tab, pick units from the picker dialog the screen opens and type
 * on the screen's own keypad, so every helper clicks and then drains the main looper before the
 * next step reads the views. convertData takes a kind, the value text and two unit indexes and
 * returns a grouped string, while convertBmi returns a raw Double that the BMI screen formats.
 */
package com.beltetec.calculator

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beltetec.calculator.extension.baseConfig
import com.beltetec.calculator.helper.CONVERT_TYPE
import com.beltetec.calculator.helper.ConvertUserCase
import com.beltetec.calculator.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

class ConverterTest : AppTest() {

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun MainActivity.title() = supportActionBar!!.title.toString()

    private fun MainActivity.click(vararg ids: Int) = ids.forEach {
        findViewById<View>(it).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun MainActivity.tapCard(card: Int) = tap(findViewById(card))

    /** Starts the app and opens a converter card from the bottom bar's converter item. */
    private fun openCard(card: Int): MainActivity = startApp().apply { click(R.id.converterFragment); tapCard(card) }

    /** Taps a row of the unit picker the screen has just opened. */
    private fun pickRow(row: Int) {
        // The latest dialog is the picker just opened; its row must already be laid out, or
        // findViewHolderForAdapterPosition returns null and the !! throws.
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_convert)
        list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
    }

    /** Sets a date on the platform date picker the screen has just opened and confirms it. */
    private fun pickDate(year: Int, month: Int, day: Int) {
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // The month is zero-based as in Calendar, so 2 is March, matching the "05-03-1990"
            // shown later.
            updateDate(year, month, day)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun unitConverterConvertsTypedValue() {
        val main = openCard(R.id.card_length)
        assertEquals(R.id.converterDetailFragment, main.destination())
        assertEquals("Converter Length", main.title())
        // convertClick counts card openings; it reads 2 after the second card below.
        assertEquals(1, main.baseConfig.convertClick)

        // Row 2 of the first picker is km and row 3 of the second is Meter; the second side's
        // label shows the full unit name.
        main.click(R.id.tv_spinner_first)
        pickRow(2)
        main.click(R.id.tv_spinner_second)
        pickRow(3)
        assertEquals("km", main.text(R.id.tv_spinner_first))
        assertEquals("Meter", main.text(R.id.tv_unit_second))
        // btn_decimal types "."; 12.5 km converts to 12,500 m.
        main.click(R.id.btn_1, R.id.btn_2, R.id.btn_decimal, R.id.btn_5)
        assertEquals("12.5", main.text(R.id.ed_value_first))
        assertEquals("12,500", main.text(R.id.ed_value_second))
        // Three deletes leave 1, giving 1,000; deleting the last digit leaves an empty field,
        // which converts to "0".
        main.click(R.id.btn_delete, R.id.btn_delete, R.id.btn_delete)
        assertEquals("1,000", main.text(R.id.ed_value_second))
        main.click(R.id.btn_delete)
        assertEquals("0", main.text(R.id.ed_value_second))

        // Twelve nines and three grouping commas make 15 characters, the limit the toast names, so
        // the thirteenth nine is refused.
        repeat(12) { main.click(R.id.btn_9) }
        assertEquals("999,999,999,999", main.text(R.id.ed_value_first))
        main.click(R.id.btn_9)
        assertEquals("999,999,999,999", main.text(R.id.ed_value_first))
        assertEquals("Max length value is 15 number", ShadowToast.getTextOfLatestToast())
        main.click(R.id.btn_c)
        assertEquals("", main.text(R.id.ed_value_first) + main.text(R.id.ed_value_second))

        main.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.converterFragment, main.destination())
        main.tapCard(R.id.card_temp)
        assertEquals("Converter Temperature", main.title())
        assertEquals(2, main.baseConfig.convertClick)
        main.click(R.id.tv_spinner_first)
        pickRow(2)
        main.click(R.id.tv_spinner_second)
        pickRow(1)
        // 100 from row 2 to row 1 gives 212, the same pair as temp("100", 2, 1) below.
        main.click(R.id.btn_1, R.id.btn_0, R.id.btn_0)
        assertEquals("212", main.text(R.id.ed_value_second))
    }

    @Test
    fun bmiShowsValueAndStatus() {
        val main = openCard(R.id.card_bmi)
        assertEquals(R.id.bmiFragment, main.destination())
        assertEquals("Converter BMI", main.title())
        // The typed digits go to the first field; focusing the second sends 180 there, and next
        // computes the result and hides the keypad layout.
        main.click(R.id.btn_8, R.id.btn_1)
        main.findViewById<View>(R.id.ed_value_second).requestFocus()
        main.click(R.id.btn_1, R.id.btn_8, R.id.btn_0, R.id.btn_next)
        assertEquals("81", main.text(R.id.ed_value_first))
        assertEquals("180", main.text(R.id.ed_value_second))
        // 81 / 1.8² = 25.00, shown with two decimals and the Normal status.
        assertEquals("25.00", main.text(R.id.tv_bmi_value))
        assertEquals("Normal", main.text(R.id.tv_status_bmi))
        assertEquals(View.GONE, main.findViewById<View>(R.id.layout_number).visibility)

        // 81 lb is 36.74 kg: the value is worked out again with the new unit.
        main.click(R.id.tv_spinner_first)
        pickRow(1)
        assertEquals("lb", main.text(R.id.tv_spinner_first))
        // 36.74 / 3.24 ≈ 11.34, below the lowest band, so the value reads "< 16" and the status
        // Unknown.
        assertEquals("< 16", main.text(R.id.tv_bmi_value))
        assertEquals("Unknown", main.text(R.id.tv_status_bmi))

        main.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.converterFragment, main.destination())
    }

    @Test
    fun ageFromTwoPickedDates() {
        val main = openCard(R.id.card_age)
        assertEquals(R.id.ageFragment, main.destination())
        assertEquals("Converter Age", main.title())
        main.click(R.id.tv_birthday)
        pickDate(1990, 2, 5)
        main.click(R.id.tv_today)
        pickDate(2024, 2, 4)
        assertEquals("Monday, 05-03-1990", main.text(R.id.tv_birthday))
        assertEquals("Monday, 04-03-2024", main.text(R.id.tv_today))
        // From 5 March 1990 to 4 March 2024: 33 whole years, 33 x 12 + 11 = 407 months, 12418
        // days, which is exactly 1774 weeks, 12418 x 24 = 298032 hours and x 60 = 17881920
        // minutes; the next birthday is one day away.
        main.click(R.id.btn_calculate)
        assertEquals(listOf("33", "407", "1774", "12418", "298032", "17881920"),
            listOf(R.id.tv_year, R.id.tv_month, R.id.tv_week, R.id.tv_day, R.id.tv_hour, R.id.tv_minute).map { main.text(it) })
        assertEquals("11 month | 28 day", main.text(R.id.tv_day_month_birth))
        assertEquals("Tuesday", main.text(R.id.tv_day_of_week))
        assertEquals("0 month | 1 day", main.text(R.id.tv_day_month_next))
        assertEquals(View.GONE, main.findViewById<View>(R.id.tv_error).visibility)
        // on the birthday itself the next one is a whole year away
        main.click(R.id.tv_birthday)
        pickDate(1990, 2, 4)
        main.click(R.id.btn_calculate)
        assertEquals("12 month | 0 day", main.text(R.id.tv_day_month_next))

        // A birthday after the today date is rejected: the error text shows and every count falls
        // back to zero.
        main.click(R.id.tv_birthday)
        pickDate(2025, 0, 1)
        main.click(R.id.btn_calculate)
        assertEquals("Select correct date", main.text(R.id.tv_error))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tv_error).visibility)
        assertEquals("0", main.text(R.id.tv_year))
        assertEquals("0", main.text(R.id.tv_minute))
        assertEquals("0 month | 0 day", main.text(R.id.tv_day_month_next))
    }

    @Test
    fun convertRatiosOfEachKind() {
        // from and to are positions in that kind's unit list; results keep up to six decimals and
        // are grouped with commas.
        fun conv(type: CONVERT_TYPE, value: String, from: Int, to: Int) = ConvertUserCase.convertData(type, value, from, to)
        assertEquals("8,192", conv(CONVERT_TYPE.Data, "1", 1, 0))
        assertEquals("1,024", conv(CONVERT_TYPE.Data, "1", 3, 2))
        assertEquals("0.453592", conv(CONVERT_TYPE.Mass, "1", 1, 4))
        assertEquals("1,000,000", conv(CONVERT_TYPE.Mass, "1", 0, 3))
        assertEquals("3.785412", conv(CONVERT_TYPE.Volume, "1", 0, 2))
        assertEquals("28.316847", conv(CONVERT_TYPE.Volume, "1", 6, 2))
        assertEquals("4,046.856422", conv(CONVERT_TYPE.Area, "1", 0, 3))
        assertEquals("144", conv(CONVERT_TYPE.Area, "1", 4, 5))
        assertEquals("1.609344", conv(CONVERT_TYPE.Length, "1", 1, 2))
        assertEquals("3", conv(CONVERT_TYPE.Length, "1", 7, 6))
        assertEquals("1.852", conv(CONVERT_TYPE.Length, "1", 0, 2))
    }

    @Test
    fun temperatureUsesOffsets() {
        // The expected values read index 2 as Celsius, 1 as Fahrenheit and 0 as Kelvin; converting
        // to the same unit returns the value unchanged.
        fun temp(value: String, from: Int, to: Int) = ConvertUserCase.convertData(CONVERT_TYPE.Temperature, value, from, to)
        assertEquals("212", temp("100", 2, 1))
        assertEquals("100", temp("212", 1, 2))
        assertEquals("-273.15", temp("0", 0, 2))
        assertEquals("373.15", temp("100", 2, 0))
        assertEquals("273.15", temp("32", 1, 0))
        assertEquals("212", temp("373.15", 0, 1))
        assertEquals("-40", temp("-40", 2, 2))
    }

    @Test
    fun unparsableAndGroupedInput() {
        // Text that does not parse, empty or with two points, converts to "0"; grouping commas are
        // stripped before parsing.
        assertEquals("0", ConvertUserCase.convertData(CONVERT_TYPE.Length, "", 2, 3))
        assertEquals("0", ConvertUserCase.convertData(CONVERT_TYPE.Length, "1.2.3", 2, 3))
        assertEquals("1,234,500", ConvertUserCase.convertData(CONVERT_TYPE.Length, "1,234.5", 2, 3))
        assertEquals("0.000001", ConvertUserCase.convertData(CONVERT_TYPE.Length, "1", 8, 2))
    }

    @Test
    fun bmiUnitHandling() {
        // Height comes first and weight second; the third index is the height unit and the fourth
        // the weight unit. 81 over 1.8 squared is 25 whether the height is given as 180 or as 1.8.
        assertEquals(25.0, ConvertUserCase.convertBmi("180", "81", 0, 0), 1e-9)
        assertEquals(25.0, ConvertUserCase.convertBmi("1.8", "81", 1, 0), 1e-9)
        assertEquals(24.41, ConvertUserCase.convertBmi("6", "180", 2, 1), 0.005)
        assertEquals(24.41, ConvertUserCase.convertBmi("72", "180", 3, 1), 0.005)
        // An empty height yields positive infinity and non-numeric text yields NaN; neither
        // throws.
        assertEquals(Double.POSITIVE_INFINITY, ConvertUserCase.convertBmi("", "81", 0, 0), 0.0)
        assertTrue(ConvertUserCase.convertBmi("x", "y", 0, 0).isNaN())
    }
}
