/*
 * Sealed purchase errors that carry an HTTP status code. One subclass fixes it to 504 and the
 * other to 503. Only this class can change the code.
 */
package se.melvenor.togo.purchase

import java.net.HttpURLConnection

sealed class PurchaseException(
    statusCode: Int?
) : Exception() {

    var statusCode: Int? = statusCode
        private set

    class GateWayTimeoutException : PurchaseException(
        HttpURLConnection.HTTP_GATEWAY_TIMEOUT
    )

    class ServiceUnavailableException : PurchaseException(
        HttpURLConnection.HTTP_UNAVAILABLE
    )

}
