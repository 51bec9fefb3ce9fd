package com.lorrovia.sdk.ubform.eventengine.defaultevents.modules.common

/** The system events that the trackers report. */
enum class SystemEvent {
    APP_LAUNCH,
    APP_EXIT,
    APP_CRASH
}
