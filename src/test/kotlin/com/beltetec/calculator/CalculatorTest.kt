/*
 * Robolectric tests of the home calculator: key presses on the keypad pages drive the formula
 * field and its live result, and the top-level helpers that edit and evaluate the displayed
 * formula are called directly. start registers a media player listener before the app starts, so
 * every player the fragment creates is captured in players and played can report the state of each
 * sound. The degree mode and the insertable flag are global, so resetMode puts them back after
 * each test to keep one test from changing the next.
 */
package com.beltetec.calculator

import android.content.Context
import android.os.Vibrator
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import org.robolectric.RuntimeEnvironment
import androidx.viewpager2.widget.ViewPager2
import com.beltetec.calculator.data.model.HistoryEntity
import com.beltetec.calculator.extension.baseConfig
import com.beltetec.calculator.helper.ObjectBox
import com.beltetec.calculator.helper.calculator
import com.beltetec.calculator.helper.checkParentheses
import com.beltetec.calculator.helper.checkParenthesesWithPos
import com.beltetec.calculator.helper.checkPercent
import com.beltetec.calculator.helper.checkPosNumber
import com.beltetec.calculator.helper.checkPosText
import com.beltetec.calculator.helper.checkRemove
import com.beltetec.calculator.helper.getValueInPosTouch
import com.beltetec.calculator.helper.insertFormatNumber
import com.beltetec.calculator.helper.insertText
import com.beltetec.calculator.helper.insertable
import com.beltetec.calculator.ui.home.HomeFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer

class CalculatorTest : AppTest() {

    private val app: Context get() = RuntimeEnvironment.getApplication()
    private lateinit var home: HomeFragment
    /**
     * Filled by the create listener set in start; JUnit makes a new instance per test, so it holds
     * only the players of the current test.
     */
    private val players = mutableListOf<ShadowMediaPlayer>()
    /**
     * Read from the views on each access, so formula and result always show the current text.
     */
    private val formula get() = home.requireView().findViewById<EditText>(R.id.ed_formula).text.toString()
    private val result get() = home.requireView().findViewById<TextView>(R.id.tv_equal).text.toString()

    private fun start() {
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
        val host = startApp().supportFragmentManager.findFragmentById(R.id.main_nav_host) as NavHostFragment
        home = host.childFragmentManager.fragments.first() as HomeFragment
    }

    /**
     * The keys sit in the child fragments of HomeFragment; the first child whose view holds the id
     * supplies the key, and first() throws if none has it.
     */
    private fun key(id: Int): View = home.childFragmentManager.fragments.mapNotNull { it.view?.findViewById<View>(id) }.first()

    /**
     * Idling after each click runs posted updates, so the next key sees the formula the previous
     * one left.
     */
    private fun press(vararg ids: Int) = ids.forEach { key(it).performClick(); ShadowLooper.idleMainLooper() }

    /**
     * One state per player created for that raw resource, so a list of one PREPARED means the
     * sound was loaded once but never started.
     */
    private fun played(sound: Int) = players.filter { it.sourceResId == sound }.map { it.state }

    @After
    fun resetMode() {
        HomeFragment.isDegrees = false
        insertable = true
    }

