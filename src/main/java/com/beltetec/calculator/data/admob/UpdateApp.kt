/*
 * Pairs a nullable package name with a nullable state string.
 */
package com.beltetec.calculator.data.admob

data class UpdateApp(
    var `package`: String?,
    var state: String?
)
