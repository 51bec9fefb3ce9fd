/*
 * Builds the buy tab once its view exists. Three fixed buttons navigate straight to their screens.
 * The event button is filled in and its visibility set after a server check. The suggestion list
 * is rebuilt each time the suggested tickets repository emits. View-bound coroutines run in a
 * main-thread scope whose children are cancelled when the view is destroyed, while the suggestion
 * refresh is started apart from that scope on the IO dispatcher.
 */
package se.melvenor.togo.purchase

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import se.melvenor.togo.R
import se.melvenor.togo.dependencyinjection.DaggerProvider
import se.melvenor.togo.view.toVisibility

/** The buy tab: the zone ticket, the product list, the flex ticket, the event ticket when the server offers one, and the tickets that the server suggests. */
class BuyTicketEntryFragment : Fragment() {

    /**
     * Looked up again on each use from the application, which must implement DaggerProvider; using
     * it while the fragment has no activity throws.
     */
    private val component get() = (requireActivity().application as DaggerProvider).component()
    /**
     * Lives as long as the fragment instance; onDestroyView cancels only its children, so the
     * scope can still launch when the view is created again.
     */
    private val scope = MainScope()

    override fun onDestroyView() {
        super.onDestroyView()
        scope.coroutineContext.cancelChildren()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_buy_ticket_entry, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.buy_zone_ticket).setOnClickListener { component.navigator.navigate(R.id.action_toChooseThreeZoneRegion, true) }
        view.findViewById<View>(R.id.buy_products).setOnClickListener { component.navigator.navigate(R.id.action_toChooseThreeZoneProduct, true) }
        view.findViewById<View>(R.id.buy_flex_ticket).setOnClickListener { component.navigator.navigate(R.id.action_toBuyFlexTicket, true) }
        val event = view.findViewById<Button>(R.id.buy_event_ticket)
        event.setOnClickListener { component.navigator.navigate(R.id.action_toBuyEventTicket, true) }
        // The event ticket shows when the server sells one, in the server's text, logo and colour.
        scope.launch {
            // The blocking call runs on the IO dispatcher, and any exception or a non-success
            // response counts as false.
            val offered = withContext(Dispatchers.IO) { runCatching { component.api.getEventTicket().execute().isSuccessful }.getOrDefault(false) }
            val texts = component.dynamicLocalizationsRepository.apply { awaitJob() }
            event.text = texts.getLocalizedString(R.string.dynamic_event_ticket_title)
            // Colour and logo are optional: a null leaves that part of the button's own look as it
            // is.
            texts.getEventTicketBgColor()?.let(event::setBackgroundColor)
            texts.getEventTicketSmallLogo()?.let { event.setCompoundDrawablesWithIntrinsicBounds(BitmapDrawable(resources, it), null, null, null) }
            event.visibility = offered.toVisibility()
        }
        val list = view.findViewById<LinearLayout>(R.id.suggestions_list)
        // Bound to viewLifecycleOwner, so it stops with the view; each emission clears the list
        // and adds one Button per suggestion, built through toItem, so a tap starts the purchase
        // at the adult price.
        component.suggestedTicketsRepository.suggestions.observe(viewLifecycleOwner) { suggestions ->
            list.removeAllViews()
            suggestions.forEach { ticket ->
                val item = ticket.toItem(component.purchaseRouter)
                list.addView(Button(requireContext()).apply { text = item.text; setOnClickListener { item.onClick() } })
            }
        }
        // Runs again on every view creation, outside the fragment's scope, so it goes on after the
        // view is gone; its result reaches the list only through the observer above.
        GlobalScope.launch(Dispatchers.IO) { component.suggestedTicketsRepository.refresh() }
    }
}
