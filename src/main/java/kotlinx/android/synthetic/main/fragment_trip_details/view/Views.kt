// Serves the synthetic view properties of layout fragment_trip_details that the code reads on a view (the plugin is gone).
package kotlinx.android.synthetic.main.fragment_trip_details.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import se.melvenor.togo.R

val View.details_list: RecyclerView get() = findViewById(R.id.details_list)
