/*
 * Shared base for activities: it applies the saved colour theme, inflates the layout the subclass
 * names, and works out which ad network to use from the stored configuration. Subclasses supply
 * getLayoutResourceId and inherit a lazily built purchase client, for which this activity is also
 * the listener, plus a Firebase Analytics instance.
 */
package com.beltetec.calculator.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.analytics.FirebaseAnalytics
import com.beltetec.calculator.R
import com.beltetec.calculator.extension.getBaseConfig
import com.beltetec.calculator.helper.ADSType
import com.beltetec.calculator.helper.PurchaseClient

abstract class BaseActivity : AppCompatActivity(), PurchaseClient.PurchaseClientListener {

    /**
     * Built on first access only, under a lock, with this activity as both the context and the
     * listener.
     */
    val purchaseClient: PurchaseClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        PurchaseClient(this, this)
    }

    private lateinit var currentTheme: String
    var adsType: ADSType = ADSType.MEDIATION
    var interstitialUnityId = ""
    var interstitialBannerId = "banner_in_pp"
    var gameId: String = "YOUR_UNITY_GAME_ID"
    lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme must be applied before setContentView so the layout inflates with its styles;
        // a null themeApp throws here.
        currentTheme = getBaseConfig().themeApp!!
        setAppThemes(currentTheme)
        setContentView(getLayoutResourceId())
        // A value that matches none of the resource strings keeps the default of MEDIATION.
        val ads = getBaseConfig().adsType
        if (ads == getString(R.string.admob)) {
            adsType = ADSType.ADMOB
        } else if (ads == getString(R.string.fb)) {
            adsType = ADSType.FB
        } else if (ads == getString(R.string.mediation)) {
            adsType = ADSType.MEDIATION
        } else if (ads == getString(R.string.unity)) {
            adsType = ADSType.UNITY
        }
        // Assigned last in onCreate, so reading firebaseAnalytics before onCreate runs throws
        // UninitializedPropertyAccessException.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
    }

    private fun setAppThemes(currentTheme: String) {
        // An unrecognised name matches no branch and leaves the theme the activity already has.
        when (currentTheme) {
            "dark_orange" -> {
                setTheme(R.style.AppTheme_Dark_Orange)
            }
            "dark_green" -> {
                setTheme(R.style.AppTheme_Dark_Green)
            }
            "dark_theme" -> {
                setTheme(R.style.AppTheme_Dark)
            }
            "base_theme" -> {
                setTheme(R.style.AppTheme_Base)
            }
            "digital_ruby" -> {
                setTheme(R.style.AppTheme_Digital)
            }
            "light_green" -> {
                setTheme(R.style.AppTheme_Green)
            }
        }
    }

    abstract fun getLayoutResourceId(): Int
}
