/*
 * Lists three evaluation outcomes as an enum visible only within this Kotlin module.
 */
package com.lorrovia.sdk.ubform.eventengine.defaultevents.modules.common

internal enum class EvaluationResult {
    FAST_FAIL,
    NEXT_FALSE,
    NEXT_TRUE
}
