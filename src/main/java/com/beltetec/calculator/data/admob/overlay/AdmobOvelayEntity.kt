/*
 * Groups nullable timing integers, a delay flag and a list of OverId keys.
 */
package com.beltetec.calculator.data.admob.overlay

data class AdmobOvelayEntity(
    var max_time: Int?,
    var min_time: Int?,
    var over_id: List<OverId>,
    var delay_time: Int?,
    var is_delay: Boolean?
)
