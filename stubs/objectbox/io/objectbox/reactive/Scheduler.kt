// Stand-in for ObjectBox (io.objectbox.reactive.Scheduler, RunWithParam), used on Arm where no native library is served
package io.objectbox.reactive

/** Runs a delivery on some thread, e.g. the Android main thread. */
interface Scheduler {
    fun <T> run(runnable: RunWithParam<T>, param: T)
}

fun interface RunWithParam<T> {
    fun run(param: T)
}
