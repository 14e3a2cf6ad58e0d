/*
 * Mutable holder for a notification's title and description, both null by default.
 */
package com.beltetec.calculator.data.model

data class NotificationEntity(
    var title: String? = null,
    var description: String? = null
)
