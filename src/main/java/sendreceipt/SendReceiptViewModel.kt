/*
 * Keeps the state of a screen that e-mails one ticket's receipt. The typed address is trimmed into
 * a shared reference and checked against Android's e-mail pattern on focus loss and before each
 * send. It is then sent from a main-thread coroutine whose network call runs on the IO dispatcher.
 * Results go out as a SendReceiptState, a string resource for the field error and a string
 * resource to announce. setTicketId must come before onSend, since ticketId starts empty and is
 * sent as it stands.
 */
package sendreceipt

import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import se.melvenor.togo.R
import se.melvenor.togo.network.ToGoApi
import se.melvenor.togo.user.UserRepository
import java.util.concurrent.atomic.AtomicReference

enum class SendReceiptState {
    DEFAULT,
    LOADING,
    SUCCESS,
    FAILURE
}

/** Sends the receipt of one ticket to an e-mail address that is checked first; a failed send can be retried. */
class SendReceiptViewModel(private val api: ToGoApi, private val userRepository: UserRepository) : ViewModel() {

    private val scope = MainScope()

    private var ticketId = ""
    private val draft = AtomicReference("")
    private val stateData = MutableLiveData(SendReceiptState.DEFAULT)
    private val errorData = MutableLiveData<Int>()
    private val announcementData = MutableLiveData<Int>()

    fun setTicketId(id: String) {
        ticketId = id
    }

    fun state(): LiveData<SendReceiptState> = stateData

    /** The field's error message; the field clears it when the text changes. */
    fun error(): LiveData<Int> = errorData

    fun announcement(): LiveData<Int> = announcementData

    /** The address as typed so far. */
    fun draftText(): AtomicReference<String> = draft

    fun onTextChanged(text: String) {
        draft.set(text.trim())
    }

    fun onFocusLost() {
        // Leaving an empty field raises no error. The error shows only for a non-empty address
        // that fails the pattern; onSend still refuses an empty one.
        if (draft.get().isNotEmpty() && !isValid()) errorData.value = R.string.login_email_invalid
    }

    fun onSend() {
        if (!isValid()) {
            errorData.value = R.string.login_email_invalid
            announcementData.value = R.string.login_email_invalid
            return
        }
        stateData.value = SendReceiptState.LOADING
        announcementData.value = R.string.send_receipt_sending
        scope.launch {
            val sent = withContext(Dispatchers.IO) {
                // With no stored authorization the send counts as failed and no request is made. A
                // thrown exception or a non-2xx response also yields false, so each send ends in
                // SUCCESS or FAILURE and never stays LOADING.
                val authorization = userRepository.authorization ?: return@withContext false
                runCatching { api.sendReceipt(authorization, ticketId, mapOf("email" to draft.get())).execute().isSuccessful }
                    .getOrDefault(false)
            }
            stateData.value = if (sent) SendReceiptState.SUCCESS else SendReceiptState.FAILURE
            announcementData.value = if (sent) R.string.send_receipt_sent else R.string.send_receipt_failed
        }
    }

    fun onRetry() = onSend()

    private fun isValid() = Patterns.EMAIL_ADDRESS.matcher(draft.get()).matches()

    override fun onCleared() = scope.cancel()
}
