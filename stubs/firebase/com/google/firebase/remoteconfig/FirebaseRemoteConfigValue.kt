// Stand-in for Firebase Remote Config's FirebaseRemoteConfigValue (not served): one string value.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigValue internal constructor(private val value: String) {
    fun asString(): String = value
}
