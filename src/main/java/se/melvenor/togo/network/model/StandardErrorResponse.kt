package se.melvenor.togo.network.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * The body of an API error reply, read from the JSON field "errorCode".
 */
class StandardErrorResponse(
    @field:c_2("errorCode")
    val errorCode: ErrorCode
)
