/*
 * Names the three outcomes of comparing two values, as an enum visible only within this Kotlin
 * module.
 */
package com.lorrovia.sdk.ubform.eventengine.defaultevents.modules.common

internal enum class ComparisonResult {
    EQUAL,
    LOWER,
    GREATER
}
