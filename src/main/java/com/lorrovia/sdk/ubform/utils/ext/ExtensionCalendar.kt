package com.lorrovia.sdk.ubform.utils.ext

import java.util.Calendar

const val SECONDS_TO_MILLIS = 1000

/**
 * Get the time in seconds from Epoch time
 *
 * @return [Long] number of seconds since Epoch
 */
fun Calendar.getTimeInSeconds(): Long =
    timeInMillis / SECONDS_TO_MILLIS
