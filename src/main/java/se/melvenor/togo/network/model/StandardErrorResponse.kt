package se.melvenor.togo.network.model

import z2.c_2

/**
 * The body of an API error reply, read from the JSON field "errorCode".
 */
class StandardErrorResponse(
    @field:c_2("errorCode")
    val errorCode: ErrorCode
)