    @Test
    fun keypadShowsGroupedFormulaAndLiveResult() {
        start()
        press(R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4)
        // Grouping commas are added as digits are typed, and the result mirrors the plain number.
        assertEquals("1,234" to "1,234", formula to result)
        // Delete removes the 4, two moves left put the cursor after the 1, and 5 lands there:
        // 1523, regrouped as 1,523.
        press(R.id.btn_delete, R.id.btn_move_left, R.id.btn_move_left, R.id.btn_5)
        assertEquals("1,523" to "1,523", formula to result)
        press(R.id.btn_c)
        assertEquals("" to "", formula to result)
        // Plus on an empty formula inserts nothing, so the formula starts at 12; multiplication
        // binds first: 12 + 3x4 = 24.
        press(R.id.btn_plus, R.id.btn_1, R.id.btn_2, R.id.btn_plus, R.id.btn_3, R.id.btn_multiply, R.id.btn_4)
        assertEquals("12+3x4" to "24", formula to result)
        // The second percent press adds nothing, and 50% evaluates as 0.5.
        press(R.id.btn_c, R.id.btn_5, R.id.btn_0, R.id.btn_percent, R.id.btn_percent)
        assertEquals("50%" to "0.5", formula to result)
        press(R.id.btn_c, R.id.btn_negative, R.id.btn_3)
        assertEquals("(-3" to "-3", formula to result)
        // a number at the start of a formula that has a "(-" elsewhere gets its own "(-"
        press(R.id.btn_c, R.id.btn_5, R.id.btn_plus, R.id.btn_negative, R.id.btn_3)
        home.requireView().findViewById<EditText>(R.id.ed_formula).setSelection(1)
        press(R.id.btn_negative)
        assertEquals("(-5+(-3" to "-8", formula to result)
        // The bracket key opens "(" at the start and closes it after 3, because that spot follows
        // an operand inside an open bracket; see checkParenthesesWithPos below.
        press(R.id.btn_c, R.id.btn_bracket, R.id.btn_2, R.id.btn_plus, R.id.btn_3, R.id.btn_bracket, R.id.btn_multiply, R.id.btn_4)
        assertEquals("(2+3)x4" to "20", formula to result)
        // The comma key types the decimal point; the second press after 5 adds nothing, and 1.5÷3
        // = 0.5.
        press(R.id.btn_c, R.id.btn_1, R.id.btn_comma, R.id.btn_5, R.id.btn_comma, R.id.btn_devide, R.id.btn_3)
        assertEquals("1.5÷3" to "0.5", formula to result)
        // soundEnabled is off by default: no key sound
        assertEquals(listOf(ShadowMediaPlayer.State.PREPARED), played(R.raw.button_pressed))
    }

    @Test
    fun equalStoresHistoryAndWarnsOnWrongFormula() {
        // Written before start so the values are in place when the home screen is created.
        app.baseConfig.apply { soundEnabled = true; vibrateEnabled = true; animationState = true }
        start()
        val box = ObjectBox.boxStore.boxFor(HistoryEntity::class.java)
        press(R.id.btn_1, R.id.btn_2, R.id.btn_plus, R.id.btn_3, R.id.btn_multiply, R.id.btn_4)
        assertEquals(listOf(ShadowMediaPlayer.State.STARTED), played(R.raw.button_pressed))
        assertEquals(listOf(ShadowMediaPlayer.State.PREPARED), played(R.raw.button_equal))
        // Equal replaces the formula with its result and stores one history row with the formula,
        // the result and a date.
        press(R.id.btn_equal)
        assertEquals(listOf(ShadowMediaPlayer.State.STARTED), played(R.raw.button_equal))
        assertEquals("24", formula)
        val row = box.all.single()
        assertEquals("12+3x4" to "24", row.value to row.result)
        assertNotNull(row.date)
        // a repeated equal on the same result stores and counts nothing
        press(R.id.btn_equal)
        assertEquals(1, box.all.size)
        assertEquals(1, app.baseConfig.equalCount)

        // Each equal here changes the result, to 25 and then 26, so both are stored, making three
        // rows with the first.
        press(R.id.btn_plus, R.id.btn_1, R.id.btn_equal, R.id.btn_plus, R.id.btn_1, R.id.btn_equal)
        assertEquals("26", formula)
        // "5÷" has no result, so equal stores nothing, vibrates for 500 ms and opens a warning
        // dialog; it still counts, so equalCount goes 1 + 2 + 1 = 4.
        press(R.id.btn_c, R.id.btn_5, R.id.btn_devide, R.id.btn_equal)
        assertEquals(3, box.all.size)
        assertEquals(500L, shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).milliseconds)
        val wrong = ShadowDialog.getLatestDialog()
        wrong.findViewById<View>(R.id.btn_yes).performClick()
        assertFalse(wrong.isShowing)
        assertEquals(1, app.baseConfig.equalFormulaError)
        assertEquals(4, app.baseConfig.equalCount)

