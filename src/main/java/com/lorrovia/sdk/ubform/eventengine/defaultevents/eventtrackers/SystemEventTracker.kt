/*
 * Funnels launch, exit and crash events from the two trackers into one callback: initialize hands
 * its private handlers to both trackers, and each handler forwards to whatever listener
 * subscribeToAll last set.
 */
package com.lorrovia.sdk.ubform.eventengine.defaultevents.eventtrackers

import com.lorrovia.sdk.ubform.eventengine.defaultevents.model.SystemEventData

/**
 *  Forwards app crash, exit and launch events to a single subscriber.
 */
internal class SystemEventTracker(
    private val appStateChanged: AppStateChanged,
    private val appCrashed: AppCrashed,
) {

    /**
     * Null until subscribeToAll runs, so any event raised before then is dropped; a later
     * subscription replaces the earlier one.
     */
    private var listener: ((SystemEventData) -> Unit)? = null

    private fun onAppCrashed(data: SystemEventData) {
        listener?.invoke(data)
    }

    private fun onAppExit(data: SystemEventData) {
        listener?.invoke(data)
    }

    private fun onAppLaunch(data: SystemEventData) {
        listener?.invoke(data)
    }

    /**
     * Without this call neither tracker has a listener, so no event reaches this class.
     */
    fun initialize() {
        appCrashed.setOnAppCrashListener(::onAppCrashed) // from exception tracker
        appStateChanged.setOnAppExitListener(::onAppExit)
        appStateChanged.setOnAppLaunchListener(::onAppLaunch)
    }

    fun subscribeToAll(block: (SystemEventData) -> Unit) {
        listener = block
    }
}
