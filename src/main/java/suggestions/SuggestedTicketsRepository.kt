package suggestions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import se.melvenor.togo.network.ToGoApi
import se.melvenor.togo.network.model.TicketSpecification

/** The tickets that the server suggests on the buy tab. */
class SuggestedTicketsRepository(private val api: ToGoApi) {

    private val suggestionList = MutableLiveData<List<TicketSpecification>>()
    val suggestions: LiveData<List<TicketSpecification>> = suggestionList

    /** Blocking: call off the main thread. */
    fun refresh() {
        runCatching { api.getSuggestions().execute().body() }.getOrNull()?.let(suggestionList::postValue)
    }
}
