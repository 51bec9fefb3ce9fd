package com.lorrovia.sdk.ubform.eventengine.defaultevents.model

/** The values of one system event (launch, exit, crash), by name. */
class SystemEventData {
    val values = mutableMapOf<String, Any>()

    fun add(key: String, value: Any) {
        values[key] = value
    }
}
