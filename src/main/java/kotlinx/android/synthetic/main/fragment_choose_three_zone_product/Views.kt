// Serves the synthetic view properties of layout fragment_choose_three_zone_product that the code reads (the plugin is gone).
package kotlinx.android.synthetic.main.fragment_choose_three_zone_product

import android.widget.EditText
import androidx.fragment.app.Fragment
import se.melvenor.togo.R

val Fragment.product_filter_input: EditText get() = requireView().findViewById(R.id.product_filter_input)
