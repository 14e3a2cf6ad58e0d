/*
 * Shared helpers and constants for the calculator: a main-thread check, a launcher that runs work
 * on the coroutine IO dispatcher, Android SDK-level flags, many string keys and a few numeric
 * limits, function-name tables for expression text, and default unit lists for the converter
 * screens. The getters are recomputed on every read. The tables and unit lists are single
 * top-level instances, so every reader in the process shares the same objects, and changes to the
 * mutable lists are seen everywhere.
 */
package com.beltetec.calculator.helper

import android.os.Looper
import com.beltetec.calculator.data.model.ConverterEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

const val PREFS_KEY = "Prefs"

/**
 * Compares the calling thread's Looper with the main one; a thread without a Looper gets null from
 * myLooper, so the result is false there.
 */
val isOnMainThread get() = Looper.myLooper() == Looper.getMainLooper()

/**
 * Returns at once and runs the callback later on an IO pool thread. Each call makes a fresh scope
 * and does not keep it, so callers get no handle to wait for or cancel the work. The callback must
 * not touch views.
 */
fun ensureBackgroundThread(callback: () -> Unit) {
    CoroutineScope(Dispatchers.IO).launch {
        callback()
    }
}

/**
 * Each flag compares the running SDK_INT with a platform constant; on API 25, for example,
 * isNougatMR1Plus is true and isOreoPlus is false.
 */
val isMarshmallowPlus get() = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M

val isNougatPlus get() = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N

val isNougatMR1Plus get() = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1

val isOreoPlus get() = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O

val isPiePlus get() = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P

/**
 * Builds a new list on each call, so a caller may change it without affecting others. Patterns
 * with a four-digit year come first, then two-digit year, then month-day only.
 */
fun getDateFormats(): ArrayList<String> {
    return arrayListOf("yyyy-MM-dd", "yyyyMMdd", "yyyy.MM.dd", "yy-MM-dd", "yyMMdd", "yy.MM.dd", "yy/MM/dd",
        "MM-dd", "--MM-dd", "MMdd", "MM/dd", "MM.dd")
}

/**
 * Plain string keys. Values with similar names are still distinct, for example "ads_go_home_show"
 * here and "ads_go_home" under ADS_GO_HOME, so each names its own entry.
 */
const val RATE_APP = "rate_app"
const val RATE_NOT_GOOD = "rate_not_good"
const val ADS_SHOW_GO_HOME = "ads_go_home_show"
const val ADS_SHOW_CONVERT = "ads_show_convert"
const val ADS_SHOW_EXIT = "ads_exit_show"
const val APP_RUN_COUNT = "app_run_count"
const val POINT_ADMOB = "point_admob"
const val CONVERT_CLICK = "convert_click"
const val FIRST_TIME_LAUNCH = "first_time_launch"
const val LAST_VERSION = "last_version"
const val ADMOB_STATE = "admob_state"
const val ANIMATION_STATE = "animation_state"
const val SOUND_ENABLED = "sound_enabled"
const val VIBRATED_ENABLED = "vibrated_enabled"
const val BASE_THEME = "base_theme"
const val DARK_THEME = "dark_theme"
const val DARK_GREEN = "dark_green"
const val DARK_ORANGE = "dark_orange"
const val LIGHT_GREEN = "light_green"
const val DIGITAL_RUBY = "digital_ruby"

