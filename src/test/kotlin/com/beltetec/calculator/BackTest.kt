/*
 * Robolectric tests of the system back key on the home screen, which either shows a rating dialog
 * or finishes the activity. backOnHome presses back, drains the main looper and returns only a
 * dialog that appeared during that press, so dialogs left over from an earlier start in the same
 * test are never picked up. Each test starts the app again after a choice and checks the next
 * back, relying on the rating values in baseConfig carrying over between starts.
 */
package com.beltetec.calculator

import android.app.Dialog
import android.content.Intent
import android.view.View
import com.beltetec.calculator.extension.baseConfig
import com.beltetec.calculator.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

class BackTest : AppTest() {

    /** System back on the home calculator; returns the rating dialog it opened, if any. */
    private fun backOnHome(main: MainActivity): Dialog? {
        val before = ShadowDialog.getShownDialogs().size
        main.onBackPressed()
        ShadowLooper.idleMainLooper()
        // singleOrNull gives null both when no dialog appeared and when more than one did.
        return ShadowDialog.getShownDialogs().drop(before).singleOrNull()
    }

    private fun Dialog.click(id: Int) {
        findViewById<View>(id).performClick()
        // Idling after the click lets posted work, such as dismissing the dialog and finishing,
        // run before the asserts read the state.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun rateOpensStoreAndStopsThePrompt() {
        val main = startApp()
        val rating = backOnHome(main)!!
        assertTrue(rating.isShowing)
        rating.click(R.id.btn_rate)
        assertFalse(main.baseConfig.showRatingDialog)
        val store = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.beltetec.calculator", store.dataString)
        assertFalse(rating.isShowing)
        assertTrue(main.isFinishing)

        // Without the prompt (and no exit ad filled) back on home finishes at once.
        val again = startApp()
        assertNull(backOnHome(again))
        assertTrue(again.isFinishing)
    }

    @Test
    fun remindLaterAndNotGood() {
        val main = startApp()
        backOnHome(main)!!.click(R.id.btn_remind_later)
        assertTrue(main.baseConfig.showRatingDialog)
        assertNull(shadowOf(main).nextStartedActivity)
        assertTrue(main.isFinishing)

        val second = startApp()
        val rating = backOnHome(second)!!
        rating.click(R.id.btn_not_good)
        val mail = shadowOf(second).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:support@mail.example", mail.dataString)
        assertFalse(rating.isShowing)
        assertTrue(second.isFinishing)
        // Unlike rate, not good leaves showRatingDialog true (asserted below) and stores -4 in
        // notGood instead.
        assertEquals(-4, second.baseConfig.notGood)

        // "Not good" rests the prompt for the next backs: the count climbs back from -4 first.
        val third = startApp()
        assertNull(backOnHome(third))
        assertTrue(third.isFinishing)
        assertTrue(third.baseConfig.showRatingDialog)
    }
}
