/*
 * Connects the from/to card to shared state. Text typed in a field goes to LocationAutoComplete,
 * whose results fill the suggestion list, and a tapped suggestion lands in SearchTripFlow.from or
 * to depending on which field was edited last. Observers of from and to write the names back into
 * the fields and mark them through the tag, so the text watcher does not treat them as typing.
 * Once both ends are set, search saves the pair to history on a background thread and asks
 * JourneyList to search, whose items fill the trip list. A set search time also starts a search.
 */
package se.melvenor.togo.tripsearch

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import se.melvenor.togo.R
import se.melvenor.togo.core.Navigator
import se.melvenor.togo.core.ServerTimeTracker
import se.melvenor.togo.databinding.FromToSearchcardBinding
import se.melvenor.togo.dependencyinjection.DaggerProvider
import se.melvenor.togo.network.plantripmodel.Location
import se.melvenor.togo.purchase.ChooseRegionAutocompleteAdapter
import se.melvenor.togo.util.FirebaseUtil

/**
 * The travel planning tab: from and to with suggestions (my position, the search history, the planner's places),
 * the search time, the filters, and the trips found, which are searched as soon as both places are chosen.
 */
class SearchTripFragment : Fragment() {

    /**
     * These fields are filled by the component's inject call in onCreate, and reading them earlier
     * throws.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory
    lateinit var searchTripFlow: SearchTripFlow
    lateinit var searchTripFiltersFlow: SearchTripFiltersFlow
    lateinit var locationAutoComplete: LocationAutoComplete
    lateinit var tripHistory: TripSearchHistoryRepository
    lateinit var navigator: Navigator
    lateinit var serverTime: ServerTimeTracker
    lateinit var firebaseUtil: FirebaseUtil

    /**
     * Created on first use with the injected factory and scoped to this fragment, so it must not
     * be read before onCreate.
     */
    private val journeyList by lazy { ViewModelProvider(this, viewModelFactory)[JourneyList::class.java] }
    /**
     * The field that the next chosen suggestion goes to. It is null until a field is focused, and
     * choose then treats it as from.
     */
    private var editing: FromTo? = null
    private lateinit var card: FromToSearchcardBinding
    private lateinit var suggestions: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity().application as DaggerProvider).component().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_search_trip, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        card = FromToSearchcardBinding.bind(view.findViewById(R.id.from_to_card))
        suggestions = view.findViewById(R.id.autocomplete_list)
        // A null choice stands for the current position and is replaced by
        // locationAutoComplete.myPosition().
        val suggestionAdapter = DepartureBoardStopAreaAdapter(serverTime, firebaseUtil) { choose(it ?: locationAutoComplete.myPosition()) }
        suggestions.layoutManager = LinearLayoutManager(context)
        val mapRow = ChooseRegionAutocompleteAdapter().apply {
            setData(listOf(AutocompleteListItem.AutocompleteResult(getString(R.string.searchtrip_search_on_map)) { locationAutoComplete.searchOnMap() }))
        }
        // The search-on-map row always follows the suggestions.
        suggestions.adapter = ConcatAdapter(suggestionAdapter, mapRow)
        locationAutoComplete.results.observe(viewLifecycleOwner) { suggestionAdapter.setData(it.orEmpty()) }

        val trips = TripAdapter()
        view.findViewById<RecyclerView>(R.id.trip_list).let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = trips
        }
        journeyList.items.observe(viewLifecycleOwner) { trips.setData(it) }

        listen(card.fromInput, FromTo.FROM)
        listen(card.toInput, FromTo.TO)
        searchTripFlow.from.observe(viewLifecycleOwner) { show(card.fromInput, it) }
        searchTripFlow.to.observe(viewLifecycleOwner) { show(card.toInput, it) }
        card.swapButton.setOnClickListener {
            val from = searchTripFlow.from.value
            searchTripFlow.from.value = searchTripFlow.to.value
            searchTripFlow.to.value = from
            // search returns early unless both ends are set after the swap.
            search()
        }
        card.clearButton.setOnClickListener {
            searchTripFlow.from.value = null
            searchTripFlow.to.value = null
            // Emptying the trip list here is needed because search is not called. The from/to
            // observers blank the fields.
            journeyList.items.value = emptyList()
        }

        val summary = view.findViewById<TextView>(R.id.search_time_summary)
        summary.setOnClickListener { navigator.navigate(R.id.action_toSelectTimeFragment, true) }
        val via = view.findViewById<TextView>(R.id.via_stop_button)
        via.setOnClickListener { navigator.navigate(R.id.action_toSearchViaStopFragment, true) }
        searchTripFiltersFlow.viaStopArea.observe(viewLifecycleOwner) {
            via.text = it?.let { stop -> getString(R.string.searchtrip_via, stop.name) } ?: getString(R.string.searchtrip_add_via)
        }
        view.findViewById<View>(R.id.filters_button).setOnClickListener { navigator.navigate(R.id.action_toSearchTripFiltersFragment, true) }
        // LiveData repeats its last value to a new observer, so once a time is set, each new view
        // also runs a search here.
        searchTripFlow.getSearchTime().observe(viewLifecycleOwner) {
            summary.text = it.getDescription(requireContext())
            // Unlike search(), this does not check that from and to are set, and it saves no
            // history.
            journeyList.search(requireContext(), searchTripFiltersFlow.viaStopArea.value)
        }
    }

    private fun listen(input: EditText, fromTo: FromTo) {
        input.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                editing = fromTo
                locationAutoComplete.onInputTextChanged(input.text.toString())
            }
            // The list is shown while either field has focus.
            suggestions.visibility = if (card.fromInput.hasFocus() || card.toInput.hasFocus()) View.VISIBLE else View.GONE
        }
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // show() stores the new name in the tag before setting the text. Setting
                // "Centralstationen" therefore arrives here equal to the tag and is skipped, while
                // typing makes the text differ and asks for suggestions.
                if (input.hasFocus() && input.tag != s.toString()) {
                    editing = fromTo
                    suggestions.visibility = View.VISIBLE
                    locationAutoComplete.onInputTextChanged(s.toString())
                }
            }
        })
    }

    /** Shows a chosen place in its field; the tag tells the text watcher that the text is no typing. */
    private fun show(input: EditText, location: Location?) {
        // The tag must be set before setText, because setText runs the text watcher at once.
        input.tag = location?.name.orEmpty()
        input.setText(location?.name.orEmpty())
    }

    private fun choose(location: Location) {
        // Anything other than TO, including null, goes to from.
        if (editing == FromTo.TO) searchTripFlow.to.value = location else searchTripFlow.from.value = location
        card.fromInput.clearFocus()
        card.toInput.clearFocus()
        suggestions.visibility = View.GONE
        search()
    }

    private fun search() {
        // Nothing is searched until both ends are set.
        val from = searchTripFlow.from.value ?: return
        val to = searchTripFlow.to.value ?: return
        // The history is saved off the main thread, and the search does not wait for it.
        GlobalScope.launch(Dispatchers.IO) { tripHistory.saveSearch(from, to) }
        journeyList.search(requireContext(), searchTripFiltersFlow.viaStopArea.value)
    }
}
