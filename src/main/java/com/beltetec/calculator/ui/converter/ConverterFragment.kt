/*
 * Shows a grid of converter cards and routes each tap either to the shared detail screen, which
 * receives the chosen CONVERT_TYPE, or to a dedicated BMI, age or money screen. On a tap that
 * finds the convertClick counter in baseConfig at 0, an interstitial from the configured ad
 * network is shown instead of navigating at once. In that case navigation resumes later through
 * startFragment. The tapped type is stored in convertType before any ad appears, so startFragment
 * knows where to go when it is called from AdMob's dismiss callback, adsConvertClose or the RxBus
 * event 1001. onViewCreated sets up navController and fbManager, which the click handlers and
 * callbacks rely on.
 */
package com.beltetec.calculator.ui.converter

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.findNavController
import com.google.android.gms.ads.FullScreenContentCallback
import com.ironsource.mediationsdk.IronSource
import com.beltetec.calculator.AppController
import com.beltetec.calculator.R
import com.beltetec.calculator.extension.baseConfig
import com.beltetec.calculator.extension.setOnSingleClickListener
import com.beltetec.calculator.helper.ADSType
import com.beltetec.calculator.helper.AdMobManager
import com.beltetec.calculator.helper.CONVERT_TYPE
import com.beltetec.calculator.helper.FBAdsCallBack
import com.beltetec.calculator.helper.FbManager
import com.beltetec.calculator.helper.RxBus
import com.beltetec.calculator.ui.base.BaseFragment
import com.unity3d.ads.UnityAds

const val TAG = "ConverterFragment"

@Suppress("DEPRECATION")
class ConverterFragment : BaseFragment(), FBAdsCallBack {

    private lateinit var navController: NavController
    /**
     * Holds the last tapped card's type. It is null until the first tap, and startFragment depends
     * on it being set before it handles the detail case.
     */
    private var convertType: CONVERT_TYPE? = null
    /**
     * Created with this fragment as its FBAdsCallBack, so the Facebook ad-close callbacks arrive
     * in the overrides below.
     */
    private lateinit var fbManager: FbManager

    override fun setLayout(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_converter, container, false)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = Navigation.findNavController(view)
        fbManager = FbManager(requireContext(), this)
        fbManager.createFbConvert()
        // Both !! assertions throw if the host is not an AppCompatActivity or has no support
        // action bar.
        val supportActionBar = (activity as AppCompatActivity?)!!.supportActionBar!!
        supportActionBar.title = getString(R.string.converter)
        supportActionBar.setDisplayHomeAsUpEnabled(false)
        // Copies a prepared ad from AdMobManager or FbManager into the inherited interstitial
        // fields that the click handlers test.
        initAdmob()

        // Each card records its type in convertType before calling a click handler, because an ad
        // shown by the handler defers navigation to startFragment, which reads that field.
        view.findViewById<CardView>(R.id.card_data).setOnSingleClickListener(action = {
            firebaseAnalytics.logEvent("click_convert_data", null)
            convertType = CONVERT_TYPE.Data
            clickConvertNormal(convertType!!)
        })

        view.findViewById<CardView>(R.id.card_area).setOnSingleClickListener(action = {
            firebaseAnalytics.logEvent("click_convert_area", null)
            convertType = CONVERT_TYPE.Area
            clickConvertNormal(convertType!!)
        })

        view.findViewById<CardView>(R.id.card_length).setOnSingleClickListener(action = {
            firebaseAnalytics.logEvent("click_convert_length", null)
            convertType = CONVERT_TYPE.Length
            clickConvertNormal(convertType!!)
        })

        view.findViewById<CardView>(R.id.card_temp).setOnSingleClickListener(action = {
            firebaseAnalytics.logEvent("click_convert_temp", null)
            convertType = CONVERT_TYPE.Temperature
            clickConvertNormal(convertType!!)
        })

