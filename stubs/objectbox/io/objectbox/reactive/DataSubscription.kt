// Stand-in for ObjectBox (io.objectbox.reactive.DataSubscription), used on Arm where no native library is served
package io.objectbox.reactive

/** An observer's registration; after [cancel] it gets nothing more. */
interface DataSubscription {
    fun cancel()
}
