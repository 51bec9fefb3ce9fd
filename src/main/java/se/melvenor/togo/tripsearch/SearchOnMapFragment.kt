/*
 * Builds a map screen for picking trip endpoints: stop areas appear as clustered markers, and a
 * custom info window offers "from" and "to" buttons. A text field with an autocomplete list sits
 * above the map. When the map is ready, the fragment styles it, creates the cluster manager and
 * only then subscribes to the view model's stop areas and user position. Stop-area emissions
 * become marker options and then cluster items. A location chosen from autocomplete fills the text
 * field, moves the camera and opens the matching marker's info window. The
 * isCurrentlyModifyingText flag stops programmatic text changes from reaching the view model as
 * user input.
 */
package se.melvenor.togo.tripsearch

import android.app.Activity
import android.content.res.Resources
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import livedata.observeWith
import se.melvenor.togo.util.safeLet
import se.melvenor.togo.util.formatStopName

import androidx.viewbinding.ViewBinding
import kotlin.math.roundToInt

import se.melvenor.togo.R

import se.melvenor.togo.core.ColorfulTopFragment
import se.melvenor.togo.core.Navigator
import se.melvenor.togo.network.plantripmodel.StopArea
import se.melvenor.togo.network.plantripmodel.Location
import se.melvenor.togo.network.plantripmodel.LocationType
import se.melvenor.togo.purchase.ChooseRegionAutocompleteAdapter
import se.melvenor.togo.util.Event
import se.melvenor.togo.view.ColorTheme

/**
 * Field injection in onCreate must finish before searchOnMapVM is first read, because that lazy
 * property needs viewModelFactory.
 */
class SearchOnMapFragment : ColorfulTopFragment<ViewBinding>() {

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    // Stop areas with their marker options, added to the cluster manager once it is set up.
    private val markerList: MutableList<Pair<Location, MarkerOptions>> = mutableListOf()

    // Manages all map stuff like adding click listeners, markers, and clusters.
    private lateinit var clusterManager: ClusterManager<ClusterItem>

    // Keep a list of all cluster items to be able to iterate over them later.
    private val clusterItems = mutableListOf<MarkerClusterItem>()

    /**
     * Assigned only in setupClusterManager, so reading it before the first stop-area emission
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var clusterRenderer: MarkerClusterRenderer<ClusterItem>

    // Set when the map is ready.
    private var googleMap: GoogleMap? = null
    // Wraps the map so that touches can reach the info window.
    private var mapWrapperLayout: MapWrapperLayout? = null
    // Custom info window shown for a marker.
    private var infoWindow: ViewGroup? = null
    // Used to listen to clicks on the buttons of the info window.
    private var fromTouchListener: MapInfoWindowTouchListener? = null
    /**
     * Both touch listeners are created in onCreateView and get the current marker each time
     * getInfoContents runs.
     */
    private var toTouchListener: MapInfoWindowTouchListener? = null

    /**
     * One adapter instance is shared: autocompleteObserver feeds it data and onViewCreated
     * attaches it to the RecyclerView.
     */
    private val autocompleteAdapter = ChooseRegionAutocompleteAdapter()

