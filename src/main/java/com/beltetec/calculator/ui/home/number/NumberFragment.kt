/*
 * Turns taps on the calculator keypad into KeyboardPressEntity values and posts them to a
 * HomeViewModel shared with the hosting activity, so anything else observing that view model can
 * react to each key. onViewCreated reads the sound setting once, creates two MediaPlayers and
 * wires each button to clickData, or to clickEqual for the equal key. Both helpers post the entity
 * and, when sound is on, play their sound. Every press also logs an analytics event grouped by key
 * kind. The players are released in onDestroyView, so they live only as long as the view.
 */
package com.beltetec.calculator.ui.home.number

import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.beltetec.calculator.R
import com.beltetec.calculator.data.model.KeyboardPressEntity
import com.beltetec.calculator.extension.getBaseConfig
import com.beltetec.calculator.helper.KEYBOARD_TYPE
import com.beltetec.calculator.ui.base.BaseFragment
import com.beltetec.calculator.ui.home.HomeViewModel
import kotlinx.android.synthetic.main.fragment_number.view.*
import org.koin.android.viewmodel.ext.android.sharedViewModel

class NumberFragment : BaseFragment() {
    /**
     * sharedViewModel scopes the instance to the hosting activity, so presses made here reach
     * other fragments that use the same view model.
     */
    private val homeViewModel: HomeViewModel by sharedViewModel()
    /**
     * Read once when the view is created, so changing the setting takes effect only after the view
     * is rebuilt.
     */
    private var mSoundState: Boolean = false
    /**
     * Assigned in onViewCreated and released in onDestroyView, so clickData may only run between
     * those two calls.
     */
    private lateinit var mediaPlayer: MediaPlayer
    /**
     * Kept apart from mediaPlayer so the equal key plays its own sound.
     */
    private lateinit var mEqualPlayer: MediaPlayer

