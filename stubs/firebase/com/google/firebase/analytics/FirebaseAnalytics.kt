// Stand-in for Firebase Analytics' FirebaseAnalytics (not served): events are only written to the
// log.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {

    fun logEvent(name: String, params: Bundle?) {
        Log.d(TAG, "logEvent: $name $params")
    }

    companion object {
        private const val TAG = "FirebaseAnalytics"
        private val sharedInstance by lazy { FirebaseAnalytics() }

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = sharedInstance
    }
}
