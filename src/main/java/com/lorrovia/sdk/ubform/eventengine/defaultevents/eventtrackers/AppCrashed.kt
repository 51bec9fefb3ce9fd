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
    private val gfExceptionHandler: Thread.UncaughtExceptionHandler
    /**
     * Handler that was installed before this one, or null if none; crashes are forwarded to it so
     * normal crash handling still runs.
     */
    private val exceptionHandler: Thread.UncaughtExceptionHandler?

    private var appCrashListener: ((SystemEventData) -> Unit)? = null

    init {
        /*
        * this code will initialise an exception handler to listen for any
        * uncaught throwables for application. this is for detecting crashes
        * and passing the exception on to the previous handler after alerting the service
        */
        exceptionHandler = Thread.getDefaultUncaughtExceptionHandler()

        gfExceptionHandler =
            Thread.UncaughtExceptionHandler { thread, exception ->
                runBlocking {
                    // Runs on the crashing thread; with no listener set, only the wait below
                    // happens before forwarding.
                    appCrashListener?.let {
                        val ubAppCloseEventData = SystemEventData()
                        ubAppCloseEventData.add("systemEvent", SystemEvent.APP_CRASH)
                        it.invoke(ubAppCloseEventData)
                    }
                    // Holds the crashing thread for 500 ms so work started by the listener has a
                    // chance to finish before the previous handler runs.
                    delay(500)
                }
                exceptionHandler?.uncaughtException(thread, exception)
            }

        // Replacing the handler can be refused with SecurityException; crash events are then never
        // reported.
        try {
            Thread.setDefaultUncaughtExceptionHandler(gfExceptionHandler)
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
