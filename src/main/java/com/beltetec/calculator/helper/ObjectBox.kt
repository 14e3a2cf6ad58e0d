/*
 * Holds one process-wide ObjectBox BoxStore; init must run before boxStore is read, or the
 * lateinit access throws.
 */
package com.beltetec.calculator.helper

import android.content.Context

import com.beltetec.calculator.data.model.MyObjectBox

import io.objectbox.BoxStore

object ObjectBox {

    lateinit var boxStore: BoxStore
        private set

    fun init(context: Context) {
        boxStore = MyObjectBox.builder()
            .androidContext(context.applicationContext)
            .build()
    }
}
