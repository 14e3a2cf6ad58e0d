/*
 * Hosts the app's main screen: a navigation host whose destinations are reached through a bottom
 * bar and a side drawer list, with the toolbar hidden on the home destination. On creation it sets
 * up navigation, builds the drawer list, and, unless the stored pro flag is set, attaches one
 * banner source chosen by the stored ads-type setting. A launch carrying the notification extra
 * starts billing setup. Billing results come back through loadingPurchase, which shows a price
 * dialog, and through isPro, which stores the pro flag and hides the banner. Drawer clicks,
 * bottom-bar selections and back presses keep the drawer adapter's selected index in step with the
 * bottom bar's selected item.
 */
package com.beltetec.calculator.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat.START
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.SkuDetails
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InterstitialListener
import com.beltetec.calculator.AppController
import com.beltetec.calculator.R
import com.beltetec.calculator.data.model.ItemMenuNav
import com.beltetec.calculator.extension.baseConfig
import com.beltetec.calculator.extension.toast
import com.beltetec.calculator.helper.ADSType
import com.beltetec.calculator.helper.AdMobManager
import com.beltetec.calculator.helper.FBAdsCallBack
import com.beltetec.calculator.helper.FbManager
import com.beltetec.calculator.helper.RxBus
import com.beltetec.calculator.helper.loadAdBanner
import com.beltetec.calculator.ui.adapter.ItemMenuAdapter
import com.beltetec.calculator.ui.base.BaseActivity
import com.beltetec.calculator.ui.buythemes.BuyThemeFragment
import com.beltetec.calculator.ui.converter.ConverterFragment
import com.beltetec.calculator.ui.dialog.BlockAdsDialog
import com.beltetec.calculator.ui.dialog.PurchaseSuccessDialog
import com.beltetec.calculator.ui.dialog.SaleOffDialog
import com.beltetec.calculator.ui.home.HomeFragment
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * Besides the screen callbacks, this class receives Unity banner events through
 * BannerView.IListener and the ad and billing callbacks declared by BaseActivity and
 * FBAdsCallBack.
 */
class MainActivity : BaseActivity(), FBAdsCallBack, BannerView.IListener {

    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var navController: NavController
    /**
     * Row indices in this adapter follow the order built in getListItemNav: 0 home, 1 converter, 2
     * settings, 3 block ads, 4 themes.
     */
    private lateinit var mItemMenuAdapter: ItemMenuAdapter
    /**
     * Set from the launch intent in checkStartFromNotification. It is cleared the first time
     * loadingPurchase runs, so only the first price list after such a launch uses the sale dialog.
     */
    private var startFromNotification = false
    /**
     * True only between onResume and onPause.
     */
    private var checkVisibilityDialog = false
    /**
     * Stays null when the activity is recreated from saved state, because the timer is only
     * created on a fresh launch.
     */
    private var updateTimer: Timer? = null

