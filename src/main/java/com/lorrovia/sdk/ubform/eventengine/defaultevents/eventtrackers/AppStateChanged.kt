package com.lorrovia.sdk.ubform.eventengine.defaultevents.eventtrackers

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.res.Configuration
import android.os.Bundle
import com.lorrovia.sdk.ubform.eventengine.defaultevents.model.SystemEventData
import com.lorrovia.sdk.ubform.eventengine.defaultevents.modules.common.SystemEvent

/**
 *  Handle AppExit and AppLaunch events.
 *  If app was killed, AppLaunch takes in consideration first launch and will not take in consideration rotations.
 *  AppExit handle use cases where an Activity is displayed and activity is home button pressed.
 */
internal class AppStateChanged : Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    /**
     * True between a launch event and the next exit, so repeated lifecycle callbacks report one
     * launch.
     */
    private var appLaunched = false
    private var isPaused = false
    /**
     * Tracks activities by hashCode; an empty set means no activity is visible.
     */
    private val activities: MutableSet<Int> = mutableSetOf()
    private var appExitListener: ((SystemEventData) -> Unit)? = null
    private var appLaunchListener: ((SystemEventData) -> Unit)? = null
    /**
     * Set when configuration changes while an activity is in front, so the stop from the
     * recreation is not taken as an exit.
     */
    private var configChanged = false

    fun triggerAppLaunch(activityCreated: Boolean = false) {
        // When set, skip the launch if an activity is already tracked
        if (activityCreated && activities.size > 0) return
        // Only one launch event until an exit resets this flag.
        if (appLaunched) return
        appLaunched = true

        appLaunchListener?.let {
            val ubData = SystemEventData()
            ubData.add("systemEvent", SystemEvent.APP_LAUNCH)
            ubData.add("currentTimeMillis", System.currentTimeMillis())
            it.invoke(ubData)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity.hashCode())
    }

    override fun onActivityStarted(activity: Activity) {
        if (activities.size == 0) {
            triggerAppLaunch()
        }
        // Added after the launch check so the first activity of a session sees an empty set.
        activities.add(activity.hashCode())
        isPaused = false
    }

    override fun onActivityStopped(activity: Activity) {
        activities.remove(activity.hashCode())

        // The flag is spent on the first stop after the change; only a stop for a recreation is
        // not taken as an exit.
        if (configChanged) {
            configChanged = false
            if (activity.isChangingConfigurations) return
        }

        if (activities.isEmpty()) {
            // Resetting here lets the next start report a new launch.
            appLaunched = false
            appExitListener?.let {
                val ubData = SystemEventData()
                ubData.add("systemEvent", SystemEvent.APP_EXIT)
                ubData.add("currentTimeMillis", System.currentTimeMillis())
                it.invoke(ubData)
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (activities.size == 0) {
            triggerAppLaunch()
        }
        // Paused activities stay in the set; only a stop or destroy removes them.
        activities.add(activity.hashCode())
        isPaused = true
    }

    override fun onActivityResumed(activity: Activity) {
        if (activities.size == 0) {
            triggerAppLaunch()
        }
        activities.add(activity.hashCode())
        isPaused = false
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activities.size == 0) {
            triggerAppLaunch()
        }
        activities.add(activity.hashCode())
        isPaused = false
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Changes while paused or with no activity do not mark a recreation.
        if (activities.size > 0 && !isPaused) {
            configChanged = true
        }
    }

    override fun onTrimMemory(level: Int) = Unit

    override fun onLowMemory() = Unit

    fun setOnAppExitListener(block: (SystemEventData) -> Unit) {
        appExitListener = block
    }

    fun setOnAppLaunchListener(block: (SystemEventData) -> Unit) {
        appLaunchListener = block
    }
}
