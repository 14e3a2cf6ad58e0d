/*
 * Startup step that decides whether ad settings need a Remote Config fetch. When open-app ads are
 * on and checkAdmobState is false, it configures Firebase Remote Config and calls
 * fetchAndActivate. On success it reads three JSON strings, parses them with Gson on the Default
 * dispatcher, and then switches to IO. There it stores one randomly chosen ad key per slot, plus
 * flags, in getBaseConfig, and overlay settings in AdmobSharePreferencesUtils. In every other case
 * it hands off to SplashActivity and finishes at once.
 */
package com.beltetec.calculator.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.get
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.google.gson.Gson
import com.beltetec.calculator.admob.AdmobSharePreferencesUtils
import com.beltetec.calculator.data.admob.UpdateApp
import com.beltetec.calculator.data.admob.inapp.AdmobAppEntity
import com.beltetec.calculator.data.admob.overlay.AdmobOvelayEntity
import com.beltetec.calculator.extension.getBaseConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoadingActivity : AppCompatActivity() {
    /**
     * Assigned only in initRemoteConfig, so fetchAllConfig must not run before it.
     */
    private lateinit var remoteConfig: FirebaseRemoteConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The conversion click counter is reset on every creation of this activity, whichever
        // branch follows.
        getBaseConfig().convertClick = 0
        // When open-app ads are off, or no app-open ad follows for a pro user (AppController
        // creates no AppOpenManager), remote config is never fetched here and the flow goes
        // straight to SplashActivity.
        if (getBaseConfig().isAdsOpenApp && !getBaseConfig().checkAdmobState) {
            initRemoteConfig()
            Log.d("LoadingActivity", "initRemoteConfig: ")
        } else {
            startActivity(Intent(this, SplashActivity::class.java))
            finish()
            Log.d("LoadingActivity", "initRemoteConfig: khac ")
        }

    }

    private fun initRemoteConfig() {
        remoteConfig = Firebase.remoteConfig
        val configSettings = remoteConfigSettings {
            // Fetches made within an hour of the last successful one are served from the local
            // cache instead of the backend.
            minimumFetchIntervalInSeconds = 3600
        }
        remoteConfig.setConfigSettingsAsync(configSettings)

        fetchAllConfig()
    }

    private fun fetchAllConfig() {
        // A listener registered with an Activity is removed automatically when that activity
        // stops, so a fetch that completes after onStop is not handled here.
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener(this, OnCompleteListener<Boolean?> { task ->
                if (task.isSuccessful) {
                    val jsonStringAdmob = remoteConfig["key_in_app"].asString()
                    val jsonStringOverlay = remoteConfig["key_over"].asString()
                    val jsonUpdateApp = remoteConfig["update_app"].asString()

                    val gson = Gson()
                    // This scope is not tied to the activity's lifecycle, so parsing and saving
                    // continue even after the activity is destroyed.
                    CoroutineScope(Dispatchers.Default).launch {
                        // Gson yields null when the input holds no JSON value, and the null checks
                        // below cover that case.
                        val typeAdmob = gson.fromJson(
                            jsonStringAdmob,
                            AdmobAppEntity::class.java
                        )
                        val typeOverlay = gson.fromJson(
                            jsonStringOverlay,
                            AdmobOvelayEntity::class.java
                        )
                        val typeUpdateApp = gson.fromJson(
                            jsonUpdateApp,
                            UpdateApp::class.java
                        )
                        withContext(Dispatchers.IO) {
                            if (typeAdmob != null) {
                                // shuffled().take(1)[0] picks one random entry and throws on an
                                // empty list. The catch then skips every assignment after the
                                // failing one. For example, if full_theme is empty, keyBanner,
                                // keyFullBack and keyGoHome are already saved, while keyThemes
                                // through adsType keep their old values.
                                try {
                                    getBaseConfig().keyBanner =
                                        typeAdmob.banner_id.shuffled().take(1)[0].key
                                    getBaseConfig().keyBanner =
                                        typeAdmob.banner_id.shuffled().take(1)[0].key
                                    getBaseConfig().keyFullBack =
                                        typeAdmob.full_exit_app.shuffled().take(1)[0].key
                                    getBaseConfig().keyGoHome =
                                        typeAdmob.full_go_home.shuffled().take(1)[0].key
                                    getBaseConfig().keyThemes =
                                        typeAdmob.full_theme.shuffled().take(1)[0].key
                                    getBaseConfig().keyConvert =
                                        typeAdmob.full_convert.shuffled().take(1)[0].key
                                    getBaseConfig().keyOpenApp =
                                        typeAdmob.open_app.shuffled().take(1)[0].key
                                    // The stored flag feeds the isAdsOpenApp check in onCreate on
                                    // later launches.
                                    getBaseConfig().isAdsOpenApp =
                                        typeAdmob.is_open_app
                                    getBaseConfig().keyUnity =
                                        typeAdmob.key_unity
                                    getBaseConfig().adsType =
                                        typeAdmob.ads_type_ver_2
                                } catch (ex: Exception) {
                                }
                            }
                            if (typeOverlay != null) {
                                // Here too, an empty over_id throws before anything is saved.
                                try {
                                    AdmobSharePreferencesUtils.setFullId(
                                        this@LoadingActivity,
                                        typeOverlay.over_id.shuffled().take(1)[0].key
                                    )
                                    // If max_time is absent, `!!` throws and the catch swallows
                                    // it, but the full id saved just above is kept.
                                    AdmobSharePreferencesUtils.setMaxAdsInDay(
                                        this@LoadingActivity,
                                        typeOverlay.max_time!!
                                    )
                                } catch (ex: Exception) {
                                }
                            }
                            // Unlike the blocks above, this one has no try, so state and package
                            // are copied directly.
                            if (typeUpdateApp != null) {
                                getBaseConfig().updateAppState = typeUpdateApp.state
                                getBaseConfig().updateAppPackage = typeUpdateApp.`package`

                            }

                        }
                    }
                }
            })
    }

}
