/*
 * Shared base for fragments: it turns on the options menu, gets Firebase Analytics, reads the ad
 * type from the stored configuration, and leaves view creation to the subclass's setLayout. When
 * the view is destroyed, it walks the view tree, detaching background drawables and emptying the
 * view groups.
 */
package com.beltetec.calculator.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import androidx.core.view.children
import androidx.fragment.app.Fragment

import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.firebase.analytics.FirebaseAnalytics
import com.beltetec.calculator.R
import com.beltetec.calculator.extension.getBaseConfig
import com.beltetec.calculator.helper.ADSType

abstract class BaseFragment : Fragment() {

    /**
     * Both interstitial fields start as null, and nothing in this class assigns them.
     */
    var mInterstitialAdmob: InterstitialAd? = null
    var mInterstitialFb: com.facebook.ads.InterstitialAd? = null
    /**
     * Unlike the activity's default of MEDIATION, a configuration value that matches nothing
     * leaves ADMOB here.
     */
    var adsType: ADSType = ADSType.ADMOB
    lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        firebaseAnalytics = FirebaseAnalytics.getInstance(requireContext())
        val ads = requireContext().getBaseConfig().adsType
        if (ads == getString(R.string.admob)) {
            adsType = ADSType.ADMOB
        } else if (ads == getString(R.string.fb)) {
            adsType = ADSType.FB
        } else if (ads == getString(R.string.unity)) {
            adsType = ADSType.UNITY
        } else if (ads == getString(R.string.mediation)) {
            adsType = ADSType.MEDIATION
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Whatever setLayout returns becomes the fragment's root view.
        return setLayout(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    abstract fun setLayout(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View

    private fun unbindDrawables(view: View) {
        if (view.background != null) {
            // Clearing the callback stops the drawable from holding a reference back to the view.
            view.background.callback = null
        }
        // AdapterView is skipped because it does not support removeAllViews and would throw; its
        // children are left in place.
        if (view is ViewGroup && view !is AdapterView<*>) {
            // Children are handled depth first, before their parent is emptied, so every drawable
            // in the tree is reached.
            for (child in view.children) {
                unbindDrawables(child)
            }
            view.removeAllViews()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // requireView throws if the fragment has no view at this point.
        unbindDrawables(requireView())
    }

    override fun onPause() {
        super.onPause()
    }
}
