/*
 * History record; every field has a default, so a no-argument construction works.
 */
package com.beltetec.calculator.data.model

import java.util.Date

data class HistoryEntity(
    var id: Long = 0L,
    var value: String? = null,
    var result: String? = null,
    var date: Date? = null
)
