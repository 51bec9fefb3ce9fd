package se.melvenor.togo.network

import java.io.IOException

object NetworkErrors {
    /** True when the server could not be reached (no connection, timeout), as against an error answer. */
    fun isNetworkError(e: Exception): Boolean = e is IOException
}
