/*
 * Shows the trip search filter screen, sending taps, switch changes and dialog picks to
 * SearchTripFiltersViewModel and drawing its LiveData back into the widgets. The view model is
 * built lazily with the injected factory, so injection in onCreate must run before onViewCreated
 * first touches it. All listeners and observers are wired in onViewCreated. Each observer ignores
 * null values, leaving its widget as it was.
 */
package se.melvenor.togo.tripsearch

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.viewbinding.ViewBinding
import se.melvenor.togo.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_search_trip_filters.*
import livedata.observeWith
import se.melvenor.togo.account.TransferTime
import se.melvenor.togo.core.ColorfulTopFragment
import se.melvenor.togo.view.ColorTheme
import se.melvenor.togo.view.toVisibility

class SearchTripFiltersFragment : ColorfulTopFragment<ViewBinding>() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * The lazy block reads viewModelFactory on first access, so it must not be reached before
     * onCreate has injected that lateinit field.
     */
    val searchTripFiltersVM by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(SearchTripFiltersViewModel::class.java)
    }

    private val timeObserver = Observer<String> { time ->
        time?.let { t: String ->
            search_time_text.text = t
        }
    }

    private val dateObserver = Observer<String> { content ->
        content?.let {
            search_date_text.text = content
        }
    }

    /**
     * The time and date rows, titles and texts, are shown or hidden together from one flag.
     */
    private val timesShownObserver = Observer<Boolean> { timesShown ->
        timesShown?.let { shown ->
            search_time_title.visibility = shown.toVisibility()
            search_time_text.visibility = shown.toVisibility()
            search_date_title.visibility = shown.toVisibility()
            search_date_text.visibility = shown.toVisibility()
        }
    }

    private val walkToNearbyStopsObserver = Observer<Boolean> { on ->
        on?.let { walkToNearbyStops ->
            nearby_stops_switch.isChecked = walkToNearbyStops
        }
    }

    private val transferTimeObserver = Observer<TransferTime> { time ->
        time?.let {
            transfer_time_value.text = requireContext().getString(time.labelRes)
        }
    }

    private val walkingTripsObserver = Observer<Boolean> { on ->
        on?.let { walkingTrips ->
            walking_trips_switch.isChecked = walkingTrips
        }
    }

    private val bikeTripsObserver = Observer<Boolean> { on ->
        on?.let { bikeTrips ->
            bike_trips_switch.isChecked = bikeTrips
            // The range and speed settings stay visible only while bike trips are switched on.
            bike_settings_group.visibility = bikeTrips.toVisibility()
        }
    }

    private val bikeRangeObserver = Observer<BikeRange> { range ->
        range?.let { r: BikeRange ->
            bike_range_value.text = requireContext().getString(r.getStringRes())
        }
    }

    private val bikeSpeedObserver = Observer<BikeSpeed> { speed ->
        speed?.let { s: BikeSpeed ->
            bike_speed_value.text = requireContext().getString(s.getStringRes())
        }
    }

    private val resetButtonStateObserver = Observer<Boolean> { enabled ->
        enabled?.let {
            reset_button.isEnabled = it
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before anything reads searchTripFiltersVM, which needs the injected factory.
        daggerComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_search_trip_filters, container, false)
        configureTop(view, getString(R.string.travel_planning_filters_fragment_title), ColorTheme.BRIGHTGRAY)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        search_time_text.setOnClickListener { searchTripFiltersVM.onTimeSelectionPressed() }
        search_date_text.setOnClickListener { searchTripFiltersVM.onDateSelectionPressed() }
        cancelButtonBackgroundCardView.setOnClickListener { searchTripFiltersVM.onCancelPressed() }
        confirmChangesButtonBackgroundCardView.setOnClickListener { searchTripFiltersVM.onConfirmPressed() }
        // The segmented time mode button has no observer, so reset moves it back to the first
        // index by hand to match the reset state.
        reset_button.setOnClickListener {
            searchTripFiltersVM.onResetPress()
            timeModeSelectionSegmentedButton.setSelectedIndexAnimated(0)
        }
        filters_help_button.setOnClickListener { searchTripFiltersVM.onHelpPressed() }
        transferTimeFilterGroup.setOnClickListener {
            // Labels are built from TransferTime.values(), so the clicked position equals the
            // ordinal of the chosen entry. For example, tapping the third label reports 2 to the
            // view model.
            val timeList = TransferTime.values().map{ t -> requireContext().getString(t.labelRes) }.toTypedArray()
            // Preselects the current value by its ordinal, or the first entry when no value is set
            // yet.
            val selectedTime = searchTripFiltersVM.transferTime.value?.ordinal ?: 0
            val transferTimeTimeDialogBuilder = AlertDialog.Builder(context,
                android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
            // The click lambda needs the dialog to dismiss it, but the dialog only exists after
            // create(). It is assigned before show(), so it is set before any click can arrive.
            lateinit var dialog: AlertDialog
            transferTimeTimeDialogBuilder.setSingleChoiceItems(timeList, selectedTime) { _, time ->
                searchTripFiltersVM.logSearchTripTransferTimeChange(time)
                dialog.dismiss()
            }
            dialog = transferTimeTimeDialogBuilder.create()
            dialog.show()
        }
        bikeTripRangeFilterGroup.setOnClickListener {
            // Uses the same pattern as the transfer time picker: the position in
            // BikeRange.values() is passed as the choice, and a null current value falls back to
            // the first entry.
            val list = BikeRange.values().map{ range -> requireContext().getString(range.getStringRes()) }.toTypedArray()
            val selectedType = searchTripFiltersVM.bikeRange.value?.ordinal ?: 0
            val bikeRangeBuilder = AlertDialog.Builder(context,
                android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
            bikeRangeBuilder.setTitle(R.string.travel_planning_filters_bike_range_title)
            lateinit var dialog: AlertDialog
            bikeRangeBuilder.setSingleChoiceItems(list, selectedType) { _, type ->
                searchTripFiltersVM.bikeRangeChange(type)
                dialog.dismiss()
            }
            dialog = bikeRangeBuilder.create()
            dialog.show()
        }
        bikeTripSpeedFilterGroup.setOnClickListener {
            // Uses the same pattern for BikeSpeed, with the picked position matching the enum
            // ordinal.
            val list = BikeSpeed.values().map{ speed -> requireContext().getString(speed.getStringRes()) }.toTypedArray()
            val selectedType = searchTripFiltersVM.bikeSpeed.value?.ordinal ?: 0
            val bikeSpeedBuilder = AlertDialog.Builder(context,
                android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
            bikeSpeedBuilder.setTitle(R.string.travel_planning_filters_bike_speed_title)
            lateinit var dialog: AlertDialog
            bikeSpeedBuilder.setSingleChoiceItems(list, selectedType) { _, type ->
                searchTripFiltersVM.bikeSpeedChange(type)
                dialog.dismiss()
            }
            dialog = bikeSpeedBuilder.create()
            dialog.show()
        }
        // This fires on every isChecked change, including changes made by
        // walkToNearbyStopsObserver when the view model value differs from the switch state.
        nearby_stops_switch.setOnCheckedChangeListener { _, on ->
            searchTripFiltersVM.logWalkToNearbyStopsChange(on)
        }
        walking_trips_switch.setOnCheckedChangeListener { _, on ->
            searchTripFiltersVM.logWalkingTripsChange(on)
        }
        bike_trips_switch.setOnCheckedChangeListener { _, on ->
            searchTripFiltersVM.logBikeTripsChange(on)
        }
        // Observers are registered after the click and switch listeners above, so values pushed
        // into the widgets from here on also pass through those listeners.
        searchTripFiltersVM.selectedTimeText.observeWith(this, timeObserver)
        searchTripFiltersVM.selectedDateText.observeWith(this, dateObserver)
        searchTripFiltersVM.showingTimes.observeWith(this, timesShownObserver)
        searchTripFiltersVM.walkToNearbyStopsOn.observeWith(this, walkToNearbyStopsObserver)
        searchTripFiltersVM.transferTime.observeWith(this, transferTimeObserver)
        searchTripFiltersVM.walkingTripsOn.observeWith(this, walkingTripsObserver)
        searchTripFiltersVM.bikeTripsOn.observeWith(this, bikeTripsObserver)
        searchTripFiltersVM.bikeRange.observeWith(this, bikeRangeObserver)
        searchTripFiltersVM.bikeSpeed.observeWith(this, bikeSpeedObserver)
        searchTripFiltersVM.resetButtonEnabled.observeWith(this, resetButtonStateObserver)
        // The initial index is set before the selection listener is attached, so this starting
        // value is never sent to onModeChanged through that listener.
        timeModeSelectionSegmentedButton.selectedIndex = searchTripFiltersVM.initialTimeModeIndex
        timeModeSelectionSegmentedButton.selectionChangedListener = { index ->
            searchTripFiltersVM.onModeChanged(index)
        }
        // The superclass call comes last, after all wiring on this fragment's views is done.
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Only delegates to the superclass. The observers are not removed here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
