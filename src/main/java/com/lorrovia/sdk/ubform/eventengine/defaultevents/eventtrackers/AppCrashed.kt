package com.lorrovia.sdk.ubform.eventengine.defaultevents.eventtrackers

import com.lorrovia.sdk.ubform.Logger
import com.lorrovia.sdk.ubform.eventengine.defaultevents.model.SystemEventData
import com.lorrovia.sdk.ubform.eventengine.defaultevents.modules.common.SystemEvent
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

/**
 * App crashed event
 */

internal class AppCrashed {
    private val crashHandler: Thread.UncaughtExceptionHandler
    /**
     * Handler that was installed before this one, or null if none; crashes are forwarded to it so
     * normal crash handling still runs.
     */
    private val previousHandler: Thread.UncaughtExceptionHandler?

    private var appCrashListener: ((SystemEventData) -> Unit)? = null

    init {
        /*
        * this code will initialise an exception handler to listen for any
        * uncaught throwables for application. this is for detecting crashes
        * and passing the exception on to the previous handler after alerting the service
        */
        previousHandler = Thread.getDefaultUncaughtExceptionHandler()

        crashHandler =
            Thread.UncaughtExceptionHandler { thread, exception ->
                runBlocking {
                    // Runs on the crashing thread; with no listener set, only the wait below
                    // happens before forwarding.
                    appCrashListener?.let {
                        val crashEventData = SystemEventData()
                        crashEventData.add("systemEvent", SystemEvent.APP_CRASH)
                        it.invoke(crashEventData)
                    }
                    // Holds the crashing thread for 500 ms so work started by the listener has a
                    // chance to finish before the previous handler runs.
                    delay(500)
                }
                previousHandler?.uncaughtException(thread, exception)
            }

        // Replacing the handler can be refused with SecurityException; crash events are then never
        // reported.
        try {
            Thread.setDefaultUncaughtExceptionHandler(crashHandler)
        } catch (e: SecurityException) {
            Logger.logError("Exception handler failed to start.")
        }
    }

    /**
     * Listener to setup on app crashed.
     * This is to be invoked at the time of crash, not on next session.
     */
    fun setOnAppCrashListener(block: (SystemEventData) -> Unit) {
        appCrashListener = block
    }
}
