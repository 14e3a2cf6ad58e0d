/*
 * Exposes app settings as typed properties backed by one SharedPreferences object. Each getter
 * reads the stored value on every access and falls back to a fixed default. Each setter writes
 * through apply, which saves asynchronously but makes the new value visible at once to later reads
 * of the same preferences. Ad unit ids default to string resources, so a stored value overrides
 * the bundled one. No values are cached in this object, so two instances over the same preferences
 * see each other's writes.
 */
package com.beltetec.calculator.helper

import android.content.Context
import android.content.SharedPreferences
import com.beltetec.calculator.R
import com.beltetec.calculator.extension.getSharedPrefs

open class BaseConfig(val context: Context) {

    /**
     * Visible to subclasses, which can read and write further keys through the same store.
     */
    protected val prefs: SharedPreferences = context.getSharedPrefs()

    companion object {
        // Equivalent to calling the constructor; no shared instance is kept.
        fun newInstance(context: Context) = BaseConfig(context)
    }

    /**
     * Storing null through putString removes the key, so the next read returns base_theme again.
     * The same holds for every nullable String property here.
     */
    var themeApp: String?
        get() = prefs.getString("key_current_theme", "base_theme")
        set(themeApp) = prefs.edit().putString("key_current_theme", themeApp).apply()

    /**
     * Counters start at 0 and are updated by a separate read and write. For example, equalCount +=
     * 1 reads 0 and then stores 1.
     */
    var equalCount: Int
        get() = prefs.getInt("equal_count", 0)
        set(equalCount) = prefs.edit().putInt("equal_count", equalCount).apply()

    var equalFormulaError: Int
        get() = prefs.getInt("equal_formula_error", 0)
        set(equalFormulaError) = prefs.edit().putInt("equal_formula_error", equalFormulaError).apply()

    var notGood: Int
        get() = prefs.getInt("rate_not_good", 0)
        set(notGood) = prefs.edit().putInt("rate_not_good", notGood).apply()

    /**
     * This flag, firstTimeLaunch and showRatingDialog default to true until something writes
     * false.
     */
    var showDialogRewardAd: Boolean
        get() = prefs.getBoolean("show_dialog_reward_ad", true)
        set(showDialogRewardAd) = prefs.edit().putBoolean("show_dialog_reward_ad", showDialogRewardAd).apply()

    var firstTimeLaunch: Boolean
        get() = prefs.getBoolean("first_time_launch", true)
        set(firstTimeLaunch) = prefs.edit().putBoolean("first_time_launch" , firstTimeLaunch).apply()

    /**
     * Stored under open_play_store, a key that does not match the property name.
     */
    var showRatingDialog: Boolean
        get() = prefs.getBoolean("open_play_store", true)
        set(showRatingDialog) = prefs.edit().putBoolean("open_play_store", showRatingDialog).apply()

    var appRunCount: Int
        get() = prefs.getInt("app_run_count", 0)
        set(appRunCount) = prefs.edit().putInt("app_run_count", appRunCount).apply()

    var lastVersion: Int
        get() = prefs.getInt("last_version", 0)
        set(lastVersion) = prefs.edit().putInt("last_version", lastVersion).apply()

    var animationState: Boolean
        get() = prefs.getBoolean("animation_state", false)
        set(animationState) = prefs.edit().putBoolean("animation_state", animationState).apply()

    var soundEnabled: Boolean
        get() = prefs.getBoolean("sound_enabled", false)
        set(soundEnabled) = prefs.edit().putBoolean("sound_enabled", soundEnabled).apply()

    /**
     * The key is spelled vibrated_enabled. Changing that text would orphan values already saved
     * under it.
     */
    var vibrateEnabled: Boolean
        get() = prefs.getBoolean("vibrated_enabled", false)
        set(vibrateEnabled) = prefs.edit().putBoolean("vibrated_enabled", vibrateEnabled).apply()

    var pointAdmob: Int
        get() = prefs.getInt("point_admob", 0)
        set(pointAdmob) = prefs.edit().putInt("point_admob", pointAdmob).apply()

