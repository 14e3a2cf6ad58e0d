// Stand-in for Firebase Remote Config's FirebaseRemoteConfig (not served): fetchAndActivate reads
// a local flat JSON object (key -> string value) from the file that the Java system property
// "firebase.remoteconfig.file" names; with no property or no file every value is "". Returns the
// served play-services Tasks, already complete, so listeners added with an activity run on the main
// thread.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import org.json.JSONObject

class FirebaseRemoteConfig private constructor() {
    private var settings = FirebaseRemoteConfigSettings.Builder().build()
    private var activeValues: Map<String, String> = emptyMap()

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> {
        // Kept only; fetches are never throttled, unlike with the real minimum fetch interval.
        this.settings = settings
        return Tasks.forResult(null)
    }

    /**
     * Completes with true when values from the file were activated; with no file every value
     * becomes "" and it completes with false. A file that cannot be read or parsed fails the task.
     */
    fun fetchAndActivate(): Task<Boolean> {
        val path = System.getProperty(FILE_PROPERTY)
        val file = path?.let { File(it) }
        if (file == null || !file.isFile) {
            activeValues = emptyMap()
            return Tasks.forResult(false)
        }
        return try {
            val json = JSONObject(file.readText())
            val values = HashMap<String, String>()
            for (key in json.keys()) {
                values[key] = json.optString(key)
            }
            activeValues = values
            Tasks.forResult(true)
        } catch (e: Exception) {
            Tasks.forException(e)
        }
    }

    fun getValue(key: String): FirebaseRemoteConfigValue = FirebaseRemoteConfigValue(activeValues[key] ?: "")

    companion object {
        const val FILE_PROPERTY = "firebase.remoteconfig.file"
        private val sharedInstance by lazy { FirebaseRemoteConfig() }

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = sharedInstance
    }
}
