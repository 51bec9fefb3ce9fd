/*
 * Gson model for an error body, read into the ErrorCode enum.
 */
package se.melvenor.togo.network.model

import com.google.gson.annotations.SerializedName

class StandardErrorResponse(
    @field:SerializedName("errorCode")
    val errorCode: ErrorCode
)