    /**
     * Reads 5 until a different limit has been stored.
     */
    var adsMaxInDay: Int
        get() = prefs.getInt("ads_max_in_day", 5)
        set(adsMaxInDay) = prefs.edit().putInt("ads_max_in_day", adsMaxInDay).apply()

    var keyBanner: String?
        get() = prefs.getString("key_banner", context.getString(R.string.ad_banner))
        set(keyBanner) = prefs.edit().putString("key_banner", keyBanner).apply()

    /**
     * Non-null type: the elvis throws NullPointerException if the read yields null. The unit id
     * lives under key_full_splash.
     */
    var keyGoHome: String
        get() = prefs.getString("key_full_splash", context.getString(R.string.ad_go_home)) ?: throw NullPointerException()
        set(keyGoHome) = prefs.edit().putString("key_full_splash", keyGoHome).apply()

    var keyFullBack: String
        get() = prefs.getString("key_full_back", context.getString(R.string.ad_exit)) ?: throw NullPointerException()
        set(keyFullBack) = prefs.edit().putString("key_full_back", keyFullBack).apply()
    var keyConvert: String
        get() = prefs.getString("key_convert", context.getString(R.string.ad_convert)) ?: throw NullPointerException()
        set(keyConvert) = prefs.edit().putString("key_convert", keyConvert).apply()
    /**
     * Holds free text defaulting to lowercase mediation, not an ADSType constant.
     */
    var adsType: String?
        get() = prefs.getString("key_ads_type", "mediation")
        set(adsType) = prefs.edit().putString("key_ads_type", adsType).apply()
    var keyThemes: String
        get() = prefs.getString("key_themes", context.getString(R.string.ad_themes)) ?: throw NullPointerException()
        set(keyThemes) = prefs.edit().putString("key_themes", keyThemes).apply()
    /**
     * Nullable, unlike the interstitial unit ids above, which throw on null instead.
     */
    var keyOpenApp: String?
        get() = prefs.getString("key_app_open", context.getString(R.string.ad_open_app))
        set(keyOpenApp) = prefs.edit().putString("key_app_open", keyOpenApp).apply()

    var keyUnity: String?
        get() = prefs.getString("key_unity", context.getString(R.string.key_unity))
        set(keyUnity) = prefs.edit().putString("key_unity", keyUnity).apply()
    /**
     * Defaults to false until something stores true.
     */
    var isAdsOpenApp: Boolean
        get() = prefs.getBoolean("key_is_ads_open_app", false)
        set(isAdsOpenApp) = prefs.edit().putBoolean("key_is_ads_open_app", isAdsOpenApp).apply()
    /**
     * The key is spelled time_lauch_app, and saved data is tied to that exact text.
     */
    var timeLaunchApp: Int
        get() = prefs.getInt("time_lauch_app", 0)
        set(timeLaunchApp) = prefs.edit().putInt("time_lauch_app", timeLaunchApp).apply()
    var convertClick: Int
        get() = prefs.getInt("convert_click", 0)
        set(convertClick) = prefs.edit().putInt("convert_click", convertClick).apply()
    /**
     * When true, every AdMobManager loader empties its slot and skips loading. The false default
     * lets ads load.
     */
    var checkAdmobState: Boolean
        get() = prefs.getBoolean("admob_state", false)
        set(checkAdmobState) = prefs.edit().putBoolean("admob_state", checkAdmobState).apply()
    /**
     * Holds text that defaults to "false" rather than a Boolean.
     */
    var updateAppState: String?
        get() = prefs.getString("update_app", "false")
        set(updateApp) = prefs.edit().putString("update_app", updateApp).apply()
    /**
     * Defaults to com.beltetec.calculator, the same text as this code's package name.
     */
    var updateAppPackage: String?
        get() = prefs.getString("update_app_package", "com.beltetec.calculator")
        set(updateApp) = prefs.edit().putString("update_app_package", updateApp).apply()
}
