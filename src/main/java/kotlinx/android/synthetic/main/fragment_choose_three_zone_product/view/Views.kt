// Serves the synthetic view properties of layout fragment_choose_three_zone_product that the code reads (the plugin is gone).
package kotlinx.android.synthetic.main.fragment_choose_three_zone_product.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import se.melvenor.togo.R

val View.products_list: RecyclerView get() = findViewById(R.id.products_list)
