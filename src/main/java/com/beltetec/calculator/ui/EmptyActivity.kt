/*
 * Applies the user's saved theme, shows a layout, then starts MainActivity and closes itself at
 * once. The theme name comes from getBaseConfig and is mapped to a style resource before any view
 * is inflated.
 */
package com.beltetec.calculator.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.beltetec.calculator.R
import com.beltetec.calculator.extension.getBaseConfig

class EmptyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The `!!` throws if no theme name is stored, so a value must exist before this activity
        // opens.
        val currentTheme: String = getBaseConfig().themeApp!!
        // setTheme has to run before setContentView, or the layout would be inflated with the
        // manifest's theme.
        setAppThemes(currentTheme)
        setContentView(R.layout.activity_empty)

        startActivity(Intent(this, MainActivity::class.java))
        // Finishing here removes this activity from the back stack, so Back from MainActivity does
        // not return to it.
        finish()
    }


    private fun setAppThemes(currentTheme: String) {
        // A name that matches no branch leaves the theme from the manifest unchanged.
        when (currentTheme) {
            "base_theme" -> setTheme(R.style.AppTheme_Base)
            "light_green" -> setTheme(R.style.AppTheme_Green)
            "dark_theme" -> setTheme(R.style.AppTheme_Dark)
            "dark_green" -> setTheme(R.style.AppTheme_Dark_Green)
            "dark_orange" -> setTheme(R.style.AppTheme_Dark_Orange)
            "digital_ruby" -> setTheme(R.style.AppTheme_Digital)
        }
    }

}
