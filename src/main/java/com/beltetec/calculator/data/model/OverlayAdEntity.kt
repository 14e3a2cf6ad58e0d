package com.beltetec.calculator.data.model

/**
 * One day's overlay ad record: when it was written (time, in ms), the day it counts for (date),
 * the daily limit and how many were shown that day. An id of zero is the default before one is
 * assigned.
 */
data class OverlayAdEntity(
    var id: Long = 0L,
    var time: Long = 0L,
    var date: String? = null,
    var maxInDay: Int = 0,
    var numberInDay: Int = 0
)