const val KEY_CURRENT_THEME = "key_current_theme"
const val APP_ID = "app_id"
const val KEY_THEMES = "key_themes"
const val KEY_BANNER = "key_banner"
const val KEY_CONVERT = "key_convert"
const val KEY_FULL_SPLASH = "key_full_splash"
const val KEY_FULL_BACK = "key_full_back"
const val KEY_IS_ADS_OPEN_APP = "key_is_ads_open_app"
const val KEY_IN_APP = "key_in_app"
const val KEY_APP_OPEN = "key_app_open"
const val KEY_OVER = "key_over"
const val KEY_UNITY = "key_unity"
const val KEY_ADS_TYPE = "key_ads_type"
const val MinOverPerDay = 2
const val MaxOverPerDay = 5
const val ADS_FAILED_BANNER = "ads_failed_banner"
const val ADS_GO_HOME = "ads_go_home"
const val ADS_EXIT = "ads_exit"
const val ADS_SHOW_BANNER = "ads_show_banner"
const val ADS_CONVERT = "ads_convert"
const val ADS_THEME = "ads_theme"
const val ADS_SHOW_THEME = "ads_theme_show"
const val UNLOCK_THEMES = "unlock_themes"
const val OPEN_PLAY_STORE = "open_play_store"
const val UPDATE_APP = "update_app"
const val UPDATE_APP_PACKAGE = "update_app_package"
const val SHOW_DIALOG_REWARD_AD = "show_dialog_reward_ad"
const val BUY_THEMES = "buy_themes"
const val TIME_LAUNCH_APP = "time_lauch_app"
const val RATING_DIALOG_COUNT = "rating_dialog_count"
const val RATING_DIALOG_RESULT_COUNT = "rating_dialog_result_count"
const val OverlayServiceRepeat = 20
const val OverlayDelay = 30
const val OVERLAY = "music_overlay"
const val CLICK_THEMES_DEFAULT = "click_themes_default"
const val CLICK_THEMES_DARK = "click_themes_dark"
const val CLICK_THEMES_DARK_GREEN = "click_themes_dark_green"
const val CLICK_THEMES_DARK_ORANGE = "click_themes_dark_orange"
const val CLICK_THEMES_LIGHT_GREEN = "click_themes_light_green"
const val CLICK_THEMES_DIGITAL_RUBY = "click_themes_digital_ruby"
const val CLICK_THEMES_BASE = "click_themes_base"

const val EQUAL_COUNT = "equal_count"
const val EQUAL_FORMULA_ERROR = "equal_formula_error"

const val CLICK_AC = "click_ac"
const val CLICK_DELETE = "click_delete"
const val CLICK_CALCULATION = "click_calculation"
const val CLICK_CALCULATOR_DEGREE = "click_calculator_degree"
const val CLICK_CALCULATOR_EXPONENTIAL = "click_calculator_exponential"
const val CLICK_BUY_PRO = "click_buy_pro"
const val CLICK_CONTINUE_FREE = "click_continue_with_ads"
const val CLICK_NUMBER = "click_number"
const val CLICK_CONVERT_AGE = "click_convert_age"
const val CLICK_CONVERT_AREA = "click_convert_area"
const val CLICK_CONVERT_BMI = "click_convert_bmi"
const val CLICK_CONVERT_LENGTH = "click_convert_length"
const val CLICK_CONVERT_DATA = "click_convert_data"
const val CLICK_CONVERT_MONEY = "click_convert_money"
const val CLICK_CONVERT_TEMP = "click_convert_temp"
const val CLICK_CONVERT_VOLUME = "click_convert_volume"
const val CLICK_CONVERT_WEIGHT = "click_convert_weight"

const val CLICK_CALCULATOR_LOG_E = "click_calculator_log_e"
const val CLICK_HISTORY = "click_history"
const val CLICK_ACTION_HISTORY = "click_action_history"

const val CLICK_SHOW_PURCHASE_DIALOG = "purchase_show"
const val CLICK_PURCHASE_SUCCESS = "purchase_success"
const val CLICK_PURCHASE_CANCEL = "purchase_cancel"

const val DATE_FORMAT_ONE = "dd.MM.yyyy"
const val DATE_FORMAT_TWO = "dd/MM/yyyy"
const val DATE_FORMAT_THREE = "MM/dd/yyyy"
const val DATE_FORMAT_FOUR = "yyyy-MM-dd"
const val INVALID_NAVIGATION_BAR_COLOR = -1

const val ADS_FULL_ID = "ads_full_id"

const val ADS_MAX_IN_DAY = "ads_max_in_day"

/**
 * Every entry ends in "(" so it matches a function call as typed in the expression. Entries that
 * contain a shorter one come before it, such as "asin(" before "sin(" and "asinh(" before "sinh(",
 * so an in-order scan hits the longer name first.
 */
val LIST_CAL = arrayOf("In(", "ceiling(", "cot(", "coth(", "log10(", "log(", "cbrt(", "sqrt(", "asinh(", "acosh(", "atanh(",
    "sinh(", "cosh(", "tanh(", "asin(", "acos(", "atan(", "sin(", "cos(", "tan(", "abs(")

