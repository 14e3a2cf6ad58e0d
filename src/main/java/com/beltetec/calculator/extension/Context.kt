package com.beltetec.calculator.extension

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.widget.Toast
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.beltetec.calculator.helper.BaseConfig
import com.beltetec.calculator.helper.PREFS_KEY
import com.beltetec.calculator.helper.isOnMainThread

/**
 * A new BaseConfig on every read; it is only a view over the shared preferences file.
 */
val Context.baseConfig: BaseConfig
    /**
     * On the JVM this getter would be getBaseConfig(Context), the same signature as the function
     * below; the JvmName rename avoids that clash.
     */
    @JvmName("baseConfigOf") get() = BaseConfig.newInstance(this)

fun Context.getBaseConfig(): BaseConfig = BaseConfig.newInstance(this)

/**
 * The one preferences file of the app, named by PREFS_KEY.
 */
fun Context.getSharedPrefs(): SharedPreferences = getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE)

/**
 * Shows a toast from any thread; off the main thread it is posted to the main looper.
 */
fun Context.toast(msg: String, length: Int = Toast.LENGTH_SHORT) {
    if (isOnMainThread) {
        Toast.makeText(this, msg, length).show()
    } else {
        // A handler on the main looper runs the toast on the UI thread even when the caller's
        // thread has no looper.
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(this, msg, length).show()
        }
    }
}

/**
 * Resolves a theme attribute to a colour; an attribute pointing at a colour resource is read
 * through that resource.
 */
@ColorInt
fun Context.getColorFromAttr(@AttrRes attrColor: Int): Int {
    val typedValue = TypedValue()
    theme.resolveAttribute(attrColor, typedValue, true)
    // A nonzero resourceId means the attribute points at a colour resource; otherwise data already
    // holds the colour value.
    return if (typedValue.resourceId != 0) {
        ContextCompat.getColor(this, typedValue.resourceId)
    } else {
        typedValue.data
    }
}

/**
 * Web address of this app's store page.
 */
fun Context.getStoreUrl() = "https://play.google.com/store/apps/details?id=$packageName"

/**
 * Opens the address with ACTION_VIEW. ActivityNotFoundException is not caught here: callers catch
 * it and try another address.
 */
fun Context.launchViewIntent(url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    // Starting an activity from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, or
    // startActivity throws.
    if (this !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    startActivity(intent)
}
