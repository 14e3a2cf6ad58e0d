/*
 * Groups ad unit key lists per placement with an open-app flag, a key_unity string and two ad-type
 * strings; all fields are non-null.
 */
package com.beltetec.calculator.data.admob.inapp

data class AdmobAppEntity(
    var banner_id: List<BannerId>,
    var full_convert: List<FullConvert>,
    var full_exit_app: List<FullExitApp>,
    var full_go_home: List<FullGoHome>,
    var full_theme: List<FullTheme>,
    var open_app: List<OpenApp>,
    var is_open_app: Boolean,
    var key_unity: String,
    var ads_type: String,
    var ads_type_ver_2: String
)
