// Serves the synthetic view properties of layout fragment_search_trip_filters that the code reads (the plugin is gone).
package kotlinx.android.synthetic.main.fragment_search_trip_filters

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import se.melvenor.togo.R
import se.melvenor.togo.view.SegmentedButton

/**
 * Each property calls requireView, which throws before onCreateView has returned a view or after
 * the view is destroyed. Every access searches the view tree again, because nothing is cached.
 */
val Fragment.search_time_text: TextView get() = requireView().findViewById(R.id.search_time_text)
val Fragment.search_date_text: TextView get() = requireView().findViewById(R.id.search_date_text)
val Fragment.search_time_title: TextView get() = requireView().findViewById(R.id.search_time_title)
val Fragment.search_date_title: TextView get() = requireView().findViewById(R.id.search_date_title)
/**
 * The three switches are typed CompoundButton, so any checkable widget with these ids fits the
 * layout.
 */
val Fragment.nearby_stops_switch: CompoundButton get() = requireView().findViewById(R.id.nearby_stops_switch)
val Fragment.walking_trips_switch: CompoundButton get() = requireView().findViewById(R.id.walking_trips_switch)
val Fragment.bike_trips_switch: CompoundButton get() = requireView().findViewById(R.id.bike_trips_switch)
val Fragment.transfer_time_value: TextView get() = requireView().findViewById(R.id.transfer_time_value)
val Fragment.bike_range_value: TextView get() = requireView().findViewById(R.id.bike_range_value)
val Fragment.bike_speed_value: TextView get() = requireView().findViewById(R.id.bike_speed_value)
val Fragment.bike_settings_group: View get() = requireView().findViewById(R.id.bike_settings_group)
val Fragment.reset_button: View get() = requireView().findViewById(R.id.reset_button)
/**
 * The card views and groups are typed as plain View. Callers can only toggle visibility or clicks
 * on them, not read card-specific values.
 */
val Fragment.cancelButtonBackgroundCardView: View get() = requireView().findViewById(R.id.cancelButtonBackgroundCardView)
val Fragment.confirmChangesButtonBackgroundCardView: View get() = requireView().findViewById(R.id.confirmChangesButtonBackgroundCardView)
/**
 * The layout's view with this id must be a SegmentedButton, or the cast fails at access.
 */
val Fragment.timeModeSelectionSegmentedButton: SegmentedButton get() = requireView().findViewById(R.id.timeModeSelectionSegmentedButton)
val Fragment.transferTimeFilterGroup: View get() = requireView().findViewById(R.id.transferTimeFilterGroup)
val Fragment.bikeTripRangeFilterGroup: View get() = requireView().findViewById(R.id.bikeTripRangeFilterGroup)
val Fragment.bikeTripSpeedFilterGroup: View get() = requireView().findViewById(R.id.bikeTripSpeedFilterGroup)
val Fragment.filters_help_button: View get() = requireView().findViewById(R.id.filters_help_button)
