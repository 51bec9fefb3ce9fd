// Serves the synthetic view properties of layout fragment_trip_details that the code reads (the plugin is gone).
package kotlinx.android.synthetic.main.fragment_trip_details

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import se.melvenor.togo.R
import se.melvenor.togo.view.PopupConstraintLayout

/**
 * Each property looks its view up again through requireView on every read. Reading one outside the
 * fragment's view lifecycle throws.
 */
val Fragment.trip_name_text: TextView get() = requireView().findViewById(R.id.trip_name_text)
val Fragment.travel_time_text: TextView get() = requireView().findViewById(R.id.travel_time_text)
/**
 * The refresh layout's spinner state belongs to the view, so it is lost with each new view.
 */
val Fragment.details_swipe: SwipeRefreshLayout get() = requireView().findViewById(R.id.details_swipe)
val Fragment.recommended_ticket_title: TextView get() = requireView().findViewById(R.id.recommended_ticket_title)
val Fragment.buy_adult_button: View get() = requireView().findViewById(R.id.buy_adult_button)
val Fragment.buy_youth_button: View get() = requireView().findViewById(R.id.buy_youth_button)
val Fragment.buy_adult_label: TextView get() = requireView().findViewById(R.id.buy_adult_label)
val Fragment.buy_youth_label: TextView get() = requireView().findViewById(R.id.buy_youth_label)
val Fragment.toggle_collapse_button: ImageView get() = requireView().findViewById(R.id.toggle_collapse_button)
val Fragment.tickets_in_possession: LinearLayout get() = requireView().findViewById(R.id.tickets_in_possession)
val Fragment.no_ticket_text: View get() = requireView().findViewById(R.id.no_ticket_text)
/**
 * The layout's root must be a PopupConstraintLayout with id root_view, or the implicit cast fails
 * when read.
 */
val Fragment.root_view: PopupConstraintLayout get() = requireView().findViewById(R.id.root_view)
val Fragment.bottom_popup_space: View get() = requireView().findViewById(R.id.bottom_popup_space)