    override fun setLayout(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_number, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read before any listener is attached, so the first press already sees the setting.
        mSoundState = requireContext().getBaseConfig().soundEnabled
        mediaPlayer = MediaPlayer.create(requireContext(), R.raw.button_pressed)
        mEqualPlayer = MediaPlayer.create(requireContext(), R.raw.button_equal)

        // Each digit key sends KEYBOARD_TYPE.NUMBER with the digit as its value and logs the same
        // event name; tapping 7, for example, posts KeyboardPressEntity(NUMBER, "7").
        requireView().btn_0.setOnClickListener {
            clickData(KEYBOARD_TYPE.NUMBER, "0")
            firebaseAnalytics.logEvent("click_number", null)
        }

        requireView().btn_1.setOnClickListener {
            clickData(KEYBOARD_TYPE.NUMBER, "1")
            firebaseAnalytics.logEvent("click_number", null)

        }
        requireView().btn_2.setOnClickListener {
            clickData(KEYBOARD_TYPE.NUMBER, "2")
            firebaseAnalytics.logEvent("click_number", null)

        }
        requireView().btn_3.setOnClickListener {
            clickData(KEYBOARD_TYPE.NUMBER, "3")
            firebaseAnalytics.logEvent("click_number", null)

        }
        requireView().btn_4.setOnClickListener {
            clickData(KEYBOARD_TYPE.NUMBER, "4")
            firebaseAnalytics.logEvent("click_number", null)

        }
        requireView().btn_5.setOnClickListener {
            clickData(KEYBOARD_TYPE.NUMBER, "5")
            firebaseAnalytics.logEvent("click_number", null)
        }
        requireView().btn_6.setOnClickListener {
            clickData(KEYBOARD_TYPE.NUMBER, "6")
            firebaseAnalytics.logEvent("click_number", null)
        }
        requireView().btn_7.setOnClickListener {
            clickData(KEYBOARD_TYPE.NUMBER, "7")
            firebaseAnalytics.logEvent("click_number", null)
        }
        requireView().btn_8.setOnClickListener {
            clickData(KEYBOARD_TYPE.NUMBER, "8")
            firebaseAnalytics.logEvent("click_number", null)
        }
        requireView().btn_9.setOnClickListener {
            clickData(KEYBOARD_TYPE.NUMBER, "9")
            firebaseAnalytics.logEvent("click_number", null)
        }
        // Operator keys send the symbol itself, with "÷" for division and "x" for multiplication,
        // so code reading the entity must match these exact strings.
        requireView().btn_devide.setOnClickListener {
            clickData(KEYBOARD_TYPE.CALCULATION, "÷")
            firebaseAnalytics.logEvent("click_calculation", null)

        }
        requireView().btn_minus.setOnClickListener {
            clickData(KEYBOARD_TYPE.CALCULATION, "-")
            firebaseAnalytics.logEvent("click_calculation", null)

        }
        requireView().btn_plus.setOnClickListener {
            clickData(KEYBOARD_TYPE.CALCULATION, "+")
            firebaseAnalytics.logEvent("click_calculation", null)

        }
        requireView().btn_multiply.setOnClickListener {
            clickData(KEYBOARD_TYPE.CALCULATION, "x")
            firebaseAnalytics.logEvent("click_calculation", null)

        }
        // Keys whose effect depends on the current input send an empty value and are told apart by
        // type alone.
        requireView().btn_negative.setOnClickListener {
            clickData(KEYBOARD_TYPE.NEGATIVE, "")
            firebaseAnalytics.logEvent("click_calculation", null)

        }
        requireView().btn_delete.setOnClickListener {
            clickData(KEYBOARD_TYPE.REMOVE, "")
            firebaseAnalytics.logEvent("click_delete", null)

        }
        // The decimal key sends "." under type PHAY.
        requireView().btn_comma.setOnClickListener {
            clickData(KEYBOARD_TYPE.PHAY, ".")
            firebaseAnalytics.logEvent("click_calculation", null)

        }
        requireView().btn_c.setOnClickListener {
            clickData(KEYBOARD_TYPE.CLEAR, "")
            firebaseAnalytics.logEvent("click_ac", null)

        }
        requireView().btn_bracket.setOnClickListener {
            clickData(KEYBOARD_TYPE.PARENTHESES, "")
            firebaseAnalytics.logEvent("click_calculation", null)

        }
        // Only this key goes through clickEqual, so it is the only one that plays the equal sound.
        requireView().btn_equal.setOnClickListener {
            clickEqual(KEYBOARD_TYPE.EQUAL, "")
            firebaseAnalytics.logEvent("click_calculation", null)

        }
        requireView().btn_percent.setOnClickListener {
            clickData(KEYBOARD_TYPE.PERCENT, "%")
            firebaseAnalytics.logEvent("click_calculation", null)

        }
        // History and cursor keys send no value and share one analytics event name.
        requireView().btn_behind.setOnClickListener {
            clickData(KEYBOARD_TYPE.BEHIND, "")
            firebaseAnalytics.logEvent("click_action_history", null)

        }
        requireView().btn_forward.setOnClickListener {
            clickData(KEYBOARD_TYPE.FORWARD, "")
            firebaseAnalytics.logEvent("click_action_history", null)

        }
        requireView().btn_move_left.setOnClickListener {
            clickData(KEYBOARD_TYPE.MOVE_LEFT, "")
            firebaseAnalytics.logEvent("click_action_history", null)

        }
        requireView().btn_move_right.setOnClickListener {
            clickData(KEYBOARD_TYPE.MOVE_RIGHT, "")
            firebaseAnalytics.logEvent("click_action_history", null)

        }
    }

    /**
     * Posts the press before playing the sound, so muting changes nothing about the input sent.
     */
    private fun clickData(type: KEYBOARD_TYPE, value: String) {
        val entity = KeyboardPressEntity(type, value)
        homeViewModel.setKeyboardEntity(entity)
        if (mSoundState) {
            mediaPlayer.start()
        }

    }

    /**
     * Works like clickData except that it plays mEqualPlayer.
     */
    private fun clickEqual(type: KEYBOARD_TYPE, value: String) {
        val entity = KeyboardPressEntity(type, value)
        homeViewModel.setKeyboardEntity(entity)
        if (mSoundState) {
            mEqualPlayer.start()
        }
    }

    /**
     * Once released, the players cannot be reused; a recreated view gets new ones from
     * onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mediaPlayer.release()
        mEqualPlayer.release()
    }

    companion object {
        /**
         * Takes no arguments because the fragment gets its state from the shared view model and
         * the stored config.
         */
        fun newInstance(): NumberFragment = NumberFragment()
    }
}
