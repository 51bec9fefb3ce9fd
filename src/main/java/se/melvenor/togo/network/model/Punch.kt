/*
 * Holds three timestamps that Gson maps by name and that are Serializable. The activation and
 * expiry times are getters, so each read passes the raw date through DateUtils.adjustedDate again.
 */
package se.melvenor.togo.network.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date
import util.DateUtils

data class Punch(
    @SerializedName("createdAt")
    val createdAt: Date,

    @SerializedName("activeFrom")
    val activeFrom: Date,

    @SerializedName("expireAt")
    val expireAt: Date

) : Serializable {
    val activationTime: Date get() = DateUtils.adjustedDate(activeFrom)
    val expireTime: Date get() = DateUtils.adjustedDate(expireAt)
}
