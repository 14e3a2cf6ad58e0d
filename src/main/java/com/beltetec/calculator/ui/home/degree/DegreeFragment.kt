/*
 * Shows the scientific keypad. Each button wraps a keyboard type and a text fragment in a
 * KeyboardPressEntity, posts it to the shared HomeViewModel, optionally plays a click sound and
 * logs an analytics event. The DEG/RAD key reads and flips the HomeFragment.isDegrees flag. The
 * sound setting and the MediaPlayer are prepared in onViewCreated and the player is released in
 * onDestroyView, so clickData only works while the view exists.
 */
package com.beltetec.calculator.ui.home.degree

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
import com.beltetec.calculator.ui.home.HomeFragment
import com.beltetec.calculator.ui.home.HomeViewModel
import com.beltetec.calculator.views.MyButton
import com.beltetec.calculator.views.MyImageButton
import org.koin.android.viewmodel.ext.android.getSharedViewModel

class DegreeFragment : BaseFragment() {

    /**
     * Read from the app config once per view creation, so a sound setting changed elsewhere
     * applies only after the view is recreated.
     */
    private var mSoundState = false

    /**
     * Assigned in onViewCreated and released in onDestroyView. Reading it before assignment
     * throws, and starting it after release fails.
     */
    private lateinit var mediaPlayer: MediaPlayer

    companion object {
        fun newInstance(): DegreeFragment {
            return DegreeFragment()
        }
    }

    /**
     * getSharedViewModel takes the instance from the host activity's scope, so other fragments in
     * that activity that request it share the same LiveData. NONE skips locking, which relies on
     * the first access happening on the main thread, as it does from the click listeners.
     */
    private val homeViewModel: HomeViewModel by lazy(mode = LazyThreadSafetyMode.NONE) {
        getSharedViewModel<HomeViewModel>()
    }

