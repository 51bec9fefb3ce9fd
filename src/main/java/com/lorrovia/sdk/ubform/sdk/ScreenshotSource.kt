package com.lorrovia.sdk.ubform.sdk

/** Where a screenshot's image comes from. */
object ScreenshotSource {
    enum class SourceType {
        BASE64,
        URI
    }
}