    //region life cycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On a restored launch, navigation is wired later in onRestoreInstanceState instead of
        // here.
        if(savedInstanceState == null){
            setupNavController()
            // The TimerTask runs on a background timer thread after 4000 ms, not on the main
            // thread. The update check therefore happens about four seconds after a fresh launch,
            // and only when no saved state exists; onDestroy cancels a check still pending.
            updateTimer = Timer()
            updateTimer!!.schedule(object : TimerTask() {
                override fun run() {
                    if (baseConfig.updateAppState == "true") {
                        startActivity(Intent(this@MainActivity, UpdateAppActivity::class.java))
                    }
                }
            }, 4000)
        }
        // Resets this stored counter on every creation, including recreation after a configuration
        // change.
        baseConfig.equalCount = 0
        setupView()
        // No banner is attached when the stored pro flag is already set. isPro sets the same flag
        // after a purchase.
        if (!baseConfig.checkAdmobState) {
            // The ads-type setting is compared with string resources. Any value other than the
            // unity or mediation strings falls through to the last branch.
            if (baseConfig.adsType == getString(R.string.unity)) {
                /** Unity Ads */
                val banner = BannerView(this, "banner_in_pp", UnityBannerSize(320, 50))
                banner.listener = this
                banner.load()
                findViewById<RelativeLayout>(R.id.rl_adView).addView(banner)
            } else if (baseConfig.adsType == getString(R.string.mediation)) {
                /** Iron Source */
                IronSource.init(this, getString(R.string.iron_source), IronSource.AD_UNIT.BANNER)
                val bannerLayout =
                    IronSource.createBanner(this, ISBannerSize.BANNER)
                findViewById<RelativeLayout>(R.id.rl_adView).addView(bannerLayout)
                bannerLayout.bannerListener = IronSourceBannerListener(this)
                IronSource.init(this, getString(R.string.iron_source), IronSource.AD_UNIT.INTERSTITIAL)
                setupInterstitialListener()
                IronSource.loadBanner(bannerLayout)
            } else {
                /** Admob Ads */
                val rlAds = findViewById<RelativeLayout>(R.id.rl_adView)
                // The last branch loads the banner through the helper, then creates the per-screen
                // managers in initAdmob.
                loadAdBanner(this, rlAds, firebaseAnalytics)
                initAdmob()
            }
        }
        // Runs after the ad setup on every creation, so a notification launch starts billing even
        // when ads are skipped.
        checkStartFromNotification()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Completes the navigation wiring that onCreate skips when saved state exists.
        setupNavController()
    }

    override fun onSupportNavigateUp(): Boolean {
        return NavigationUI.navigateUp(navController, appBarConfiguration)
    }

    override fun onBackPressed() {
        // Cases are checked in order. An open drawer takes priority over any tab handling.
        when {
            findViewById<DrawerLayout>(R.id.main_drawer_layout).isDrawerOpen(START) -> {
                findViewById<DrawerLayout>(R.id.main_drawer_layout).closeDrawer(START)
            }

            findViewById<BottomNavigationView>(R.id.main_bottom_navigation_view).selectedItemId == R.id.converterFragment -> {
                // On the converter tab, back returns to home only from the converter destination
                // itself. From any other destination reached within that tab, the default back
                // behaviour applies.
                if (navController.currentDestination!!.id == R.id.converterFragment) {
                    // Assigning selectedItemId runs the bottom bar's item listener, which performs
                    // the navigation to home.
                    findViewById<BottomNavigationView>(R.id.main_bottom_navigation_view).selectedItemId = R.id.homeFragment
                    mItemMenuAdapter.setSelected(0)
                }else {
                    super.onBackPressed()
                }
            }

            // From the settings tab, back always switches to home and never leaves the activity
            // directly.
            findViewById<BottomNavigationView>(R.id.main_bottom_navigation_view).selectedItemId == R.id.settingFragment -> {
                findViewById<BottomNavigationView>(R.id.main_bottom_navigation_view).selectedItemId = R.id.homeFragment
                mItemMenuAdapter.setSelected(0)
            }

            else -> {
                super.onBackPressed()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        IronSource.onPause(this)
        checkVisibilityDialog = false
    }

    override fun onResume() {
        super.onResume()
        IronSource.onResume(this)

        RxBus.subscribe(
            1003,
            this,
            io.reactivex.functions.Consumer {
                startActivity(Intent(this, ThankYouActivity::class.java))
                finish()
            })
        checkVisibilityDialog = true
    }

    override fun onDestroy() {
        super.onDestroy()
        updateTimer?.cancel()
    }
    //endregion

    //region function
    override fun getLayoutResourceId(): Int {
        return R.layout.activity_main
    }

    /**
     * Called after setupNavController on a fresh launch, so the bottom bar's listener is already
     * in place when home is selected at the end.
     */
    private fun setupView() {
        /** Toolbar **/
        setSupportActionBar(findViewById(R.id.main_toolbar))

        /** setup nav drawer **/
        mItemMenuAdapter = ItemMenuAdapter(this) { position -> initClickNav(position) }
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_nav).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rv_nav).adapter = mItemMenuAdapter
        findViewById<RecyclerView>(R.id.rv_nav).setHasFixedSize(true)
        // The submitted order sets the position numbers that initClickNav and the selection calls
        // rely on.
        mItemMenuAdapter.submitList(getListItemNav())
        findViewById<BottomNavigationView>(R.id.main_bottom_navigation_view).selectedItemId =
            R.id.homeFragment
    }

    /**
     * Also wires the bottom-bar listener and the toolbar visibility listener. It must run before
     * navController is used anywhere.
     */
    private fun setupNavController() {
        /** Bottom navigation setup **/
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.main_nav_host) as NavHostFragment
        navController = navHostFragment.navController
        navController.setGraph(R.navigation.mobile_navigation)
        appBarConfiguration = AppBarConfiguration.Builder(
            navController.graph
        ).setOpenableLayout(null).setFallbackOnNavigateUpListener(
            NavigateUpListenerAdapter(
                GraphNavigateUpFallback
            )
        ).build()
        // This second configuration replaces the first one. The four listed tabs count as
        // top-level destinations, and the drawer layout is the openable layout for navigateUp.
        appBarConfiguration = AppBarConfiguration.Builder(
            setOf(
                R.id.homeFragment,
                R.id.converterFragment,
                R.id.settingFragment,
                R.id.buyThemeFragment
            )
        ).setOpenableLayout(findViewById<DrawerLayout>(R.id.main_drawer_layout))
            .setFallbackOnNavigateUpListener(
                NavigateUpListenerAdapter(
                    DrawerNavigateUpFallback
                )
            ).build()
        // Both helpers take the controller that was just given its graph, so their listeners
        // follow this graph.
        setupBottomNavMenu(navController)
        visibilityNavElements(navController)
    }

    /**
     * Only the first row is flagged true, matching the home tab selected in setupView.
     */
    private fun getListItemNav(): MutableList<ItemMenuNav> {
        val listItem = mutableListOf<ItemMenuNav>()
        listItem.add(ItemMenuNav(getString(R.string.calculator), R.drawable.ic_calculator, true))
        listItem.add(ItemMenuNav(getString(R.string.converter), R.drawable.ic_converter, false))
        listItem.add(ItemMenuNav(getString(R.string.action_settings), R.drawable.ic_setting, false))
        listItem.add(ItemMenuNav(getString(R.string.block_ads), R.drawable.ic_crown, false))
        listItem.add(ItemMenuNav(getString(R.string.buy_themes), R.drawable.ic_shopping_cart, false))
        return listItem
    }

    /**
     * The adapter highlight is updated first for every position, including the block-ads row,
     * which does not change the tab.
     */
    private fun initClickNav(position: Int) {
        mItemMenuAdapter.setSelected(position)
        when (position) {
            0 -> {
                findViewById<DrawerLayout>(R.id.main_drawer_layout).closeDrawer(START)
                findViewById<BottomNavigationView>(R.id.main_bottom_navigation_view).selectedItemId =
                    R.id.homeFragment
                navController.navigate(R.id.homeFragment)
            }
            1 -> {
                findViewById<DrawerLayout>(R.id.main_drawer_layout).closeDrawer(START)
                findViewById<BottomNavigationView>(R.id.main_bottom_navigation_view).selectedItemId =
                    R.id.converterFragment
                navController.navigate(R.id.converterFragment)
            }
            2 -> {
                findViewById<DrawerLayout>(R.id.main_drawer_layout).closeDrawer(START)
                findViewById<BottomNavigationView>(R.id.main_bottom_navigation_view).selectedItemId =
                    R.id.settingFragment
                navController.navigate(R.id.settingFragment)
            }
            3 -> {
                findViewById<DrawerLayout>(R.id.main_drawer_layout).closeDrawer(START)
                // With the pro flag already stored, a success dialog is shown. Otherwise billing
                // setup starts, and its result arrives later through loadingPurchase or isPro.
                if (baseConfig.checkAdmobState) {
                    PurchaseSuccessDialog(this)
                } else {
                    purchaseClient.setupBillingClient()
                }
            }
            4 -> {
                findViewById<DrawerLayout>(R.id.main_drawer_layout).closeDrawer(START)
                findViewById<BottomNavigationView>(R.id.main_bottom_navigation_view).selectedItemId =
                    R.id.buyThemeFragment
                navController.navigate(R.id.buyThemeFragment)
            }
            5 -> {
                findViewById<DrawerLayout>(R.id.main_drawer_layout).closeDrawer(START)
                toast("About us")
            }
        }
    }

    /**
     * Setup navigation from bottom navigation menu
     **/
    private fun setupBottomNavMenu(navController: NavController) {
        // Captured by the listener below. It records the last tab chosen so that closing the
        // drawer from the bar can return there.
        var prevFragmentId: Int = R.id.homeFragment
        findViewById<BottomNavigationView>(R.id.main_bottom_navigation_view).setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.converterFragment -> {
                    navController.navigate(R.id.converterFragment)
                    prevFragmentId = R.id.converterFragment
                    mItemMenuAdapter.setSelected(1)
                }
                R.id.homeFragment -> {
                    navController.navigate(R.id.homeFragment)
                    prevFragmentId = R.id.homeFragment
                    mItemMenuAdapter.setSelected(0)
                }
                R.id.settingFragment -> {
                    navController.navigate(R.id.settingFragment)
                    prevFragmentId = R.id.settingFragment
                    mItemMenuAdapter.setSelected(2)
                }
                // The drawer item toggles the drawer. Closing it navigates back to the tab that
                // was last chosen.
                R.id.navDrawer -> {
                    val drawerLayout = findViewById<DrawerLayout>(R.id.main_drawer_layout)
                    if (!drawerLayout.isDrawerOpen(START)) {
                        drawerLayout.openDrawer(START)
                    } else {
                        drawerLayout.closeDrawer(START)
                        navController.navigate(prevFragmentId)
                    }
                }
            }
            // Returning true for every item, the drawer item included, makes the bar show the
            // tapped item as selected.
            return@setOnNavigationItemSelectedListener true
        }
    }

    /**
     * set visibility view from name fragment resumed
     */
    private fun visibilityNavElements(mNavController: NavController) {
        // Shows the toolbar on every destination except home, including on the first destination
        // reached after the listener is added.
        mNavController.addOnDestinationChangedListener { _, destination: NavDestination, _ ->
            if (destination.id != R.id.homeFragment)
                findViewById<Toolbar>(R.id.main_toolbar).visibility = View.VISIBLE
            else
                findViewById<Toolbar>(R.id.main_toolbar).visibility = View.GONE
        }
    }

    /**
     * Expects at least two entries: index 0 supplies the currency code, and the dialog callback's
     * index picks which entry to purchase.
     */
    override fun loadingPurchase(listSku: List<SkuDetails>) {
        // US symbols with '.' and ',' keep the output independent of the device locale. For
        // example, 1234567.0 is formatted as "1,234,567".
        val symbols = DecimalFormatSymbols(Locale.US)
        symbols.decimalSeparator = '.'
        symbols.groupingSeparator = ','
        val formatter = DecimalFormat("#,###.##")
        formatter.maximumFractionDigits = 16
        formatter.decimalFormatSymbols = symbols
        formatter.isGroupingUsed = true

        val originalPrice1 = Regex("[^0-9]").replace(listSku[0].price, "").toDouble()
        val originalPrice2 = Regex("[^0-9]").replace(listSku[1].price, "").toDouble()

        val originValue1 = formatter.format(originalPrice1).toString()
        val originValue2 = formatter.format(originalPrice2).toString()

        if (startFromNotification) {
            startFromNotification = false
            if (!isFinishing) {
                // Both dialogs receive the second price before the first one. The callback's index
                // is passed straight into listSku.
                SaleOffDialog(this, originValue2, originValue1, listSku[0].priceCurrencyCode, {
                    purchaseClient.makeProVersionPurchase(listSku[it])
                })
            }
        } else {
            // The isFinishing check stops a dialog from opening on an activity that is closing
            // when the billing result arrives.
            if (!isFinishing) {
                BlockAdsDialog(this, originValue2, originValue1, listSku[0].priceCurrencyCode, {
                    purchaseClient.makeProVersionPurchase(listSku[it])
                })
            }
        }
    }

    /**
     * Only a true state has an effect. The flag is stored before the managers are created and
     * before the banner container is hidden.
     */
    override fun isPro(state: Boolean) {
        if (state) {
            baseConfig.checkAdmobState = true
            val manage = AdMobManager(this)
            manage.createAdmobHome()
            manage.createAdmobConvert()
            manage.createAdmobTheme()
            val rlAds = findViewById<RelativeLayout>(R.id.rl_adView)
            rlAds.visibility = View.GONE
            PurchaseSuccessDialog(this)
        }
    }

    private fun checkStartFromNotification() {
        // A missing extra counts as false.
        startFromNotification = intent.getBooleanExtra("extra_notification", false)
        if (startFromNotification) {
            purchaseClient.setupBillingClient()
        }
    }

    /**
     * Reads the activity's adsType field, not the stored setting used in onCreate. Values other
     * than the two checked ones create no managers.
     */
    private fun initAdmob() {
        if (adsType == ADSType.ADMOB) {
            val manage = AdMobManager(this)
            manage.createAdmobConvert()
            manage.createAdmobTheme()
            manage.createAdmobHome()
        } else if (adsType == ADSType.FB) {
            val manage = FbManager(this, this)
            manage.createFbConvert()
            manage.createFbTheme()
            manage.createFbHome()
        }
    }

    /**
     * The Unity banner callbacks only log. The loaded callback has no effect.
     */
    override fun onBannerLeftApplication(bannerView: BannerView?) {
        Log.d(TAG, "onBannerLeftApplication: $bannerView ")
    }

    override fun onBannerClick(bannerAdView: BannerView?) {
        Log.d(TAG, "onBannerClick: ")
    }

    override fun onBannerFailedToLoad(bannerAdView: BannerView?, errorInfo: BannerErrorInfo?) {
        Log.d(TAG, "onBannerFailedToLoad: $errorInfo")
    }

    override fun onBannerLoaded(bannerAdView: BannerView?) {

    }

    /**
     * Registers the listener before the first load, so the load result and later show events reach
     * it.
     */
    private fun setupInterstitialListener() {
        IronSource.setInterstitialListener(object : InterstitialListener {
            override fun onInterstitialAdShowSucceeded() {

            }

            override fun onInterstitialAdReady() {

            }

            override fun onInterstitialAdShowFailed(error: IronSourceError) {
            }

            override fun onInterstitialAdClicked() {
            }

            override fun onInterstitialAdOpened() {
            }

            // Each close requests the next interstitial, then acts on the screen name recorded in
            // the application object. Home finishes the activity, and converter and themes publish
            // their bus codes. Any other name only reloads.
            override fun onInterstitialAdClosed() {
                IronSource.loadInterstitial()
                val appController = application as AppController
                if (appController.screenName == HomeFragment::class.java.simpleName) {
                    finish()
                } else if (appController.screenName == ConverterFragment::class.java.simpleName) {
                    IronSource.loadInterstitial()
                    RxBus.publish(1001, "")
                } else if (appController.screenName == BuyThemeFragment::class.java.simpleName) {
                    IronSource.loadInterstitial()
                    RxBus.publish(1002, "")
                }
            }

            override fun onInterstitialAdLoadFailed(error: IronSourceError) {

            }

        })
        IronSource.loadInterstitial()
    }

    /**
     * These ad and billing callbacks are required by the implemented interfaces and do nothing
     * here.
     */
    override fun adsBackClose() {
    }

    override fun adsConvertClose() {
    }

    override fun adsThemeClose() {
    }

    override fun loadingFailed() {
    }
    //endregion
}
