/*
 * Shows a list of three-zone products that the user can narrow by typing a filter. Injection in
 * onCreate supplies the factory from which the view model is lazily built. onCreateView inflates
 * the layout, attaches the adapter and sets up the top bar. onViewCreated then pushes each
 * non-null product list from the view model into the adapter and forwards filter text to the view
 * model.
 */
package se.melvenor.togo.purchase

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
import kotlinx.android.synthetic.main.fragment_choose_three_zone_product.*
import kotlinx.android.synthetic.main.fragment_choose_three_zone_product.view.*

import se.melvenor.togo.core.ColorfulTopFragment
import se.melvenor.togo.util.LiveDataUtil
import se.melvenor.togo.view.ColorTheme
import se.melvenor.togo.view.onTextChanged

class ChooseThreeZoneProductFragment : ColorfulTopFragment<ViewBinding>() {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Lazy so the factory is read only after onCreate has injected it; touching this earlier would
     * fail on the uninitialized lateinit.
     */
    private val chooseProductVM by lazy { ViewModelProviders.of(this, viewModelFactory).get(ChooseThreeZoneProductViewModel::class.java) }

    private val productsAdapter = ProductsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        daggerComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.fragment_choose_three_zone_product, null, false).apply {
        // Inside apply, the synthetic reference resolves on the freshly inflated view, since the
        // fragment's view is not yet set.
        products_list.adapter = productsAdapter
        configureTop(this, getString(R.string.chooseproduct_fragment_title), ColorTheme.BLUE)
    }

    /**
     * A null list is ignored, so the adapter keeps its previous data.
     */
    private val productsObserver = Observer<List<ChooseThreeZoneProductViewModel.ProductItem>?> { it?.let { productsAdapter.setData(it) } }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LiveDataUtil.observe(chooseProductVM.products, this, productsObserver)
        // The fragment's view now exists, so this synthetic reference resolves through it.
        product_filter_input.apply {
            // Every change of the filter text narrows the product list
            product_filter_input.onTextChanged { chooseProductVM.filterProducts(it) }
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
