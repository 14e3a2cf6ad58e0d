/*
 * Shows a two-column grid of calculator themes and lets the user apply one by watching an
 * interstitial ad or by opening a purchase dialog. The theme list is loaded from an ObjectBox
 * store, or seeded with fixed defaults when the store is empty, and passed to ThemeAdapter, whose
 * click callback routes each tap by a preference string. An unlock tap first stores the chosen tag
 * in themeSelected and then tries to show an ad from the configured network. The ad-closed paths
 * (the AdMob dismiss callback, the FB listener, and an RxBus event with code 1002) read
 * themeSelected and call setThemesApp. setThemesApp marks the theme unlocked, saves the list,
 * stores the tag in baseConfig and restarts through EmptyActivity.
 */
package com.beltetec.calculator.ui.buythemes

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.SkuDetails
import com.google.android.gms.ads.FullScreenContentCallback
import com.ironsource.mediationsdk.IronSource
import com.beltetec.calculator.AppController
import com.beltetec.calculator.R
import com.beltetec.calculator.data.model.ThemeEntity
import com.beltetec.calculator.extension.baseConfig
import com.beltetec.calculator.extension.toast
import com.beltetec.calculator.helper.ADSType
import com.beltetec.calculator.helper.AdMobManager
import com.beltetec.calculator.helper.FBAdsCallBack
import com.beltetec.calculator.helper.FbManager
import com.beltetec.calculator.helper.ObjectBox
import com.beltetec.calculator.helper.PurchaseClient
import com.beltetec.calculator.helper.RxBus
import com.beltetec.calculator.ui.EmptyActivity
import com.beltetec.calculator.ui.adapter.ThemeAdapter
import com.beltetec.calculator.ui.base.BaseFragment
import com.beltetec.calculator.ui.dialog.BuyThemeDialog
import com.unity3d.ads.UnityAds
import io.objectbox.Box
import io.reactivex.functions.Consumer

/**
 * Acts as its own PurchaseClient listener and FB ad callback, but of those callbacks only
 * adsThemeClose does any work.
 */
class BuyThemeFragment : BaseFragment(), PurchaseClient.PurchaseClientListener, FBAdsCallBack {
    private lateinit var mThemeAdapter: ThemeAdapter
    private lateinit var navController: NavController
    /**
     * Nullable, but assigned in onViewCreated before any read, and every read uses !!.
     */
    private var historyBox: Box<ThemeEntity>? = null
    private lateinit var fbManager: FbManager
    /**
     * Holds the list the adapter shows, and the same list that setThemesApp writes back to the
     * store in full.
     */
    private var mListTheme = mutableListOf<ThemeEntity>()
    /**
     * Tag of the theme from the last unlock tap. The ad-closed callbacks dereference it with !!,
     * so it must be set before an ad is shown, which the click handler does.
     */
    private var themeSelected: String? = null


    /**
     * Lazy because requireActivity needs an attached fragment; it is first built when the buy
     * dialog's confirm action runs.
     */
    private val purchaseClient by lazy {
        PurchaseClient(requireActivity(), this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lambda reads navController only when back is pressed, by which time onViewCreated
        // has set it. It pops back to homeFragment and keeps that destination.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            navController.popBackStack(R.id.homeFragment, false)
        }
    }

