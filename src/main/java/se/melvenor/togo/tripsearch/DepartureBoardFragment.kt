/*
 * Lets the user pick a stop and then lists its departures, switching one screen area between the
 * stop list and the departure list. Typing in the search field is passed to StopAreaAutoComplete,
 * whose LiveData results fill the stop list. A chosen stop, or the nearest one for a null choice,
 * puts its name in the field and starts one departure request on a coroutine. That coroutine is
 * kept in job and cancelled when a newer choice is made or the view goes away. Tapping a departure
 * marks it selected and, if a live position is given, opens it as a geo URI.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import se.melvenor.togo.R
import se.melvenor.togo.core.Navigator
import se.melvenor.togo.core.ServerTimeTracker
import se.melvenor.togo.dependencyinjection.DaggerProvider
import se.melvenor.togo.network.plantripmodel.Location
import se.melvenor.togo.util.Either
import se.melvenor.togo.util.FirebaseUtil
import se.melvenor.togo.view.toVisibility

/**
 * The departure board tab: choose a stop (the one nearest to my position, favourites, nearby stops or a search),
 * then see its next departures; a row opened (long press) finds its vehicle, whose position opens in a map.
 */
class DepartureBoardFragment : Fragment() {

    /**
     * The public lateinit fields are set by inject in onCreate; the private views are found in
     * onViewCreated.
     */
    lateinit var stopAreaAutoComplete: StopAreaAutoComplete
    lateinit var planTripRepository: PlanTripRepository
    lateinit var serverTime: ServerTimeTracker
    lateinit var firebaseUtil: FirebaseUtil
    lateinit var navigator: Navigator

    private lateinit var input: EditText
    private lateinit var stops: RecyclerView
    private lateinit var departures: RecyclerView
    private lateinit var message: TextView
    private lateinit var departureAdapter: DepartureBoardAdapter
    /**
     * The departure request that is running, if any; only one runs at a time.
     */
    private var job: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity().application as DaggerProvider).component().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_departure_board, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        input = view.findViewById(R.id.stop_search_input)
        stops = view.findViewById(R.id.stop_list)
        departures = view.findViewById(R.id.departure_list)
        message = view.findViewById(R.id.departures_message)

        val stopAdapter = DepartureBoardStopAreaAdapter(serverTime, firebaseUtil, ::choose)
        stops.layoutManager = LinearLayoutManager(context)
        stops.adapter = stopAdapter
        // null: the search found no stop
        stopAreaAutoComplete.autoCompleteResults.observe(viewLifecycleOwner) {
            // A null result is turned into a single "no match" text row.
            stopAdapter.setData(it ?: listOf(DepartureBoardStopAreaListItem.TextItem(getString(R.string.searchtrip_no_match), false)))
        }

        // The click callback records the tapped departure's journey gid as selected and redraws
        // the whole list to show it.
        departureAdapter = DepartureBoardAdapter(serverTime, firebaseUtil, planTripRepository) { departure, _, livePosition ->
            departureAdapter.selectedItemGid = departure.serviceJourney.gid
            departureAdapter.notifyDataSetChanged()
            // Only departures with a known live position open a map, as "geo:lat,long".
            livePosition?.let { navigator.openUri("geo:${it.lat},${it.long}") }
        }
        departures.layoutManager = LinearLayoutManager(context)
        departures.adapter = departureAdapter

        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // The tag holds the name that choose wrote into the field, so that setText does
                // not start a new search; any other text shows the stop list and searches again.
                if (input.tag != s.toString()) {
                    showStops(true)
                    stopAreaAutoComplete.onInputTextChanged(s.toString())
                }
            }
        })
        // Fills the stop list for the text already in the field, because the watcher only reacts
        // to later changes.
        stopAreaAutoComplete.onInputTextChanged(input.text.toString())
    }

    override fun onDestroyView() {
        // Stops a running request so that its answer does not reach views that are being
        // destroyed.
        job?.cancel()
        super.onDestroyView()
    }

    private fun showStops(show: Boolean) {
        // The stop list and departure list are always shown one at a time, and any message is
        // hidden until a later showMessage.
        stops.visibility = show.toVisibility()
        departures.visibility = (!show).toVisibility()
        message.visibility = View.GONE
    }

    /** A stop of the list, or null for the one nearest to my position. */
    private fun choose(location: Location?) {
        // A null location takes the first nearby stop, or none if that list is empty or not loaded
        // yet.
        val stop = location ?: stopAreaAutoComplete.nearbyStops.value?.firstOrNull()
        showStops(false)
        // A stop without a gid cannot be asked for departures, so it is treated like having no
        // nearby stop.
        if (stop?.gid == null) return showMessage(R.string.departure_board_no_nearby_stop)
        input.tag = stop.name
        input.setText(stop.name)
        input.clearFocus()
        // Clears the previous stop's departures so they are not shown while the new ones load.
        departureAdapter.setData(emptyList())
        departureAdapter.notifyDataSetChanged()
        // Cancels an earlier request so that a slower answer for another stop cannot overwrite
        // this one.
        job?.cancel()
        job = GlobalScope.launch(Dispatchers.Main) {
            // The null time makes the repository ask for departures from the server's current
            // time.
            when (val answer = withContext(Dispatchers.IO) { planTripRepository.getDepartures(stop.gid, null) }) {
                is Either.Success -> {
                    departureAdapter.setData(answer.value.results)
                    departureAdapter.notifyDataSetChanged()
                    if (answer.value.results.isEmpty()) showMessage(R.string.departure_board_no_departures)
                }
                is Either.Failure -> showMessage(R.string.departure_board_error)
            }
        }
    }

    private fun showMessage(text: Int) {
        message.setText(text)
        message.visibility = View.VISIBLE
    }
}
