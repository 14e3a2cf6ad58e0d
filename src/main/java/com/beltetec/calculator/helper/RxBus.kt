package com.beltetec.calculator.helper

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * Event bus keyed by an int event id. Values are delivered on the main thread, and a subscription
 * is disposed when its owner (an activity or a lifecycle) is destroyed.
 */
object RxBus {

    /**
     * One subject per event id, created on first use and kept for as long as the bus exists.
     */
    private val subjects = HashMap<Int, Subject<Any>>()

    /**
     * Synchronized so two threads asking for a new id at the same moment get the same subject;
     * toSerialized lets publish be called from any thread.
     */
    @Synchronized
    private fun subjectOf(event: Int): Subject<Any> =
        subjects.getOrPut(event) { PublishSubject.create<Any>().toSerialized() }

    /**
     * Sends value to every current subscriber of event; nobody subscribed means nothing happens.
     */
    fun publish(event: Int, value: Any) {
        // PublishSubject does not replay, so a subscriber that joins later never sees values sent
        // before it joined.
        subjectOf(event).onNext(value)
    }

    fun subscribe(event: Int, lifecycle: Lifecycle, action: Consumer<Any>) {
        // A lifecycle that is already destroyed will never send ON_DESTROY, so subscribing here
        // would never be disposed.
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) return
        val disposable = subscribe(event, action)
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, lifecycleEvent: Lifecycle.Event) {
                if (lifecycleEvent == Lifecycle.Event.ON_DESTROY) {
                    disposable.dispose()
                    // Removing the observer drops its reference to the disposed subscription.
                    lifecycle.removeObserver(this)
                }
            }
        })
    }

    fun subscribe(event: Int, owner: LifecycleOwner, action: Consumer<Any>) {
        subscribe(event, owner.lifecycle, action)
    }

    /**
     * observeOn moves delivery to the main thread whatever thread publish ran on.
     */
    private fun subscribe(event: Int, action: Consumer<Any>): Disposable =
        subjectOf(event).observeOn(AndroidSchedulers.mainThread()).subscribe(action)
}