    override fun setLayout(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_buy_theme, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = Navigation.findNavController(view)
        // Passing this as the callback routes the FB adsThemeClose event to this fragment.
        // createFbTheme starts loading the theme ad.
        fbManager = FbManager(requireContext(), this)
        fbManager.createFbTheme()
        (activity as AppCompatActivity?)!!.supportActionBar!!.apply {
            title = getString(R.string.buy_themes)
            setDisplayHomeAsUpEnabled(false)
        }

        this.historyBox = ObjectBox.boxStore.boxFor(ThemeEntity::class.java)
        // Runs before the adapter exists, so the interstitial fields are filled before any tap can
        // reach showAdbMobConfirmDialog.
        initAdmob()
        // Called for each item tap. "unlock_themes" starts the ad flow, "buy_themes" opens the
        // purchase dialog, and any other preference does nothing.
        mThemeAdapter = ThemeAdapter(requireContext()) { listItem, preference ->
            if (preference == "unlock_themes") {
                // Matches the localized display name back to a tag. For example, an item named
                // getString(R.string.dark_green) sets themeSelected to "dark_green". A name that
                // matches none falls back to "base_theme".
                when (listItem.name) {
                    getString(R.string.base) -> {
                        themeSelected = "base_theme"
                        showAdbMobConfirmDialog("base_theme", listItem.point!!)
                        firebaseAnalytics.logEvent("click_themes_base", null)
                    }
                    getString(R.string.dark_orange) -> {
                        themeSelected = "dark_orange"
                        showAdbMobConfirmDialog("dark_orange", listItem.point!!)
                        firebaseAnalytics.logEvent("click_themes_dark_orange", null)
                    }
                    getString(R.string.dark_green) -> {
                        themeSelected = "dark_green"
                        showAdbMobConfirmDialog("dark_green", listItem.point!!)
                        firebaseAnalytics.logEvent("click_themes_dark_green", null)
                    }
                    getString(R.string.dark_theme) -> {
                        themeSelected = "dark_theme"
                        showAdbMobConfirmDialog("dark_theme", listItem.point!!)
                        firebaseAnalytics.logEvent("click_themes_dark", null)
                    }
                    getString(R.string.light_green) -> {
                        themeSelected = "light_green"
                        showAdbMobConfirmDialog("light_green", listItem.point!!)
                        firebaseAnalytics.logEvent("click_themes_light_green", null)
                    }
                    getString(R.string.digital_ruby) -> {
                        themeSelected = "digital_ruby"
                        showAdbMobConfirmDialog("digital_ruby", listItem.point!!)
                        firebaseAnalytics.logEvent("click_themes_digital_ruby", null)
                    }
                    else -> {
                        themeSelected = "base_theme"
                        showAdbMobConfirmDialog("base_theme", listItem.point!!)
                        firebaseAnalytics.logEvent("click_themes_base", null)
                    }
                }
            } else if (preference == "buy_themes") {
                // Passes the display name, not the tag, to the dialog.
                initDialog(listItem.name!!)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_buy_themes).apply {
            layoutManager = GridLayoutManager(context, 2)
            setHasFixedSize(true)
            adapter = mThemeAdapter
        }

        // The list built here is replaced on the next line by the stored rows. When the store has
        // none, createList runs again on that list, so the adapter still gets the six defaults.
        createList()
        mListTheme = historyBox!!.all
        if (mListTheme.isEmpty()) {
            createList()
        }

        mThemeAdapter.submitList(mListTheme)

    }

    private fun createList() {
        // Seeds six themes with a display price and a point value. Only dark_orange starts with
        // unlockState true, so it is the only default that applies without an ad when no ad is
        // available.
        mListTheme.add(ThemeEntity(name = getString(R.string.base), tagName = "base_theme", money = "10$", imageSource = R.drawable.default_main, point = 50))
        mListTheme.add(ThemeEntity(name = getString(R.string.dark_orange), tagName = "dark_orange", money = "5$", imageSource = R.drawable.dark_orange, point = 100, unlockState = true))
        mListTheme.add(ThemeEntity(name = getString(R.string.light_green), tagName = "light_green", money = "5$", imageSource = R.drawable.light, point = 100))
        mListTheme.add(ThemeEntity(name = getString(R.string.dark_green), tagName = "dark_green", money = "5$", imageSource = R.drawable.dark_green, point = 100))
        mListTheme.add(ThemeEntity(name = getString(R.string.dark_theme), tagName = "dark_theme", money = "7$", imageSource = R.drawable.dark, point = 150))
        mListTheme.add(ThemeEntity(name = getString(R.string.digital_ruby), tagName = "digital_ruby", money = "7$", imageSource = R.drawable.robolectric, point = 200))

    }

    /**
     * Chooses the unlock path by adsType: show the network's ad if one is ready, apply directly
     * when checkAdmobState is set, otherwise apply only themes already marked unlocked. The point
     * argument is not read.
     */
    private fun showAdbMobConfirmDialog(appThemes: String, point: Int) {
        if (adsType == ADSType.ADMOB) {
            if (mInterstitialAdmob != null) {
                // Only shows the ad. The theme is applied later by the dismiss callback set in
                // initAdmob.
                mInterstitialAdmob?.let {
                    it.show(requireActivity())
                    firebaseAnalytics.logEvent("ads_theme_show", null)
                } ?: run {
                    mListTheme.forEach {
                        if (it.tagName == appThemes) {
                            if (it.unlockState!!) {
                                setThemesApp(appThemes)
                            } else requireContext().toast("Please watching admob to unlock themes")
                        }
                    }
                }
            } else {
                // No AdMob ad held. checkAdmobState applies the theme without an ad. Otherwise
                // only a theme already unlocked is applied, and any other theme gets a toast.
                if (requireContext().baseConfig.checkAdmobState) {
                    setThemesApp(appThemes)
                } else {
                    mListTheme.forEach {
                        if (it.tagName == appThemes) {
                            if (it.unlockState!!) {
                                setThemesApp(appThemes)
                            } else requireContext().toast("Please watching admob to unlock themes")
                        }
                    }
                }
            }
        } else if (adsType == ADSType.FB) {
            if (mInterstitialFb != null) {
                // An FB ad is shown only once loaded. The theme is then applied in adsThemeClose.
                if (mInterstitialFb!!.isAdLoaded) {
                    mInterstitialFb!!.show()
                    firebaseAnalytics.logEvent("ads_theme_show", null)
                } else {
                    mListTheme.forEach {
                        if (it.tagName == appThemes) {
                            if (it.unlockState!!) {
                                setThemesApp(appThemes)
                            } else requireContext().toast("Please watching ads to unlock themes")
                        }
                    }
                }
            } else if (adsType == ADSType.UNITY) {
                if (requireContext().baseConfig.checkAdmobState) {
                    setThemesApp(appThemes)
                } else {
                    if (UnityAds.isReady("change_themes")) {
                        UnityAds.show(requireActivity(), "change_themes")
                    } else {
                        mListTheme.forEach {
                            if (it.tagName == appThemes) {
                                if (it.unlockState!!) {
                                    setThemesApp(appThemes)
                                }else  requireContext().toast("Please watching ads to unlock themes")
                            }
                        }
                    }
                }
            }
        } else {
            (requireContext().applicationContext as AppController).screenName = BuyThemeFragment::class.java.simpleName
            // Any other ad type goes through IronSource, with the same checkAdmobState shortcut as
            // the other branches.
            if (requireContext().baseConfig.checkAdmobState) {
                setThemesApp(appThemes)
            } else {
                if (IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial()
                } else {
                    // Falls back to already-unlocked themes only. Unlike the other branches, a
                    // locked theme gets no toast.
                    mListTheme.forEach {
                        if (it.tagName == appThemes) {
                            if (it.unlockState!!) {
                                setThemesApp(appThemes)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun initAdmob() {
        if (adsType == ADSType.ADMOB) {
            val adManager = AdMobManager(requireContext())
            // Reuses the preloaded ad held statically in AdMobManager. If there is none,
            // mInterstitialAdmob keeps its current value.
            if (AdMobManager.adTheme != null) {
                mInterstitialAdmob = AdMobManager.adTheme
                mInterstitialAdmob?.fullScreenContentCallback = object : FullScreenContentCallback() {
                    // Applies the theme tapped before the ad and asks the manager to load the next
                    // theme ad.
                    override fun onAdDismissedFullScreenContent() {
                        setThemesApp(themeSelected!!)
                        adManager.createAdmobTheme()
                    }

                    override fun onAdShowedFullScreenContent() {
                        // Cleared once shown, so a later tap does not show the same ad object
                        // again. That tap takes the no-ad path until initAdmob runs again.
                        mInterstitialAdmob = null
                    }
                }
            }
        } else if (adsType == ADSType.FB) {
            if (FbManager.adTheme != null) {
                mInterstitialFb = FbManager.adTheme
            }
        }
    }

    /**
     * Every unlock path ends here, either directly or from an ad-closed callback.
     */
    private fun setThemesApp(appThemes: String) {
        mListTheme.forEach {
            if (it.tagName == appThemes) {
                it.unlockState = true
            }
        }
        // Writes the whole list, so the stored rows keep each unlock flag. The next visit loads
        // these rows instead of the defaults.
        historyBox!!.put(mListTheme)
        requireContext().baseConfig.themeApp = appThemes

        val intent = Intent(requireContext(), EmptyActivity::class.java)
        // Restarts from EmptyActivity. If it is already in the task, the activities above it are
        // cleared.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)

    }

    private fun initDialog(appThemes: String) {
        // The confirm action only sets up the billing client. Billing results come back to the
        // listener methods below.
        BuyThemeDialog(requireActivity(), appThemes) {
            purchaseClient.setupBillingClient()
        }
    }

    override fun adsConvertClose() {

    }

    /**
     * FB theme interstitial closed: apply the tapped theme and load a new ad.
     */
    override fun adsThemeClose() {
        setThemesApp(themeSelected!!)
        fbManager.createFbTheme()
    }

    override fun adsBackClose() {

    }

    override fun onResume() {
        super.onResume()
        // Subscribes again on each resume, bound to the lifecycle. Event 1002 is handled as a
        // finished theme ad and expects themeSelected to be set already.
        RxBus.subscribe(1002, lifecycle, object : Consumer<Any> {
            override fun accept(t: Any?) {
                setThemesApp(themeSelected!!)
                fbManager.createFbTheme()
            }

        })
    }


    /**
     * This listener method and the two after it are empty, so billing outcomes do not change the
     * theme list here.
     */
    override fun loadingFailed() {

    }

    override fun loadingPurchase(listSku: List<SkuDetails>) {


    }

    override fun isPro(state: Boolean) {

    }


}