        view.findViewById<CardView>(R.id.card_volume).setOnSingleClickListener(action = {
            firebaseAnalytics.logEvent("click_convert_volume", null)
            convertType = CONVERT_TYPE.Volume
            clickConvertNormal(convertType!!)
        })

        view.findViewById<CardView>(R.id.card_weight).setOnSingleClickListener(action = {
            firebaseAnalytics.logEvent("click_convert_weight", null)
            convertType = CONVERT_TYPE.Mass
            clickConvertNormal(convertType!!)
        })

        // BMI, age and money have their own destinations, so they pass an action id to
        // clickConvertOrther. convertType is still set so that startFragment can pick the same
        // action after an ad.
        view.findViewById<CardView>(R.id.card_bmi).setOnSingleClickListener(action = {
            firebaseAnalytics.logEvent("click_convert_bmi", null)
            convertType = CONVERT_TYPE.Bmi
            clickConvertOrther(R.id.action_converterFragment_to_bmiFragment)
        })

        view.findViewById<CardView>(R.id.card_age).setOnSingleClickListener(action = {
            firebaseAnalytics.logEvent("click_convert_age", null)
            convertType = CONVERT_TYPE.Age
            clickConvertOrther(R.id.action_converterFragment_to_ageFragment)
        })

        view.findViewById<CardView>(R.id.card_money).setOnSingleClickListener(action = {
            firebaseAnalytics.logEvent("click_convert_money", null)
            convertType = CONVERT_TYPE.Money
            clickConvertOrther(R.id.action_converterFragment_to_moneyFragment)
        })

