/*
 * Checks how LoadingActivity turns remote-config values into BaseConfig and shared preferences.
 * launchWith writes the given values as one JSON object to a temporary file, names that file
 * through FirebaseRemoteConfig.FILE_PROPERTY, sets isAdsOpenApp to true so its reset can be seen,
 * and builds LoadingActivity. Parsing runs on Dispatchers.Default, so the tests wait with
 * awaitTrue, using updateAppPackage as the sign that parsing has reached the update block. The
 * property is cleared after every test so that no file path carries over.
 */
package com.beltetec.calculator

import com.beltetec.calculator.extension.baseConfig
import com.beltetec.calculator.extension.getSharedPrefs
import com.beltetec.calculator.helper.ADS_FULL_ID
import com.beltetec.calculator.helper.BaseConfig
import com.beltetec.calculator.ui.LoadingActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

class RemoteConfigTest : AppTest() {

    @get:Rule
    val folder = TemporaryFolder()

    private val app get() = RuntimeEnvironment.getApplication()
    private val config: BaseConfig get() = app.baseConfig

    /**
     * Each list holds one key; the test expects the first key of each list to be stored.
     */
    private val inApp = """{"banner_id":[{"key":"b1"}],"full_convert":[{"key":"c1"}],"full_exit_app":[{"key":"e1"}],
        "full_go_home":[{"key":"g1"}],"full_theme":[{"key":"t1"}],"open_app":[{"key":"o1"}],"is_open_app":false,
        "key_unity":"u1","ads_type":"admob","ads_type_ver_2":"fb"}"""

    @After
    fun clearRemoteConfig() {
        System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY)
    }

    /** Names a remote-config file holding these values and launches the app with open-app ads on. */
    private fun launchWith(vararg values: Pair<String, String>) {
        // A new file per launch, so a later launch in the same test never reads earlier values.
        val file = folder.newFile()
        file.writeText(JSONObject(values.toMap()).toString())
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, file.path)
        config.isAdsOpenApp = true
        Robolectric.buildActivity(LoadingActivity::class.java).setup()
    }

    /** LoadingActivity parses on Dispatchers.Default: waits (at most 5 s) until the condition holds. */
    private fun awaitTrue(condition: () -> Boolean) {
        // 5 s expressed in nanoseconds.
        val end = System.nanoTime() + 5_000_000_000
        while (!condition() && System.nanoTime() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        // Rechecked after the loop, so a timeout fails here.
        assertTrue(condition())
    }

    @Test
    fun remoteValuesAreStoredOnLaunch() {
        config.convertClick = 3
        launchWith("key_in_app" to inApp, "key_over" to """{"max_time":3,"over_id":[{"key":"f1"}]}""",
            "update_app" to """{"package":"com.example.next","state":"true"}""")
        // convertClick is reset to 0 during setup, before any waiting.
        assertEquals(0, config.convertClick)
        awaitTrue { config.updateAppPackage == "com.example.next" }

        assertEquals("true", config.updateAppState)
        // The expected adsType is "fb" from ads_type_ver_2, not "admob" from ads_type.
        assertEquals(listOf("b1", "c1", "e1", "g1", "t1", "o1", "u1", "fb"), with(config) {
            listOf(keyBanner, keyConvert, keyFullBack, keyGoHome, keyThemes, keyOpenApp, keyUnity, adsType)
        })
        // is_open_app false overwrites the true set by launchWith.
        assertFalse(config.isAdsOpenApp)
        assertEquals("f1", app.getSharedPrefs().getString(ADS_FULL_ID, null))
        // max_time 3 becomes adsMaxInDay.
        assertEquals(3, config.adsMaxInDay)
    }

    @Test
    fun parseRulesSkipEmptyValuesAndStopAtFirstFailure() {
        // Captured before any launch, to show that a skipped or failed in-app block leaves these
        // values unchanged.
        val defaults = listOf(config.keyBanner, config.adsType)
        // An empty value parses to null: its block is skipped, the others are written.
        launchWith("key_in_app" to "", "update_app" to """{"package":"p1","state":"false"}""")
        awaitTrue { config.updateAppPackage == "p1" }
        assertEquals(defaults, listOf(config.keyBanner, config.adsType))
        // isAdsOpenApp keeps launchWith's true because the in-app block was skipped.
        assertTrue(config.isAdsOpenApp)

        // An empty list fails the in-app block before its first write; a missing max_time fails the
        // overlay block after the full id is written.
        launchWith("key_in_app" to inApp.replace("""[{"key":"b1"}]""", "[]"),
            "key_over" to """{"over_id":[{"key":"f2"}]}""", "update_app" to """{"package":"p2"}""")
        awaitTrue { config.updateAppPackage == "p2" }
        assertEquals(defaults, listOf(config.keyBanner, config.adsType))
        assertEquals("f2", app.getSharedPrefs().getString(ADS_FULL_ID, null))
        // max_time is absent, so adsMaxInDay is not written and still reads 5.
        assertEquals(5, config.adsMaxInDay)
        assertEquals("false", config.updateAppState)

        // Bad JSON in one value stops the whole parse before anything is written.
        val failures = mutableListOf<Throwable>()
        // The parse error is thrown on a background thread and reaches the default
        // uncaught-exception handler, which is swapped here and restored in finally.
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Locked because the background thread appends to the list while the test thread reads it.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> synchronized(failures) { failures.add(e) } }
        try {
            launchWith("key_in_app" to "{bad", "key_over" to """{"max_time":4,"over_id":[{"key":"f3"}]}""",
                "update_app" to """{"package":"p3","state":"true"}""")
            awaitTrue { synchronized(failures) { failures.isNotEmpty() } }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        // Every failure caught must be a Gson JsonParseException; the message lists each failure
        // with its top stack frames.
        assertTrue(failures.map { it.toString() + it.stackTrace.take(8) }.toString(), failures.isNotEmpty() && failures.all { it is com.google.gson.JsonParseException })
        // The values from the second launch remain, so nothing from the third was written.
        assertEquals("p2", config.updateAppPackage)
        assertEquals("f2", app.getSharedPrefs().getString(ADS_FULL_ID, null))
        assertNull(app.getSharedPrefs().getString("key_banner", null))
    }
}
