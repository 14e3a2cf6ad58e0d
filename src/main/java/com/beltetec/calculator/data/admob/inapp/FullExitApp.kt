/*
 * Wraps a single key string; AdmobAppEntity lists these under full_exit_app.
 */
package com.beltetec.calculator.data.admob.inapp

data class FullExitApp(
    var key: String
)
