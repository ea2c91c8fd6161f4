package com.brarato.base.context

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Keeps the created activities in creation order; the last one is the top of the stack. The
 * latest instance (the one App registered) is the one asked.
 */
class LifeCycle : Application.ActivityLifecycleCallbacks {

    private val stack = mutableListOf<Activity>()

    init {
        current = this
    }

    companion object {
        private var current: LifeCycle? = null

        fun stackTop(): Activity = current!!.stack.last()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        stack.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        stack.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
