/*
 * Starts a payment by storing the chosen method in the shared PurchaseRouter and opening the card
 * payment screen in buy mode. Apart from that, refresh asks the server whether the signed-in
 * user's stored card was removed and publishes the answer.
 */
package se.melvenor.togo.purchase

import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import se.melvenor.togo.R
import se.melvenor.togo.core.Navigator
import se.melvenor.togo.network.ToGoApi
import se.melvenor.togo.user.UserRepository

class ChoosePaymentMethodViewModel(
    private val router: PurchaseRouter,
    private val navigator: Navigator,
    private val api: ToGoApi,
    private val userRepository: UserRepository
) : ViewModel() {

    private val cardRemoved = MutableLiveData<Boolean>()
    private val scope = MainScope()

    override fun onCleared() = scope.cancel()

    /** True when the payment service has taken away the user's stored card. */
    fun cardRemovedEvent(): LiveData<Boolean> = cardRemoved

    fun selectDibs() = pay(PaymentMethod.CREDIT_CARD)

    fun selectSwish() = pay(PaymentMethod.SWISH)

    /**
     * Both methods open the same screen; DibsViewModel reads router.paymentMethod when it starts
     * the payment, so the method must be set before navigating.
     */
    private fun pay(method: PaymentMethod) {
        router.paymentMethod = method
        navigator.navigate(R.id.action_toDibs, true, bundleOf(DibsArguments.isBuyAction() to true))
    }

    fun refresh() {
        // Without authorization nothing is asked; a failed call or empty body leaves the earlier
        // value in place.
        val authorization = userRepository.authorization ?: return
        scope.launch {
            withContext(Dispatchers.IO) { runCatching { api.getCardStatus(authorization).execute().body() }.getOrNull() }
                ?.let { cardRemoved.value = it.removed }
        }
    }
}
