/*
 * Draws a map with the stops of one trip leg and a moving marker for each of its vehicles.
 * LiveMapViewModel is started with the leg and the position the screen was opened with, and keeps
 * posting newer positions. Once the map is ready, the stop markers are added and the positions are
 * observed. Each vehicle, keyed by its service journey gid, gets one LiveVehicleCoordinator that
 * owns its marker and animates it to each new position. The camera is moved only for the first
 * positions shown on a given map.
 */
package se.melvenor.togo.tripsearch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import javax.inject.Inject
import se.melvenor.togo.R
import se.melvenor.togo.core.ColorfulTopFragment
import se.melvenor.togo.network.livemap.LivePosition
import se.melvenor.togo.network.plantripmodel.Line
import se.melvenor.togo.network.plantripmodel.TripLegDetails
import se.melvenor.togo.util.safeLet
import se.melvenor.togo.view.ColorTheme

/**
 * The live map (R.id.action_toLiveMapFragment): the stops of a trip leg and its vehicles where they are now, moved by
 * LiveVehicleCoordinator as new positions come. Arguments: "tripLeg" (TripLegDetails), "originalPosition" (LivePosition),
 * "line" (Line) and "invertColors" (the vehicle in the line's colour on its text colour instead of the other way).
 */
class LiveMapFragment : ColorfulTopFragment<ViewBinding>() {

    /**
     * Set by the inject call in onCreate, before liveMapVM is first read.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Created on first use and scoped to this fragment, so the polling survives a view being
     * recreated.
     */
    private val liveMapVM by lazy { ViewModelProvider(this, viewModelFactory)[LiveMapViewModel::class.java] }
    /**
     * One coordinator per service journey gid; a null gid is a key of its own, so all vehicles
     * without a gid share one marker.
     */
    private val vehicles = mutableMapOf<String?, LiveVehicleCoordinator>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        daggerComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_live_map, container, false)
        // The "line" argument must be present and a Line, or the cast throws here.
        configureTop(view, getString(R.string.live_map_title, (requireArguments().getSerializable("line") as Line).name), ColorTheme.BLUE)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        val tripLeg = args.getSerializable("tripLeg") as TripLegDetails
        // With invertColors, the line is rebuilt from its own fields with backgroundColor and
        // foregroundColor passed in that order; the result is only used for the vehicle marker's
        // title and icon.
        val line = (args.getSerializable("line") as Line).let {
            if (!args.getBoolean("invertColors")) it
            else Line(it.gid, it.name, it.shortName, it.transportMode, it.isPublicTransport, it.wheelchairAccessible, it.backgroundColor, it.foregroundColor)
        }
        // Calling start again, as after a view is recreated, does nothing, because the view model
        // ignores a second start.
        liveMapVM.start(tripLeg, args.getSerializable("originalPosition") as LivePosition)
        (childFragmentManager.findFragmentById(R.id.live_map) as SupportMapFragment).getMapAsync { map ->
            vehicles.clear()
            // Stops missing either coordinate get no marker.
            tripLeg.callsOnTripLeg?.forEach { call ->
                safeLet(call.latitude, call.longitude) { lat, lon -> map.addMarker(MarkerOptions().position(LatLng(lat, lon)).title(call.name)) }
            }
            // Observed only once the map exists; LiveData then delivers the latest positions
            // straight away.
            liveMapVM.positions.observe(viewLifecycleOwner) { show(map, line, it) }
        }
    }

    /** The first time, the camera goes to the vehicle of the first leg; each vehicle gets its marker once, then moves. */
    private fun show(map: GoogleMap, line: Line, data: LivePositionData) {
        // An empty map of coordinators means no positions have been shown yet on this map.
        if (vehicles.isEmpty()) {
            (data.positions.firstOrNull { it.serviceJourneyGid == data.firstTripLegGid } ?: data.positions.firstOrNull())?.let {
                // Zoom level 15 centred on the vehicle of the leg's first journey, or on any
                // vehicle if that one is not in the list.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(it.lat, it.long), 15f))
            }
        }
        data.positions.forEach { position ->
            vehicles.getOrPut(position.serviceJourneyGid) {
                // A new vehicle's marker is centred on its point and drawn above the stop markers,
                // which keep the default z-index.
                LiveVehicleCoordinator(ANIMATION_MILLIS, resources).apply {
                    vehicleMarker = map.addMarker(
                        MarkerOptions().position(LatLng(position.lat, position.long)).anchor(0.5f, 0.5f).zIndex(2f)
                            .title(line.name).icon(createVehicleIcon(requireContext(), line))
                    )
                }
            }.animateVehicleTo(position)
        }
    }

    private companion object {
        /**
         * One second of animation, shorter than the view model's five-second poll, so each move
         * ends before the next position arrives.
         */
        const val ANIMATION_MILLIS = 1_000L
    }
}
