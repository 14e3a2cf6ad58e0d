/*
 * Toggles the sound, vibrate and animation switches in settings and checks that BaseConfig stores
 * the new values and the calculator then follows them. vibrateEnabled is set before the app
 * starts, so the vibrate switch opens checked while the other two open unchecked. Each click
 * drains the main looper. After going back, pressing 5, divide and equal is an incomplete formula,
 * so the error dialog must appear while the vibrator reports zero milliseconds.
 */
package com.beltetec.calculator

import android.content.Context
import android.os.Vibrator
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.beltetec.calculator.extension.baseConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

class SettingsTest : AppTest() {

    @Test
    fun switchesStoreTheirValuesAndCalculatorHonoursThem() {
        val app: Context = RuntimeEnvironment.getApplication()
        app.baseConfig.vibrateEnabled = true
        val main = startApp()
        fun click(id: Int) {
            main.findViewById<View>(id).performClick()
            ShadowLooper.idleMainLooper()
        }
        click(R.id.settingFragment)
        val switches = listOf(R.id.sw_sound, R.id.sw_vibrate, R.id.sw_animation).map { main.findViewById<SwitchCompat>(it) }
        assertEquals(listOf(false, true, false), switches.map { it.isChecked })

        click(R.id.sw_sound)
        click(R.id.sw_vibrate)
        click(R.id.sw_animation)
        // Each click flipped its value: sound and animation became true and vibrate became false.
        app.baseConfig.apply { assertEquals(listOf(true, false, true), listOf(soundEnabled, vibrateEnabled, animationState)) }

        // back on the calculator, a wrong formula shows the dialog and no longer vibrates
        main.onBackPressed()
        ShadowLooper.idleMainLooper()
        listOf(R.id.btn_5, R.id.btn_devide, R.id.btn_equal).forEach { click(it) }
        assertNotNull(ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes))
        assertEquals(0L, shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).milliseconds)
    }
}