/**
 * Bare names without "(". The three plain trig functions are kept apart from the inverse ones
 * below.
 */
val LIST_SIN_COS = arrayOf("sin","cos","tan")

val LIST_ASIN_ACOS = arrayOf("asin","acos","atan")

/**
 * The six hyperbolic names, which also appear in LIST_REST.
 */
val LIST_OTHER = arrayOf("asinh", "acosh", "atanh", "sinh", "cosh", "tanh")

/**
 * Holds the same names as LIST_CAL without "(", minus sin, cos, tan, asin, acos and atan: 15 of
 * its 21 entries.
 */
val LIST_REST = arrayOf("In", "ceiling", "cot", "coth", "log10", "log", "cbrt", "sqrt", "asinh",
    "acosh", "atanh", "sinh", "cosh", "tanh", "abs")

/**
 * Each unit list passes true as the third argument only for its first entry and lets the rest take
 * the default. The lists are mutable and shared by every screen that reads them.
 */
val listConvertArea = arrayListOf(
    ConverterEntity(
        "Acres",
        "ac",true
    ),
    ConverterEntity("Ares", "a"),
    ConverterEntity("Hectare", "ha"),
    ConverterEntity("Square Meter", "m²"),
    ConverterEntity("Feet", "ft²"),
    ConverterEntity("Inch", "in²"),
    ConverterEntity("Square Centimeter", "cm²")
)

val listConvertMass = arrayListOf(
    ConverterEntity("Ton", "t",true),
    ConverterEntity("Pound", "lb"),
    ConverterEntity("Ounce", "oz"),
    ConverterEntity("Gram", "g"),
    ConverterEntity("Kilogram", "kg")
)

/**
 * Both gallons use the symbol "gal", so within this list the symbol alone does not identify an
 * entry.
 */
val listConvertVolume = arrayListOf(
    ConverterEntity("Gallon(US)", "gal",true),
    ConverterEntity("Gallon(UK)", "gal"),
    ConverterEntity("Liter", "l"),
    ConverterEntity("Cubic Centimeter", "cm³"),
    ConverterEntity("Cubic Meter", "m³"),
    ConverterEntity("Cubic Inch", "in³"),
    ConverterEntity("Cubic Foot", "ft³"),
    ConverterEntity("Cubic Milliliter", "ml³")
)
/**
 * Entries are not ordered by size: Byte comes last, after Terabyte.
 */
val listConvertData = arrayListOf(
    ConverterEntity("Bit", "bit",true),
    ConverterEntity("Kilobyte", "kb"),
    ConverterEntity("Megabyte", "mb"),
    ConverterEntity("Gigabyte", "gb"),
    ConverterEntity("Terabyte", "tb"),
    ConverterEntity("Byte", "b")
)

val listConvertTemperature = arrayListOf(
    ConverterEntity("Kelvin", "K",true),
    ConverterEntity("Fahrenheit", "°F"),
    ConverterEntity("Celsius", "°C")
)

val listConvertLength = arrayListOf(
    ConverterEntity("Nautical", "nal",true),
    ConverterEntity("Mile", "mi"),
    ConverterEntity("Kilometer", "km"),
    ConverterEntity("Meter", "m"),
    ConverterEntity("Centimeter", "cm"),
    ConverterEntity("Inch", "in"),
    ConverterEntity("Feet", "ft"),
    ConverterEntity("Yard", "y"),
    ConverterEntity("Millimeter", "mm")
)

/**
 * Reuses unit names from listConvertLength, but these are separate ConverterEntity objects with
 * their own flag values.
 */
val listConvertHeight = arrayListOf(
    ConverterEntity("Centimeter", "cm",true),
    ConverterEntity("Meter", "m"),
    ConverterEntity("Feet", "ft"),
    ConverterEntity("Inch", "in")
)
/**
 * Only two entries: kilogram is the flagged first entry, and pound takes the default.
 */
val listConvertWeight = arrayListOf(
    ConverterEntity("Kilogram", "kg",true),
    ConverterEntity("Pound", "lb")
)
