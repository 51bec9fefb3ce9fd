/*
 * Drives the zone ticket screen: typing in the from or to field runs a place search, choosing a
 * place stores it, and once both places are set the common tickets between them are fetched and
 * shown as ResultsState rows. The place search and the ticket search share from, to, job and the
 * state LiveData, so a new search in either field clears that field's place and cancels whatever
 * request is running.
 */
package se.melvenor.togo.purchase

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import se.melvenor.togo.R
import se.melvenor.togo.core.LocationRepository
import se.melvenor.togo.network.ToGoApi
import se.melvenor.togo.network.model.TicketSpecification
import se.melvenor.togo.tripsearch.AutoCompleteTextfieldAction
import se.melvenor.togo.tripsearch.AutocompleteListItem
import se.melvenor.togo.tripsearch.FromTo
import se.melvenor.togo.tripsearch.SearchTextModification
import se.melvenor.togo.util.Either
import se.melvenor.togo.util.Event

/** The zone ticket: a from and a to place, chosen from the server's places, give the tickets valid between them. */
class ChooseThreeZoneRegionViewModel(
    private val api: ToGoApi,
    private val locationRepository: LocationRepository,
    private val router: PurchaseRouter
) : ViewModel() {

    sealed class ChooseRegionState {
        object IdleState : ChooseRegionState()
        /** The input is not a search yet: the suggestions show. */
        object ErrorState : ChooseRegionState()
        object LoadingState : ChooseRegionState()
        /**
         * A tap on a row only publishes the ticket through ticketSpecifications; buyTicket starts
         * the purchase.
         */
        class ResultsState(val results: List<ChooseThreeZoneProductViewModel.ProductItem>) : ChooseRegionState()
    }

    private val stateData = MutableLiveData<ChooseRegionState>(ChooseRegionState.IdleState)
    val state: LiveData<ChooseRegionState> = stateData
    val searchTextModifications = MutableLiveData<Event<SearchTextModification>>()
    val ticketSpecifications = MutableLiveData<Event<TicketSpecification>>()
    val noTripFound = MutableLiveData<Event<Unit>>()
    internal val locationAutoComplete = PlaceAutoComplete()

    /**
     * Place names as the server gave them; searchTickets runs only when both are non-null.
     */
    private var from: String? = null
    private var to: String? = null
    /**
     * Holds the request started last, a place search or a ticket search, so search and pause
     * cancel either.
     */
    private var job: Job? = null
    private val scope = MainScope()

    override fun onCleared() = scope.cancel()

    /** The suggestions for the field being typed in, and the my-location buttons. */
    internal inner class PlaceAutoComplete {
        val inputTextModificationEvents = MutableLiveData<Event<SearchTextModification>>()
        val autoCompleteResults = MutableLiveData<List<AutocompleteListItem>>()
        val fromTextfieldAction = MutableLiveData<AutoCompleteTextfieldAction>(myLocation(FromTo.FROM))
        val toTextfieldAction = MutableLiveData<AutoCompleteTextfieldAction>(myLocation(FromTo.TO))
        var field = FromTo.FROM
        private var text = ""

        fun search(field: FromTo, text: String) {
            this.field = field
            this.text = text
            // Editing a field drops its chosen place, so no tickets are fetched until a new place
            // is chosen for it.
            if (field == FromTo.FROM) from = null else to = null
            stateData.value = ChooseRegionState.ErrorState
            job?.cancel()
            if (text.isBlank()) return autoCompleteResults.setValue(emptyList())
            autoCompleteResults.value = listOf(AutocompleteListItem.AutocompleteLoadingItem())
            job = scope.launch {
                // A failed call or null body gives an empty list, shown as no suggestions.
                val places = withContext(Dispatchers.IO) { runCatching { api.getPlaces(text).execute().body() }.getOrNull() }.orEmpty()
                // The lambda captures the field of this search, so a tap chooses for that field
                // even after focus moved.
                autoCompleteResults.value = places.map { AutocompleteListItem.AutocompleteResult(it) { choose(field, it) } }
            }
        }

        /** Searches the typed text again; false when there is none. */
        fun refresh(): Boolean = text.isNotBlank().also { if (it) search(field, text) }

        // Acts only when the first row is a result; the searching row or an empty list gives null.
        fun chooseFirst() = (autoCompleteResults.value?.firstOrNull() as? AutocompleteListItem.AutocompleteResult)?.onClick?.invoke()

        // Without a successful location the tap does nothing; otherwise the first place returned
        // for the position is chosen, and a failed or empty answer changes nothing.
        private fun myLocation(field: FromTo) = AutoCompleteTextfieldAction(R.drawable.ic_my_location) {
            scope.launch {
                val location = locationRepository.getCurrentLocation() as? Either.Success ?: return@launch
                withContext(Dispatchers.IO) {
                    runCatching { api.getPlaces(null, location.value.latitude, location.value.longitude).execute().body() }.getOrNull()
                }?.firstOrNull()?.let { choose(field, it) }
            }
        }
    }

    private fun choose(field: FromTo, place: String) {
        if (field == FromTo.FROM) from = place else to = place
        // Focus moves on only from the from field while no to place is set: choosing from with to
        // null gives TO, and choosing to gives null.
        val next = if (field == FromTo.FROM && to == null) FromTo.TO else null
        locationAutoComplete.inputTextModificationEvents.value = Event(
            SearchTextModification(place.takeIf { field == FromTo.FROM }, place.takeIf { field == FromTo.TO }, next)
        )
        locationAutoComplete.autoCompleteResults.value = emptyList()
        searchTickets()
    }

    private fun searchTickets() {
        val from = from ?: return
        val to = to ?: return
        stateData.value = ChooseRegionState.LoadingState
        job = scope.launch {
            // Null or empty tickets, a failed call included, give ErrorState and a noTripFound
            // event.
            val tickets = withContext(Dispatchers.IO) { runCatching { api.getCommonTickets(from, to).execute().body() }.getOrNull() }
            if (tickets.isNullOrEmpty()) {
                stateData.value = ChooseRegionState.ErrorState
                noTripFound.value = Event(Unit)
            } else {
                stateData.value = ChooseRegionState.ResultsState(tickets.map { ticket ->
                    ChooseThreeZoneProductViewModel.ProductItem("${ticket.name} · ${ticket.adultPrice} kr") { ticketSpecifications.value = Event(ticket) }
                })
            }
        }
    }

    fun updateAutoCompleteListFrom(text: String) = locationAutoComplete.search(FromTo.FROM, text)

    fun updateAutoCompleteListTo(text: String) = locationAutoComplete.search(FromTo.TO, text)

    /**
     * Both editor actions use the current suggestions, which belong to whichever field searched
     * last.
     */
    fun onFromEditorAction() = locationAutoComplete.chooseFirst()

    fun onToEditorAction() = locationAutoComplete.chooseFirst()

    fun resetSearch() {
        from = null
        to = null
        searchTextModifications.value = Event(SearchTextModification("", "", FromTo.FROM))
        stateData.value = ChooseRegionState.IdleState
    }

    /**
     * Sets both places at once without a place search, so the tickets are fetched straight away.
     */
    fun setFromAndTo(from: String, to: String) {
        this.from = from
        this.to = to
        searchTextModifications.value = Event(SearchTextModification(from, to, null))
        searchTickets()
    }

    /**
     * State is left as it was when the request is cancelled.
     */
    fun pause() {
        job?.cancel()
    }

    fun buyTicket(ticketSpecification: TicketSpecification) = router.start(ticketSpecification, ticketSpecification.adultPrice)
}