        // Event 1001 reaches startFragment through StartFragmentConsumer, which lets an ad closed
        // elsewhere still finish the navigation; subscribing with the lifecycle ties the
        // subscription to this fragment.
        RxBus.subscribe(1001, lifecycle, StartFragmentConsumer(this))
    }


    /**
     * Only the ADMOB and FB branches do anything, and each reads the static adConvert on its
     * manager once, at view creation. Nothing is prepared here for Unity or IronSource.
     */
    private fun initAdmob() {
        if (adsType == ADSType.ADMOB) {
            val adManager = AdMobManager(requireContext())
            if (AdMobManager.adConvert != null) {
                mInterstitialAdmob = AdMobManager.adConvert
                // Links the ad's lifecycle to navigation: showing the ad clears the field, and
                // dismissing it requests a fresh convert ad and then finishes the navigation.
                mInterstitialAdmob?.fullScreenContentCallback =
                    object : FullScreenContentCallback() {
                        override fun onAdShowedFullScreenContent() {
                            // Clearing the reference means a later tap finds null and navigates
                            // directly instead of calling show on an ad that was already used.
                            mInterstitialAdmob = null
                        }

                        override fun onAdDismissedFullScreenContent() {
                            adManager.createAdmobConvert()
                            startFragment()

                        }

                    }
            }
        } else if (adsType == ADSType.FB) {
            if (FbManager.adConvert != null) {
                mInterstitialFb = FbManager.adConvert
            }
        }

    }

    /**
     * convertClick is incremented on every tap, so only a tap that finds it at 0 can show an ad.
     * For example, with the counter at 0 the ad path runs and the counter becomes 1; the next tap
     * sees 1, sets it to 2 and goes straight to the detail screen. Whenever the chosen network has
     * no ready ad, navigation happens immediately.
     */
    private fun clickConvertNormal(convertType: CONVERT_TYPE) {

        (requireContext().applicationContext as AppController).screenName = (
            ConverterFragment::class.java.simpleName
        )

        if (requireContext().baseConfig.convertClick == 0) {
            // The counter is incremented before the ad attempt, so this tap uses up the ad slot
            // even when no ad is ready.
            requireContext().baseConfig.convertClick++

            if (adsType == ADSType.ADMOB) {
                if (mInterstitialAdmob != null) {
                    mInterstitialAdmob?.let {
                        it.show(requireActivity())
                        firebaseAnalytics.logEvent("ads_show_convert", null)
                    } ?: run {
                        navigateToDetail(convertType)
                    }
                } else {
                    navigateToDetail(convertType)
                }
            } else if (adsType == ADSType.FB) {
                if (mInterstitialFb != null) {
                    if (mInterstitialFb!!.isAdLoaded) {
                        mInterstitialFb!!.show()
                        firebaseAnalytics.logEvent("ads_show_convert", null)
                    } else {
                        navigateToDetail(convertType)
                    }
                } else {
                    navigateToDetail(convertType)
                }

            } else if (adsType == ADSType.UNITY) {
                // No close callback is registered here for Unity or IronSource. After those ads,
                // the RxBus event 1001 subscription is this fragment's only route to
                // startFragment.
                if (UnityAds.isReady("convert")) {
                    UnityAds.show(requireActivity(), "convert")
                } else {
                    navigateToDetail(convertType)
                }
            } else {
                // Any adsType other than ADMOB, FB or UNITY lands in this IronSource branch.
                if (IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial()
                } else {
                    navigateToDetail(convertType)
                }
            }
        } else {
            requireContext().baseConfig.convertClick++
            navigateToDetail(convertType)
        }

    }

    /**
     * Follows the same counter rule and network fallbacks as clickConvertNormal, but navigates by
     * the given action id and logs no ads_show_convert event.
     */
    private fun clickConvertOrther(idAction: Int) {

        (requireContext().applicationContext as AppController).screenName = (
            ConverterFragment::class.java.simpleName
        )

        if (requireContext().baseConfig.convertClick == 0) {
            requireContext().baseConfig.convertClick++

            if (adsType == ADSType.ADMOB) {
                if (mInterstitialAdmob != null) {
                    mInterstitialAdmob?.let { interstitialAd ->
                        interstitialAd.show(requireActivity())

                    } ?: run {
                        navController.navigate(idAction)
                    }

                } else {
                    navController.navigate(idAction)
                }
            } else if (adsType == ADSType.FB) {
                if (mInterstitialFb != null) {
                    if (mInterstitialFb!!.isAdLoaded) {
                        mInterstitialFb!!.show()
                    } else {
                        navController.navigate(idAction)
                    }
                } else {
                    navController.navigate(idAction)
                }

            } else if (adsType == ADSType.UNITY) {
                if (UnityAds.isReady("convert")) {
                    UnityAds.show(requireActivity(), "convert")
                } else {
                    navController.navigate(idAction)
                }
            } else {

                if (IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial()
                } else {
                    navController.navigate(idAction)
                }
            }
        } else {
            requireContext().baseConfig.convertClick++
            navController.navigate(idAction)
        }

    }

    /**
     * Packs convertType into the arguments under the CONVERT_TYPE key, which
     * ConverterDetailFragmentArgs.fromBundle reads back.
     */
    private fun navigateToDetail(convertType: CONVERT_TYPE) {
        val directions = ConverterFragmentDirections.actionConverterFragmentToConverterDetailFragment(convertType)
        requireView().findNavController().navigate(directions)
    }

    override fun adsThemeClose() {

    }

    /**
     * When the Facebook ad closes, this asks fbManager for a new convert ad and then completes the
     * navigation that the tap started.
     */
    override fun adsConvertClose() {
        fbManager.createFbConvert()
        startFragment()
    }

    override fun adsBackClose() {
    }

    /**
     * BMI, age and money map to their own actions, and any other value goes to the detail screen.
     * convertType!! throws if no card has been tapped yet.
     */
    fun startFragment() {
        when (convertType) {
            CONVERT_TYPE.Bmi -> {
                navController.navigate(R.id.action_converterFragment_to_bmiFragment)
            }
            CONVERT_TYPE.Age -> {
                navController.navigate(R.id.action_converterFragment_to_ageFragment)
            }
            CONVERT_TYPE.Money -> {
                navController.navigate(R.id.action_converterFragment_to_moneyFragment)
            }
            else -> navigateToDetail(convertType!!)
        }

    }

}
