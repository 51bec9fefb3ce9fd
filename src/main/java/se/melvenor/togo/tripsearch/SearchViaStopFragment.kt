/*
 * Shows the screen for choosing a via stop. The text in the first field goes to
 * SearchViaStopViewModel, and its rows fill the list. Tapping a row hands a stop to the view model
 * and always navigates back. The second field only mirrors the shared via stop, and the swap
 * button clears it.
 */
package se.melvenor.togo.tripsearch

import android.os.Bundle
import android.view.View
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import javax.inject.Inject
import se.melvenor.togo.core.ColorfulTopFragment
import se.melvenor.togo.core.Navigator
import se.melvenor.togo.databinding.FragmentSearchViaStopBinding

/** Chooses the stop a trip goes via: type in the first field, pick a stop; the second field shows the current via stop, the button removes it. */
class SearchViaStopFragment : ColorfulTopFragment<FragmentSearchViaStopBinding>(FragmentSearchViaStopBinding::inflate) {

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject lateinit var navigator: Navigator

    private val viaStopVM by lazy { ViewModelProvider(this, viewModelFactory)[SearchViaStopViewModel::class.java] }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        daggerComponent.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = DepartureBoardStopAreaAdapter(daggerComponent.serverTime, daggerComponent.firebaseUtil) { stop ->
            stop?.let { viaStopVM.onStopChosen(it) }
            navigator.navigateBack()
        }
        binding.stopList.layoutManager = LinearLayoutManager(context)
        binding.stopList.adapter = adapter
        viaStopVM.stops.observe(viewLifecycleOwner) { adapter.setData(it.orEmpty()) }
        viaStopVM.viaStop.observe(viewLifecycleOwner) { binding.toInput.setText(it?.name.orEmpty()) }
        // The field is disabled because it only displays the via stop.
        binding.toInput.isEnabled = false
        binding.swapButton.setOnClickListener { viaStopVM.onRemoveVia() }
        binding.fromInput.doAfterTextChanged { viaStopVM.onInputTextChanged(it.toString()) }
        // Starting with empty text makes the view model list earlier via stops before any typing.
        viaStopVM.onInputTextChanged("")
    }
}
