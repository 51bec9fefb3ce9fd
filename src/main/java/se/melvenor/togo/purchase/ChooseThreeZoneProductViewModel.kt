package se.melvenor.togo.purchase

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import se.melvenor.togo.network.ToGoApi
import se.melvenor.togo.network.model.TicketSpecification

/** The server's products, filtered by the text the user types; a product is bought at its adult price. */
class ChooseThreeZoneProductViewModel(api: ToGoApi, private val router: PurchaseRouter) : ViewModel() {

    /** A row of a ticket list: its text and what a tap does. */
    class ProductItem(val text: String, val onClick: () -> Unit)

    private var all = emptyList<TicketSpecification>()
    private val scope = MainScope()

    override fun onCleared() = scope.cancel()
    private var filter = ""
    private val items = MutableLiveData<List<ProductItem>?>()
    val products: LiveData<List<ProductItem>?> = items

    init {
        scope.launch {
            all = withContext(Dispatchers.IO) { runCatching { api.getProducts().execute().body() }.getOrNull() }.orEmpty()
            filterProducts(filter)
        }
    }

    fun filterProducts(text: String) {
        filter = text
        items.value = all.filter { it.name.contains(text.trim(), ignoreCase = true) }.map { it.toItem(router) }
    }
}

fun TicketSpecification.toItem(router: PurchaseRouter) =
    ChooseThreeZoneProductViewModel.ProductItem("$name · $adultPrice kr") { router.start(this, adultPrice) }
