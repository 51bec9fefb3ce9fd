/*
 * Holds the fields of an HS256 token header: device and key ids, a time, and the duration as text
 * with three decimals.
 */
package se.melvenor.togo.ticket

import java.util.Date
import java.util.Locale

class DeviceHeader(deviceId: String, keyId: String, time: Date, duration: Float) {
    val alg: String = "HS256"
    val did: String = deviceId
    val kid: String = keyId
    val t: Date = time
    val app: String = "14"
    /**
     * Locale.US keeps a dot as the decimal separator, so 1.5 becomes "1.500" in every locale.
     */
    val z: String = String.format(Locale.US, "%.3f", duration)
}
