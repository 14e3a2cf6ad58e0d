/*
 * Decides what a back press on Home does. It records the screen name and bumps the notGood count.
 * It then branches on the rating flag and on `fragment.adsType`. Each branch either shows an exit
 * interstitial from the active ad network, shows the rating dialog whose close callback tries that
 * interstitial, or finishes the activity. The activity is finished only when no ad is shown.
 */
package com.beltetec.calculator.ui.home

import androidx.activity.OnBackPressedCallback
import com.beltetec.calculator.AppController
import com.beltetec.calculator.extension.getBaseConfig
import com.beltetec.calculator.helper.ADSType
import com.beltetec.calculator.ui.dialog.RatingDialog
import com.ironsource.mediationsdk.IronSource
import com.unity3d.ads.UnityAds

/**
 * Handles the back press on the Home screen: shows the rating dialog or an exit
 * interstitial, or finishes the activity.
 */
internal class HomeBackPressedHandler(private val fragment: HomeFragment) :
    (OnBackPressedCallback) -> Unit {
    override fun invoke(backPressedCallback: OnBackPressedCallback) {

        // Record the Home screen name.
        (fragment.requireContext().applicationContext as AppController).screenName = (
            HomeFragment::class.java.simpleName
        )

        val config = fragment.requireContext().getBaseConfig()
        // The count is increased before the rating check below.
        config.notGood = config.notGood + 1
        // Rating path. For AdMob and FB the dialog always appears first. For Unity and IronSource,
        // a ready interstitial is shown at once and the dialog is skipped, so a ready "exits"
        // placement means no rating dialog.
        if (fragment.requireContext().getBaseConfig().showRatingDialog && fragment.requireContext()
                .getBaseConfig().notGood >= 0
        ) {
            if (fragment.adsType == ADSType.ADMOB) {
                // With no AdMob interstitial, closing the dialog simply finishes the activity.
                if (fragment.mInterstitialAdmob == null) {
                    RatingDialog(fragment.requireActivity(), fragment.firebaseAnalytics) {
                        fragment.requireActivity().finish()
                    }
                } else {
                    RatingDialog(fragment.requireActivity(), fragment.firebaseAnalytics) {
                        // The callback runs when the dialog closes, later than the check above, so
                        // the field is checked again at that point.
                        if (fragment.mInterstitialAdmob != null) {
                            fragment.firebaseAnalytics.logEvent("ads_exit_show", null)
                            fragment.mInterstitialAdmob?.show(fragment.requireActivity())
                        } else {
                            fragment.requireActivity().finish()
                        }
                    }
                }
            } else if (fragment.adsType == ADSType.FB) {
                if (fragment.mInterstitialFb == null) {
                    RatingDialog(fragment.requireActivity(), fragment.firebaseAnalytics) {
                        fragment.requireActivity().finish()
                    }
                } else {
                    RatingDialog(fragment.requireActivity(), fragment.firebaseAnalytics) {
                        // A non-null FB interstitial may still be unloaded; in that case closing
                        // the dialog finishes instead of showing the ad.
                        if (fragment.mInterstitialFb!!.isAdLoaded) {
                            fragment.firebaseAnalytics.logEvent("ads_exit_show", null)
                            fragment.mInterstitialFb!!.show()
                        } else {
                            fragment.requireActivity().finish()
                        }
                    }
                }
            } else if (fragment.adsType == ADSType.UNITY) {
                if (UnityAds.isReady("exits")) {
                    UnityAds.show(fragment.requireActivity(), "exits")
                } else {
                    // The dialog is reached only when the placement was not ready. Readiness is
                    // checked again on close because it may have changed while the dialog was
                    // open.
                    RatingDialog(fragment.requireActivity(), fragment.firebaseAnalytics) {
                        if (UnityAds.isReady("exits")) {
                            UnityAds.show(fragment.requireActivity(), "exits")
                        } else {
                            fragment.requireActivity().finish()
                        }
                    }
                }
            } else {
                // Any adsType other than ADMOB, FB or UNITY falls through to IronSource.
                if (IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial()
                } else {
                    RatingDialog(fragment.requireActivity(), fragment.firebaseAnalytics) {
                        if (IronSource.isInterstitialReady()) {
                            IronSource.showInterstitial()
                        } else {
                            fragment.requireActivity().finish()
                        }
                    }
                }
            }

        } else {
            // No-rating path. It makes the same per-network choice without the dialog: show the
            // ready interstitial, otherwise finish right away.
            if (fragment.adsType == ADSType.ADMOB) {
                if (fragment.mInterstitialAdmob == null) {
                    fragment.requireActivity().finish()
                } else {
                    if (fragment.mInterstitialAdmob != null) {
                        fragment.firebaseAnalytics.logEvent("ads_exit_show", null)
                        fragment.mInterstitialAdmob!!.show(fragment.requireActivity())
                    } else {
                        fragment.requireActivity().finish()
                    }
                }
            } else if (fragment.adsType == ADSType.FB) {
                if (fragment.mInterstitialFb == null) {
                    fragment.requireActivity().finish()
                } else {
                    // An FB interstitial that exists but is not loaded leads to finish, the same
                    // as a null one.
                    if (fragment.mInterstitialFb!!.isAdLoaded) {
                        fragment.firebaseAnalytics.logEvent("ads_exit_show", null)
                        fragment.mInterstitialFb!!.show()
                    } else {
                        fragment.requireActivity().finish()
                    }
                }
            } else if (fragment.adsType == ADSType.UNITY) {
                // Unity uses the same "exits" placement as the rating path above.
                if (UnityAds.isReady("exits")) {
                    UnityAds.show(fragment.requireActivity(), "exits")
                } else {
                    fragment.requireActivity().finish()
                }
            } else {
                if (IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial()
                } else {
                    fragment.requireActivity().finish()
                }
            }
        }

    }
}