    /**
     * Built on first access, which happens in onViewCreated, well after injection in onCreate.
     */
    private val searchOnMapVM by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(SearchOnMapViewModel::class.java)
    }

    /**
     * Null positions are ignored; a valid one jumps the camera there at zoom 15 without animation.
     */
    private var userPositionObserver = object : Observer<LatLng> {
        override fun onChanged(latLng: LatLng) {
            if (latLng != null) {
                googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15F))
            }
        }
    }

    // put stop areas into a list and set markers
    private var stopAreaObserver = object : Observer<List<StopArea>> {
        // A null list is skipped, so nothing is added and the cluster manager is left alone.
        override fun onChanged(stopAreaList: List<StopArea>) {
            if (stopAreaList != null) {
                // Each stop gets options anchored at its centre (0.5, 0.5) with zIndex 1, which
                // draws it above markers left at the default zIndex 0.
                markerList.addAll(stopAreaList.map { stop ->

                    val markerOptions = MarkerOptions()
                            .position(LatLng(stop.lat, stop.long))
                            .anchor(0.5f, 0.5f)
                            .title(stop.name)
                            .zIndex(1.0f)

                    Pair(stop.toLocation(), markerOptions)
                })

                // This observer is registered only inside mapCallback after clusterManager is
                // assigned, so setupClusterManager never meets an uninitialised manager here.
                setupClusterManager()
            }
        }
    }

    private val autocompleteObserver = object : Observer<List<AutocompleteListItem>> {
        // A null list leaves the adapter's current data in place.
        override fun onChanged(t: List<AutocompleteListItem>) {
            t?.let {
                autocompleteAdapter.setData(it)
            }
        }
    }

    private val autoCompleteLocationObserver = object : Observer<Event<Location>> {
        // The flag stays true for the whole body, so the setText below does not reach
        // onInputTextChanged through the text watcher.
        override fun onChanged(event: Event<Location>) {
            // trying to stop it from triggering the searchOnMapVM.onInputTextChanged so that we wont
            // get a new set of searchResults
            isCurrentlyModifyingText = true
            // The body runs only when this call yields a non-null location.
            event?.getContentIfNotHandled()?.let { location ->
                // Was it user's position or another location
                val text = if (location.locationType == LocationType.MY_POSITION) {
                    resources.getString(R.string.searchtrip_current_postion)
                } else {
                    location.name.formatStopName()
                }

                // Show the chosen location in the input field
                view!!.findViewById<EditText>(R.id.E5).setText(text)
                // To close keyboard after choosing
                hideKeyboard()
                // Focus moves from E5 to the P2 view, so the text field stops being the focused
                // input.
                view!!.findViewById<EditText>(R.id.P2).requestFocus()
                // The watcher is muted by the flag, so the action button is updated directly; a
                // non-blank text turns it into the clear button.
                setInputAction(text)

                // Without both coordinates, only the text field and the button change.
                if (location.latitude != null && location.longitude != null) {

                    // If location is not stop area then add it to our map to be able to focus on same marker
                    // as user had selected on map
                    if (location.locationType != LocationType.STOP_AREA) {
                        // Non-stop-area locations are added as cluster items here so the name
                        // lookup in onFinish can find them; stop areas are already in clusterItems
                        // from addClusterItems. Before the map is ready there is no cluster manager
                        // to draw them on yet.
                        safeLet(location.latitude, location.longitude) { lat: Double, lon: Double ->
                            val markerItem = MarkerClusterItem(LatLng(lat, lon), text, location)
                            clusterItems.add(markerItem)
                            if (::clusterManager.isInitialized) clusterManager.addItem(markerItem)
                        }
                    }
                    // Move the camera to the position selected
                    googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(
                            LatLng(location.latitude!!, location.longitude!!), 15.0F), object : GoogleMap.CancelableCallback {
                        override fun onFinish() {
                            // onFinish runs only if the animation completes, so an interrupted
                            // move opens no info window.
                            if (location.gid != null && location.locationType == LocationType.STOP_AREA) {

                                // If location is StopArea our Markers have the StopArea Gid as id which makes it easy to match
                                val selectedStop = clusterItems.find { markerItem -> markerItem.location.gid == location.gid }

                                selectedStop?.let { markerClusterItem ->
                                    clusterRenderer.getMarker(markerClusterItem)?.showInfoWindow()
                                }
                            } else if (location.locationType != LocationType.STOP_AREA) {
                                // Not a stopArea so we'll search through our map items and find the location by name
                                val selectedLocation = clusterItems.find { markerClusterItem -> markerClusterItem.location.name.equals(location.name) }

                                selectedLocation?.let { markerClusterItem ->
                                    // Show the info window after a delay
                                    GlobalScope.launch(Dispatchers.Main) {
                                        delay(2000)
                                        // After the 2000 ms wait on the main thread, the renderer
                                        // is asked for the drawn marker; if none exists yet, no
                                        // window opens.
                                        clusterRenderer?.getMarker(markerClusterItem)?.showInfoWindow()
                                    }

                                }
                            }
                        }

                        // Cancellation leaves the camera wherever it stopped, with no info window.
                        override fun onCancel() {
                            // Do nothing
                        }
                    })
                }
            }
            // The flag is cleared even when the event yields no location.
            isCurrentlyModifyingText = false
        }
    }

    /**
     * Turns every markerList entry into one MarkerClusterItem, kept in clusterItems so later gid
     * and name lookups can reach it; a null title becomes an empty string.
     */
    private fun addClusterItems() {
        markerList.forEach {
            clusterItems.add(MarkerClusterItem(it.second.position, it.second.title ?: "", it.first))
            clusterManager.addItem(clusterItems.last())
        }
    }

    /**
     * True only while autoCompleteLocationObserver rewrites the text field; afterTextChanged reads
     * it.
     */
    private var isCurrentlyModifyingText = false

    /**
     * If activity is null, the cast to InputMethodManager throws and the empty catch turns the
     * call into a no-op.
     */
    fun hideKeyboard() {
        try {
            val imm = activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view?.applicationWindowToken, 0)
        } catch (e: Exception) {
        }
    }

    /**
     * Cluster taps are handled here for markers routed through the cluster manager by
     * setupClusterManager.
     */
    private fun setClusterManagerClickListener() {
        clusterManager.setOnClusterClickListener { cluster ->
            val items = cluster.items.map {
                (it as MarkerClusterItem).markerTitle
            }
            // The camera centres on the cluster without changing zoom.
            googleMap?.animateCamera(CameraUpdateFactory.newLatLng(cluster.position), object : GoogleMap.CancelableCallback {
                override fun onFinish() {
                }

                override fun onCancel() {
                }
            })

            // true: the click is handled here
            true
        }
    }

    private val textInputChangeListener = object : TextWatcher {
        // Do nothing
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        // Only user edits pass; for example, typing "Lin" calls onInputTextChanged("Lin") and
        // turns the button into the clear button.
        override fun afterTextChanged(editable: Editable?) {
            if (!isCurrentlyModifyingText) {
                val filter = editable.toString()
                searchOnMapVM.onInputTextChanged(filter)
                setInputAction(filter)
            }
        }
    }

    /**
     * Blank or null text shows the location icon, whose click asks the view model to fill in the
     * user's position; any other text shows the remove icon, whose click empties E5.
     */
    fun setInputAction(text: String?) {
        if (text.isNullOrBlank()) {
            view!!.findViewById<ImageButton>(R.id.B4).setImageResource(R.drawable.ic_location)
            view!!.findViewById<ImageButton>(R.id.B4).setOnClickListener {
                searchOnMapVM.fillMyLocation()
            }
        } else {
            view!!.findViewById<ImageButton>(R.id.B4).setImageResource(R.drawable.ic_remove_circled)
            view!!.findViewById<ImageButton>(R.id.B4).setOnClickListener {
                // Emptying the field fires the watcher, which sends "" to the view model and calls
                // setInputAction(""), bringing back the location icon.
                view!!.findViewById<EditText>(R.id.E5).setText("")
            }
        }
    }

    /**
     * Runs once the map is ready and is the only place googleMap and clusterManager get set.
     */
    private val mapCallback = OnMapReadyCallback { map ->
        try {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            map.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            requireContext(), R.raw.map_style))
        } catch (e: Resources.NotFoundException) {
            // No style
        }

        try {
            // Without location permission, this throws SecurityException and the blue dot is
            // simply omitted.
            map.setMyLocationEnabled(true)
        } catch (e: SecurityException) {
            // Permission is not enabled. Don't add my location to the map.
        }

        // No indoor maps.
        map.setIndoorEnabled(false)

        // We provide our own compass.
        map.getUiSettings().setCompassEnabled(false)

        // We provide our own location button.
        map.getUiSettings().setMyLocationButtonEnabled(false)

        // Disable google map buttons (seen when tapping on a map)
        map.getUiSettings().setMapToolbarEnabled(false)

        // Define how far out the user can zoom.
        map.setMinZoomPreference(13F)

        // googleMap is set before the cluster manager and the observers that use it. The wrapper
        // then gets 59 scaled by screen density, for example 118 on a density-2 screen.
        googleMap = map

        // For the custom info window.
        mapWrapperLayout?.init(googleMap, (59f * resources.displayMetrics.density).roundToInt())

        // The cluster manager handles the markers and clusters on the map.
        clusterManager = ClusterManager(context, googleMap)

        // Custom info window for the markers.
        googleMap?.apply {
            // Marker info windows come from this adapter rather than the default one.
            clusterManager.markerCollection.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {

                override fun getInfoWindow(marker: Marker): View? {
                    // Returning null means the contents below are used in the default frame.
                    return null
                }

                override fun getInfoContents(marker: Marker): View? {
                    // Google maps provides a default info window.
                    // But since we want to add events to our buttons we need to use our own.
                    // The default API only handles clicks on the whole info window.

                    // The marker must be set in order to check if the action is performed on this marker.
                    fromTouchListener?.marker = marker
                    // Both listeners must know the marker being shown so their callbacks act on
                    // that marker.
                    toTouchListener?.marker = marker

                    // Make sure the wrappers layout can intercept touch events from the google maps view.
                    mapWrapperLayout?.setMarkerWithInfoWindow(marker, infoWindow)

                    // Set the title of the info window.
                    infoWindow?.findViewById<TextView>(R.id.w6)?.text = marker.title
                    // The same infoWindow view is reused for every marker, with only its title
                    // changed.
                    return infoWindow
                }
            })

            // Both subscriptions use the fragment as lifecycle owner and start only after
            // clusterManager exists.
            searchOnMapVM.stopAreas.observeWith(this@SearchOnMapFragment, stopAreaObserver)
            searchOnMapVM.userPosition.observeWith(this@SearchOnMapFragment, userPositionObserver)
        }
    }

    // Prepare the the cluster manager and it's renderer to draw our ClusterItems on the map.
    private fun setupClusterManager() {
        googleMap?.apply {
            // context!! throws if the fragment is detached when stop areas arrive.
            clusterRenderer = MarkerClusterRenderer(this@SearchOnMapFragment.context!!, this, clusterManager)
            clusterManager.setRenderer(clusterRenderer)

            addClusterItems()
            setClusterManagerClickListener()

            // The cluster manager handles camera-idle and marker-click events, so it re-clusters
            // after panning or zooming and dispatches marker and cluster taps.
            setOnCameraIdleListener(clusterManager)
            setOnMarkerClickListener(clusterManager)

            clusterManager.cluster()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any @Inject field is read.
        daggerComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // The layout is inflated without a parent, and the header is set to the map-search title
        // with the blue theme.
        val view = inflater.inflate(R.layout.fragment_search_on_map, null)
        configureTop(view, getString(R.string.searchtrip_search_on_map), ColorTheme.BLUE)

        // The wrapper lets touches on the info window's buttons be intercepted from the map view.
        mapWrapperLayout = view.findViewById(R.id.A4)

        // Implement touch events to the info window.
        infoWindow = LayoutInflater.from(context).inflate(R.layout.stop_info_window, null) as? RelativeLayout

        // If the inflated root is not a RelativeLayout, infoWindow is null and no button listeners
        // are created.
        infoWindow?.apply {
            // Handle clicks on the 'Select FROM' button
            findViewById<Button>(R.id.Y2)?.also {
                // Each button's callback forwards whatever the touch listener hands it to the
                // matching view model action.
                fromTouchListener = MapInfoWindowTouchListener(it) { searchOnMapVM.onSearchFromPressed(it) }
                it.setOnTouchListener(fromTouchListener)
            }

            // Handle clicks on the 'Select TO' button.
            findViewById<Button>(R.id.R7)?.also {
                toTouchListener = MapInfoWindowTouchListener(it) { searchOnMapVM.onSearchToPressed(it) }
                it.setOnTouchListener(toTouchListener)
            }
        }

        return view
    }

    /**
     * Detaching the watcher while paused keeps text changes from reaching the view model.
     */
    override fun onPause() {
        super.onPause()
        view?.findViewById<EditText>(R.id.E5)?.removeTextChangedListener(textInputChangeListener)
    }

    override fun onResume() {
        super.onResume()
        // Removing before adding ensures the watcher is never registered twice across repeated
        // resumes.
        view?.findViewById<EditText>(R.id.E5)?.removeTextChangedListener(textInputChangeListener)
        view?.findViewById<EditText>(R.id.E5)?.addTextChangedListener(textInputChangeListener)

        // Every focus change of E5 is reported, both gaining and losing focus.
        view!!.findViewById<EditText>(R.id.E5).setOnFocusChangeListener { _, isFocused ->
            searchOnMapVM.onInputFocusChanged(isFocused)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(mapCallback)
        // Start with an empty field, so the location icon appears.
        setInputAction("")

        // These observers are registered now, before the map may be ready, and follow the
        // fragment's lifecycle.
        searchOnMapVM.autoCompleteResults.observeWith(this, autocompleteObserver)

        searchOnMapVM.chosenAutoCompleteLocation.observeWith(this, autoCompleteLocationObserver)

        // The list shows autocomplete suggestions from the shared adapter.
        view.findViewById<RecyclerView>(R.id.map_autocomplete_list).also {
            it.adapter = autocompleteAdapter
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