        // the fifth counted equal asks for a rating
        press(R.id.btn_9, R.id.btn_equal)
        assertEquals(5, app.baseConfig.equalCount)
        assertNotNull(ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_rating))
    }

    @Test
    fun scientificKeysAndRadDegSwitch() {
        start()
        // Page 1 of the pager holds the scientific keys; idling lets its fragment be created so
        // key can find them.
        home.requireView().findViewById<ViewPager2>(R.id.vp_calculator).currentItem = 1
        ShadowLooper.idleMainLooper()
        // btn_none shows the angle mode and toggles it; each toggle evaluates the current formula
        // again, so the result flips between sin of 30 radians and sin of 30 degrees.
        val mode = key(R.id.btn_none) as TextView
        assertEquals("RAD", mode.text.toString())
        press(R.id.btn_sin, R.id.btn_3, R.id.btn_0)
        assertEquals("sin(30" to "-0.988031624093", formula to result)
        press(R.id.btn_none)
        assertEquals("DEG" to "0.5", mode.text.toString() to result)
        assertTrue(HomeFragment.isDegrees)
        press(R.id.btn_none)
        assertEquals("RAD" to "-0.988031624093", mode.text.toString() to result)
        assertFalse(HomeFragment.isDegrees)

        press(R.id.btn_c, R.id.btn_5, R.id.btn_factorial)
        assertEquals("5!" to "120", formula to result)
        // A digit typed after π gets an implicit "x" before it: π x 2 ≈ 6.28318530718.
        press(R.id.btn_c, R.id.btn_pi, R.id.btn_2)
        assertEquals("πx2" to "6.28318530718", formula to result)
        // The square key inserts "^(2)" with its bracket closed, while the power key leaves "^("
        // open for the exponent: 9 + 8 = 17.
        press(R.id.btn_c, R.id.btn_3, R.id.btn_exponential_2, R.id.btn_plus, R.id.btn_2, R.id.btn_exponential_y, R.id.btn_3)
        assertEquals("3^(2)+2^(3" to "17", formula to result)
        // The argument is grouped like any number, 1,000, and its log10 is 3.
        press(R.id.btn_c, R.id.btn_log_10, R.id.btn_1, R.id.btn_0, R.id.btn_0, R.id.btn_0)
        assertEquals("log10(1,000" to "3", formula to result)
        press(R.id.btn_c, R.id.btn_square_root, R.id.btn_9)
        assertEquals("sqrt(9" to "3", formula to result)
        // delete takes the digit, then the whole function name
        press(R.id.btn_delete, R.id.btn_delete)
        assertEquals("", formula)
    }

    @Test
    fun calculatorEvaluatesDisplayedFormula() {
        // calculator takes the displayed text with "x", "÷", "%" and grouping commas, closes open
        // brackets and rounds to 12 decimals, as 1÷3 shows; a trailing operator yields an empty
        // string instead of an error.
        assertEquals("0.5", calculator("50%", false))
        assertEquals("2,468", calculator("1,234x2", false))
        assertEquals("0.333333333333", calculator("1÷3", false))
        assertEquals("20", calculator("((2+3)x4", false))
        assertEquals("", calculator("5÷", false))
        // factorial binds tighter than power and takes whole non-negative numbers only
        assertEquals("64", calculator("2^3!", false))
        assertEquals("", calculator("2.5!", false))
        assertEquals("", calculator("(-3)!", false))
    }

    @Test
    fun degreeModeRewritesTrigonometryOnly() {
        // With degrees on, cos 60° = 0.5 and asin 0.5 = 30°.
        assertEquals("0.5", calculator("cos(60", true))
        assertEquals("30", calculator("asin(0.5", true))
        assertEquals("0.5", calculator("sin(π÷6", true))
        // Hyperbolic functions keep radians: sinh(1) ≈ 1.1752.
        assertEquals("1.175201193644", calculator("sinh(1", true))
        assertEquals("1.5", calculator("sin(30)+1", true))
        // sin(3!) is sin 6° ≈ 0.104528, and the nested case is cos of sin 30° = cos 0.5° ≈
        // 0.999962.
        assertEquals("0.104528463268", calculator("sin(3!", true))
        assertEquals("0.999961923064", calculator("cos(sin(30", true))
        // a bracket nested in the argument cannot be rewritten: no result rather than a radian one
        assertEquals("", calculator("sin((30", true))
    }

    @Test
    fun bracketAndPercentKeysFollowTheFormula() {
        // checkParentheses appends one ")" per unmatched "(" and leaves a surplus ")" alone.
        assertEquals("((1))", checkParentheses("((1"))
        assertEquals("1)", checkParentheses("1)"))
        // checkParenthesesWithPos returns what the bracket key inserts at pos: "(" where an
        // operand can start, "x(" after an operand with no bracket to close, ")" after an operand
        // inside an open bracket, and ")x" in the middle of a number, splitting "(234" at 2 into
        // "(2)x34".
        assertEquals("(", checkParenthesesWithPos("", 0))
        assertEquals("x(", checkParenthesesWithPos("2", 1))
        assertEquals("(", checkParenthesesWithPos("2+", 2))
        assertEquals("(", checkParenthesesWithPos("(2+", 3))
        assertEquals(")", checkParenthesesWithPos("(2", 2))
        assertEquals(")x", checkParenthesesWithPos("(234", 2))
        assertEquals(")x", checkParenthesesWithPos("(23", 2))
        assertEquals(")", checkParenthesesWithPos("(2+34", 2))
        assertEquals("x(", checkParenthesesWithPos("(2)", 3))
        // checkPercent returns "x" right after a percent, so a following digit becomes a product,
        // and nothing once an operator follows it.
        assertEquals("x", checkPercent("5%", 2))
        assertEquals("", checkPercent("5%+", 3))
    }

    @Test
    fun insertAndRemoveAroundFunctionNames() {
        // A plain EditText is enough: the helpers write their result into it.
        val field = EditText(app)
        // the cursor inside a function name blocks typing; right after its "(" it does not
        checkPosText(2, "sin(")
        assertFalse(insertable)
        // insertText writes the formula with the value at pos only while the insertable flag set
        // by checkPosText holds; blocked, the field is left untouched and stays empty.
        insertText(field, "sin(", 2, "5")
        assertEquals("", field.text.toString())
        checkPosText(4, "sin(")
        assertTrue(insertable)
        insertText(field, "sin(", 4, "5")
        assertEquals("sin(5", field.text.toString())

        // checkRemove deletes the character before pos, but at or inside a function name it
        // removes the whole name with its "(", as at 6 in "log10(" and at 3 in "2+sqrt(9".
        checkRemove(7, "log10(5", field)
        assertEquals("log10(", field.text.toString())
        checkRemove(6, "log10(", field)
        assertEquals("", field.text.toString())
        checkRemove(3, "2+sqrt(9", field)
        assertEquals("2+9", field.text.toString())

        // insertFormatNumber inserts and regroups: a lone "." gets a leading 0, and zeros after
        // the point are kept.
        insertFormatNumber(field, "123456", 6, "7")
        assertEquals("1,234,567", field.text.toString())
        insertFormatNumber(field, "1,234+.", 7, "5")
        assertEquals("1,234+0.5", field.text.toString())
        insertFormatNumber(field, "1.0", 3, "0")
        assertEquals("1.00", field.text.toString())
        // Removing at 3 in "1,234" drops the 2, and the rest regroups as 134.
        checkRemove(3, "1,234", field)
        assertEquals("134", field.text.toString())

        assertEquals(3, checkPosNumber("12+3,456", 8))
        assertEquals(0, checkPosNumber("1,234", 5))
        // getValueInPosTouch returns the whole number around the position: index 4 falls inside
        // 3.5.
        assertEquals("3.5", getValueInPosTouch(4, "12+3.5x2"))
    }
}
