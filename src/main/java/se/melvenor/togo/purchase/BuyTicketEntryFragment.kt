package se.melvenor.togo.purchase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import se.melvenor.togo.R
import se.melvenor.togo.dependencyinjection.DaggerProvider

/** The buy tab: the zone ticket, the product list and the tickets that the server suggests. */
class BuyTicketEntryFragment : Fragment() {

    private val component get() = (requireActivity().application as DaggerProvider).component()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_buy_ticket_entry, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.buy_zone_ticket).setOnClickListener { component.navigator.navigate(R.id.action_toChooseThreeZoneRegion, true) }
        view.findViewById<View>(R.id.buy_products).setOnClickListener { component.navigator.navigate(R.id.action_toChooseThreeZoneProduct, true) }
        val list = view.findViewById<LinearLayout>(R.id.suggestions_list)
        component.suggestedTicketsRepository.suggestions.observe(viewLifecycleOwner) { suggestions ->
            list.removeAllViews()
            suggestions.forEach { ticket ->
                val item = ticket.toItem(component.purchaseRouter)
                list.addView(Button(requireContext()).apply { text = item.text; setOnClickListener { item.onClick() } })
            }
        }
        GlobalScope.launch(Dispatchers.IO) { component.suggestedTicketsRepository.refresh() }
    }
}
