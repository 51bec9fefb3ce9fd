package se.melvenor.togo.purchase

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import purchase.PurchaseService
import se.melvenor.togo.R
import se.melvenor.togo.core.ServerTimeTracker
import se.melvenor.togo.network.ToGoApi
import se.melvenor.togo.network.model.PaymentRequest
import se.melvenor.togo.ticket.TicketsRepository
import se.melvenor.togo.user.PendingPurchase
import se.melvenor.togo.user.UserRepository

/** The card payment window: opens a payment for the purchase under way and completes the purchase once it is paid. */
open class DibsViewModel(
    private val context: Context,
    private val api: ToGoApi,
    private val router: PurchaseRouter,
    private val purchaseService: PurchaseService,
    private val userRepository: UserRepository,
    private val ticketsRepository: TicketsRepository,
    private val serverTime: ServerTimeTracker
) : ViewModel() {

    private val url = MutableLiveData<String?>()
    private var buyAction = true
    private var reference: String? = null
    private var completing = false
    private val scope = MainScope()

    override fun onCleared() = scope.cancel()

    fun urlLiveData(): LiveData<String?> = url

    /** True: pay for the ticket; false: the window only registers the card. */
    fun setAction(isBuyAction: Boolean) {
        buyAction = isBuyAction
    }

    fun loadUrl() {
        val ticket = router.ticketSpecification ?: return
        val authorization = userRepository.authorization ?: return toast(R.string.payment_sign_in)
        scope.launch {
            val payment = withContext(Dispatchers.IO) {
                runCatching {
                    api.startPayment(authorization, PaymentRequest(ticket.productId, router.price, router.paymentMethod.name)).execute().body()
                }.getOrNull()
            }
            if (payment == null) return@launch toast(R.string.payment_error)
            reference = payment.reference
            url.value = payment.url
        }
    }

    /** The window says accepted: the payment service is asked, and only a paid payment completes the purchase. */
    fun onWebviewSuccess() {
        val ticket = router.ticketSpecification ?: return
        val reference = reference ?: return
        val authorization = userRepository.authorization ?: return
        if (completing) return
        completing = true
        scope.launch {
            val paid = withContext(Dispatchers.IO) {
                runCatching { api.getPayment(authorization, reference).execute().body() }.getOrNull()
            }?.paid == true
            if (!paid) {
                completing = false
                return@launch onWebviewDenied()
            }
            if (!buyAction) return@launch router.cancel()
            // kept until the server has the purchase, so that the next start completes it
            userRepository.pendingPurchase = PendingPurchase(serverTime.now(), ticket, reference, null, router.paymentMethod, router.price, null)
            val bought = withContext(Dispatchers.IO) {
                purchaseService.purchaseTicket(ticket, reference, null, router.paymentMethod, router.price, null)?.also {
                    userRepository.clearPendingPurchase()
                    ticketsRepository.refreshTickets(false)
                }
            }
            if (bought == null) toast(R.string.payment_purchase_pending)
            completing = false
            router.finish()
        }
    }

    /** Declined: said so, and a new payment window is opened. */
    fun onWebviewDenied() {
        toast(R.string.payment_declined)
        loadUrl()
    }

    fun onBackWithConfirmation() = router.cancel()

    fun onError(code: Int) = toast(R.string.payment_error)

    /** While the purchase is being completed, back is held. */
    fun handleBack(): Boolean = completing

    private fun toast(message: Int) = Toast.makeText(context, message, Toast.LENGTH_LONG).show()
}

/** The card registration window: the payment window under the names of its older screen. */
class AddCardWithDibsViewModel(
    context: Context, api: ToGoApi, router: PurchaseRouter, purchaseService: PurchaseService,
    userRepository: UserRepository, ticketsRepository: TicketsRepository, serverTime: ServerTimeTracker
) : DibsViewModel(context, api, router, purchaseService, userRepository, ticketsRepository, serverTime) {
    val url get() = urlLiveData()
    fun setArgumentFlag(isBuyAction: Boolean) = setAction(isBuyAction).also { loadUrl() }
    fun onLoadError(code: Int) = onError(code)
    fun onAccepted() = onWebviewSuccess()
    fun onDeclined() = onWebviewDenied()
    fun onCancelled() = onBackWithConfirmation()
}
