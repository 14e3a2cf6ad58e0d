/*
 * The config is read once when the view is created and shared by the three listeners. Because
 * BaseConfig is only a view over the preferences file, a value written here is what other screens
 * read the next time they create their own BaseConfig.
 */
package com.beltetec.calculator.ui.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import com.beltetec.calculator.R
import com.beltetec.calculator.extension.baseConfig

/**
 * Switches for key sound, vibration on a wrong formula and the wrong-formula dialog; each is shown
 * with its stored value and stores every change at once.
 */
class SettingFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as AppCompatActivity?)?.supportActionBar?.apply {
            title = getString(R.string.action_settings)
            // No up arrow is shown here, unlike on the age screen.
            setDisplayHomeAsUpEnabled(false)
        }
        val config = requireContext().baseConfig

        view.findViewById<SwitchCompat>(R.id.sw_sound).apply {
            // The stored value is applied before the listener is attached, so showing it does not
            // write it back.
            isChecked = config.soundEnabled
            // Each flip is written at once; nothing here batches or undoes changes.
            setOnCheckedChangeListener { _, checked -> config.soundEnabled = checked }
        }
        view.findViewById<SwitchCompat>(R.id.sw_vibrate).apply {
            isChecked = config.vibrateEnabled
            setOnCheckedChangeListener { _, checked -> config.vibrateEnabled = checked }
        }
        view.findViewById<SwitchCompat>(R.id.sw_animation).apply {
            // This switch is bound to animationState.
            isChecked = config.animationState
            setOnCheckedChangeListener { _, checked -> config.animationState = checked }
        }
    }
}
