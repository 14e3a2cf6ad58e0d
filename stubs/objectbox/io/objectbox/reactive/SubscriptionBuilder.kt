// Stand-in for ObjectBox (io.objectbox.reactive.SubscriptionBuilder), used on Arm where no native library is served
package io.objectbox.reactive

/**
 * Subscribes an observer to [current] data: it gets it at once and again after each change
 * reported through [listen], on the [Scheduler] given to [on] or else on the changing thread.
 */
class SubscriptionBuilder<T> internal constructor(
    private val current: () -> T,
    private val listen: (() -> Unit) -> () -> Unit
) {
    private var scheduler: Scheduler? = null

    fun on(scheduler: Scheduler): SubscriptionBuilder<T> {
        this.scheduler = scheduler
        return this
    }

    fun observer(observer: DataObserver<T>): DataSubscription {
        val subscription = Subscription(observer, scheduler)
        val publish = { subscription.deliver(current()) }
        subscription.unlisten = listen(publish)
        publish()
        return subscription
    }

    private class Subscription<T>(private val observer: DataObserver<T>, private val scheduler: Scheduler?) :
        DataSubscription {
        @Volatile
        private var canceled = false
        var unlisten: () -> Unit = {}

        fun deliver(data: T) {
            if (canceled) return
            val scheduler = scheduler ?: return observer.onData(data)
            scheduler.run({ if (!canceled) observer.onData(it) }, data)
        }

        override fun cancel() {
            canceled = true
            unlisten()
        }
    }
}