    override fun setLayout(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_degree, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mSoundState = requireContext().getBaseConfig().soundEnabled

        // One player serves every key. A press while the sound is still playing does not restart
        // it.
        mediaPlayer = MediaPlayer.create(requireContext(), R.raw.button_pressed)

        // Function keys insert the function name plus an opening parenthesis, leaving the argument
        // and closing bracket to the user. All trigonometric keys log the same event name.
        view.findViewById<MyButton>(R.id.btn_tan).setOnClickListener {
            clickData(KEYBOARD_TYPE.SPECIAL, "tan(")
            firebaseAnalytics.logEvent("click_calculator_degree", null)
        }

        view.findViewById<MyButton>(R.id.btn_arc_tan).setOnClickListener {
            clickData(KEYBOARD_TYPE.SPECIAL, "atan(")
            firebaseAnalytics.logEvent("click_calculator_degree", null)
        }

        view.findViewById<MyButton>(R.id.btn_tanh).setOnClickListener {
            clickData(KEYBOARD_TYPE.SPECIAL, "tanh(")
            firebaseAnalytics.logEvent("click_calculator_degree", null)
        }

        view.findViewById<MyButton>(R.id.btn_arc_tanh).setOnClickListener {
            clickData(KEYBOARD_TYPE.SPECIAL, "atanh(")
            firebaseAnalytics.logEvent("click_calculator_degree", null)
        }

        view.findViewById<MyButton>(R.id.btn_cos).setOnClickListener {
            clickData(KEYBOARD_TYPE.SPECIAL, "cos(")
            firebaseAnalytics.logEvent("click_calculator_degree", null)
        }

        view.findViewById<MyButton>(R.id.btn_acr_cos).setOnClickListener {
            clickData(KEYBOARD_TYPE.SPECIAL, "acos(")
            firebaseAnalytics.logEvent("click_calculator_degree", null)
        }

        view.findViewById<MyButton>(R.id.btn_cosh).setOnClickListener {
            clickData(KEYBOARD_TYPE.SPECIAL, "cosh(")
            firebaseAnalytics.logEvent("click_calculator_degree", null)
        }

        view.findViewById<MyButton>(R.id.btn_arc_cosh).setOnClickListener {
            clickData(KEYBOARD_TYPE.SPECIAL, "acosh(")
            firebaseAnalytics.logEvent("click_calculator_degree", null)
        }

        view.findViewById<MyButton>(R.id.btn_sin).setOnClickListener {
            clickData(KEYBOARD_TYPE.SPECIAL, "sin(")
            firebaseAnalytics.logEvent("click_calculator_degree", null)
        }

        view.findViewById<MyButton>(R.id.btn_arc_sin).setOnClickListener {
            clickData(KEYBOARD_TYPE.SPECIAL, "asin(")
            firebaseAnalytics.logEvent("click_calculator_degree", null)
        }

        view.findViewById<MyButton>(R.id.btn_sinh).setOnClickListener {
            clickData(KEYBOARD_TYPE.SPECIAL, "sinh(")
            firebaseAnalytics.logEvent("click_calculator_degree", null)
        }

        view.findViewById<MyButton>(R.id.btn_arc_sinh).setOnClickListener {
            clickData(KEYBOARD_TYPE.SPECIAL, "asinh(")
            firebaseAnalytics.logEvent("click_calculator_degree", null)
        }

        // This key inserts the constant alone, while the other keys in this group open a bracket.
        view.findViewById<MyButton>(R.id.btn_e).setOnClickListener {
            clickData(KEYBOARD_TYPE.SPECIAL, "e")
            firebaseAnalytics.logEvent("click_calculator_log_e", null)
        }

        view.findViewById<MyButton>(R.id.btn_e_square).setOnClickListener {
            clickData(KEYBOARD_TYPE.SPECIAL, "e^(")
            firebaseAnalytics.logEvent("click_calculator_log_e", null)
        }

        view.findViewById<MyButton>(R.id.btn_log).setOnClickListener {
            clickData(KEYBOARD_TYPE.SPECIAL, "log(")
            firebaseAnalytics.logEvent("click_calculator_log_e", null)
        }

        view.findViewById<MyButton>(R.id.btn_log_10).setOnClickListener {
            clickData(KEYBOARD_TYPE.SPECIAL, "log10(")
            firebaseAnalytics.logEvent("click_calculator_log_e", null)
        }

        // The root, reciprocal, absolute value, factorial, π and power keys all log the
        // exponential event. Reciprocal inserts "1/" with no bracket.
        view.findViewById<MyImageButton>(R.id.btn_square_root).setOnClickListener {
            clickData(KEYBOARD_TYPE.SPECIAL, "sqrt(")
            firebaseAnalytics.logEvent("click_calculator_exponential", null)
        }

        view.findViewById<MyButton>(R.id.btn_1_per_x).setOnClickListener {
            clickData(KEYBOARD_TYPE.SPECIAL, "1/")
            firebaseAnalytics.logEvent("click_calculator_exponential", null)
        }

        view.findViewById<MyButton>(R.id.btn_absolute_value).setOnClickListener {
            clickData(KEYBOARD_TYPE.SPECIAL, "abs(")
            firebaseAnalytics.logEvent("click_calculator_exponential", null)
        }

        // Unlike the other keys here, factorial is sent with type FACTORIAL rather than SPECIAL.
        view.findViewById<MyButton>(R.id.btn_factorial).setOnClickListener {
            clickData(KEYBOARD_TYPE.FACTORIAL, "!")
            firebaseAnalytics.logEvent("click_calculator_exponential", null)
        }

        // The label reflects HomeFragment.isDegrees at view creation: DEG when true, RAD when
        // false.
        if (HomeFragment.isDegrees) {
            view.findViewById<MyButton>(R.id.btn_none).run {
                text = "DEG"
            }
        } else {
            view.findViewById<MyButton>(R.id.btn_none).run {
                text = "RAD"
            }
        }

        // The label is changed before the flag is flipped, so it names the mode being entered. For
        // example, with isDegrees true the label becomes RAD and the flag becomes false. A RAD_DEG
        // entity with an empty value then tells observers about the switch. This key plays the
        // sound but logs no analytics event.
        view.findViewById<MyButton>(R.id.btn_none).setOnClickListener {
            if (HomeFragment.isDegrees) {
                view.findViewById<MyButton>(R.id.btn_none).run {
                    text = "RAD"
                }
            } else {
                view.findViewById<MyButton>(R.id.btn_none).run {
                    text = "DEG"
                }
            }

            HomeFragment.isDegrees = !HomeFragment.isDegrees

            clickData(KEYBOARD_TYPE.RAD_DEG, "")
        }

        view.findViewById<MyImageButton>(R.id.btn_pi).setOnClickListener {
            clickData(KEYBOARD_TYPE.SPECIAL, "π")
            firebaseAnalytics.logEvent("click_calculator_exponential", null)
        }

        // The squared and cubed keys insert complete exponents such as "^(2)", while the x^y key
        // leaves "^(" open for the user to finish.
        view.findViewById<MyButton>(R.id.btn_exponential_2).setOnClickListener {
            clickData(KEYBOARD_TYPE.SPECIAL, "^(2)")
            firebaseAnalytics.logEvent("click_calculator_exponential", null)
        }

        view.findViewById<MyButton>(R.id.btn_exponential_y).setOnClickListener {
            clickData(KEYBOARD_TYPE.SPECIAL, "^(")
            firebaseAnalytics.logEvent("click_calculator_exponential", null)
        }

        view.findViewById<MyButton>(R.id.btn_exponential_3).setOnClickListener {
            clickData(KEYBOARD_TYPE.SPECIAL, "^(3)")
            firebaseAnalytics.logEvent("click_calculator_exponential", null)
        }

    }

    /**
     * Every key press funnels through here. Posting to the shared view model is how presses reach
     * whoever observes mKeyboardPress. The sound plays only when enabled in config.
     */
    private fun clickData(type: KEYBOARD_TYPE, value: String) {
        val item = KeyboardPressEntity(type, value)
        homeViewModel.setKeyboardEntity(item)
        if (mSoundState) {
            mediaPlayer.start()
        }
    }

    /**
     * Frees the native player; onViewCreated creates a new one if the view is rebuilt.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        mediaPlayer.release()
    }


}
