package se.melvenor.togo.serverstatus

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import emergency.EmergencyNotice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import se.melvenor.togo.network.EndlessRetryManager
import se.melvenor.togo.network.EndlessRetryManager.RetryResult
import se.melvenor.togo.network.ToGoApi
import se.melvenor.togo.network.executeSafely
import se.melvenor.togo.network.model.Compatibility
import se.melvenor.togo.network.model.EmergencyStatus
import se.melvenor.togo.network.model.ServerStatus
import se.melvenor.togo.util.Either
import java.util.Date

/**
 * The emergency that the server announces (null while there is none), its notice and countdown, and whether the
 * server still serves this app version; fed from the server's status call, which is retried until it answers.
 */
class EmergencyHandler(
    private val api: ToGoApi,
    private val endlessRetryManager: EndlessRetryManager,
    private val appVersion: String
) {

    private val current = MutableLiveData<Emergency?>(null)
    val emergency: LiveData<Emergency?> = current

    private val status = MutableLiveData<EmergencyStatus?>(null)
    val emergencyStatus: LiveData<EmergencyStatus?> = status

    private val appCompatibility = MutableLiveData<Compatibility?>(null)
    val compatibility: LiveData<Compatibility?> = appCompatibility

    private val currentNotice = MutableLiveData<EmergencyNotice?>(null)
    private val secondsLeft = MutableLiveData<Int>()
    private var statusCall: Job? = null
    private var countdown: Job? = null

    fun notice(): LiveData<EmergencyNotice?> = currentNotice

    /** The seconds until the emergency ends; then the server is asked again. */
    fun level(): LiveData<Int> = secondsLeft

    /** Asks the server for its status (main thread), unless an earlier call is still being retried. */
    fun refresh() {
        if (statusCall?.isActive == true) return
        statusCall = endlessRetryManager.doWithEndlessRetries {
            when (val response = api.getStatus(appVersion).executeSafely()) {
                is Either.Success -> {
                    GlobalScope.launch(Dispatchers.Main) { show(response.value) }
                    Pair(RetryResult.SUCCESS, Unit)
                }
                is Either.Failure -> Pair(RetryResult.FAILURE, Unit)
            }
        }
    }

    private fun show(serverStatus: ServerStatus) {
        val emergency = serverStatus.emergency?.validate()
        current.value = emergency
        status.value = emergency?.emergencyStatus
        currentNotice.value = serverStatus.notice.takeIf { emergency != null }
        appCompatibility.value = serverStatus.compatibility
        countdown?.cancel()
        countdown = emergency?.let { GlobalScope.launch(Dispatchers.Main) { countDownTo(it.expireTime) } }
    }

    private suspend fun countDownTo(end: Date) {
        var left = (end.time - System.currentTimeMillis() + 999) / 1000
        while (left > 0) {
            secondsLeft.value = left.toInt()
            delay(1000)
            left = (end.time - System.currentTimeMillis() + 999) / 1000
        }
        refresh()
    }
}
