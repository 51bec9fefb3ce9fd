/*
 * Two transfer-time options, each mapping to a duration in minutes (NORMAL 5, SHORT 2) and a
 * string resource for its label.
 */
package se.melvenor.togo.account

import androidx.annotation.StringRes

import se.melvenor.togo.R

enum class TransferTime {
    NORMAL,
    SHORT
    ;

    val transferMinutes: Int
        get() =
            when (this) {
                NORMAL -> 5
                SHORT -> 2
            }

    @get:StringRes
    val labelRes: Int
        get() =
            when (this) {
                NORMAL -> R.string.transfer_time_normal
                SHORT -> R.string.transfer_time_short
            }
}
