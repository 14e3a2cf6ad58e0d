// Stand-in for ObjectBox (io.objectbox.reactive.DataObserver), used on Arm where no native library is served
package io.objectbox.reactive

/** Receives published data, e.g. the new result of a query. */
fun interface DataObserver<T> {
    fun onData(data: T)
}
