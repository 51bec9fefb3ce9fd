/*
 * Pairs an emergency status with its expiry time. validate returns this object, or null when
 * either field is null.
 */
package se.melvenor.togo.serverstatus

import java.util.Date

import se.melvenor.togo.network.model.EmergencyStatus

class Emergency(val expireTime: Date,
                val emergencyStatus: EmergencyStatus
) {
    fun validate(): Emergency? =
            if (null == expireTime || null == emergencyStatus) {
                null
            } else {
                this
            }
}
