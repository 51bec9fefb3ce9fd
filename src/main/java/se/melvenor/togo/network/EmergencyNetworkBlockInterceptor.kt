/*
 * Lets an OkHttp request through only when no emergency status is set and compatibility is not
 * DEPRECATED, including when it is still unknown. Otherwise the call fails with an IOException
 * subclass, so callers see it as a network error.
 */
package se.melvenor.togo.network

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response
import se.melvenor.togo.network.model.CompabilityStatus
import se.melvenor.togo.serverstatus.EmergencyHandler
import java.io.IOException

class EmergencyNetworkBlockInterceptor(private val emergencyHandler: EmergencyHandler) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        Log.d("EmergencyNetworkBlock", chain.request().url.toString())

        if (emergencyHandler.emergencyStatus.value == null && emergencyHandler.compatibility.value?.status != CompabilityStatus.DEPRECATED) {
            return chain.proceed(chain.request())
        }

        throw EmergencyNetworkBlockException()
    }

    class EmergencyNetworkBlockException : IOException()
}
