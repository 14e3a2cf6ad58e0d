// Stand-in for ObjectBox (io.objectbox.android.AndroidScheduler), used on Arm where no native library is served
package io.objectbox.android

import android.os.Handler
import android.os.Looper
import io.objectbox.reactive.RunWithParam
import io.objectbox.reactive.Scheduler

/** Posts deliveries to the looper it was made for. */
class AndroidScheduler(looper: Looper) : Handler(looper), Scheduler {
    override fun <T> run(runnable: RunWithParam<T>, param: T) {
        post { runnable.run(param) }
    }

    companion object {
        @JvmStatic
        fun mainThread(): Scheduler = AndroidScheduler(Looper.getMainLooper())
    }
}
