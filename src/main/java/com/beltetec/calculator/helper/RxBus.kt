package com.beltetec.calculator.helper

import android.app.Activity
import android.app.Application
import android.os.Bundle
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

    private val subjects = HashMap<Int, Subject<Any>>()

    @Synchronized
    private fun subjectOf(event: Int): Subject<Any> =
        subjects.getOrPut(event) { PublishSubject.create<Any>().toSerialized() }

    /**
     * Sends value to every current subscriber of event; nobody subscribed means nothing happens.
     */
    fun publish(event: Int, value: Any) {
        subjectOf(event).onNext(value)
    }

    fun subscribe(event: Int, lifecycle: Lifecycle, action: Consumer<Any>) {
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) return
        val disposable = subscribe(event, action)
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, lifecycleEvent: Lifecycle.Event) {
                if (lifecycleEvent == Lifecycle.Event.ON_DESTROY) {
                    disposable.dispose()
                    lifecycle.removeObserver(this)
                }
            }
        })
    }

    fun subscribe(event: Int, activity: Activity, action: Consumer<Any>) {
        if (activity is LifecycleOwner) {
            subscribe(event, activity.lifecycle, action)
            return
        }
        if (activity.isDestroyed) return
        val disposable = subscribe(event, action)
        activity.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityDestroyed(destroyed: Activity) {
                if (destroyed === activity) {
                    disposable.dispose()
                    activity.application.unregisterActivityLifecycleCallbacks(this)
                }
            }

            override fun onActivityCreated(created: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(started: Activity) {}
            override fun onActivityResumed(resumed: Activity) {}
            override fun onActivityPaused(paused: Activity) {}
            override fun onActivityStopped(stopped: Activity) {}
            override fun onActivitySaveInstanceState(saved: Activity, outState: Bundle) {}
        })
    }

    private fun subscribe(event: Int, action: Consumer<Any>): Disposable =
        subjectOf(event).observeOn(AndroidSchedulers.mainThread()).subscribe(action)
}
