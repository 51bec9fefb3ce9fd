/*
 * Shows the signed-in user's tickets as rows built by hand in a LinearLayout, rebuilt whenever
 * TicketsRepository.tickets changes. Each time the fragment resumes it asks the repository for a
 * fresh list on an IO thread. The repository first posts the list it already holds and later posts
 * the server's, so the rows are redrawn once for each posted list. Tapping a row navigates on with
 * that ticket's id.
 */
package se.melvenor.togo.ticket

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import se.melvenor.togo.R
import se.melvenor.togo.core.Navigator
import se.melvenor.togo.dependencyinjection.DaggerProvider
import java.text.SimpleDateFormat
import java.util.Locale

/** The tickets tab: the signed-in user's tickets, each with its validity. */
class TicketsFragment : Fragment() {

    /**
     * Both fields are filled by inject in onCreate, so they can be used from onViewCreated
     * onwards.
     */
    lateinit var ticketsRepository: TicketsRepository
    lateinit var navigator: Navigator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity().application as DaggerProvider).component().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_tickets, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<LinearLayout>(R.id.ticket_list)
        val empty = view.findViewById<TextView>(R.id.tickets_empty)
        // Made once per view and reused for every row the observer builds, in the device's default
        // locale.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        // The list type in the pair is ignored: cached and server lists are drawn the same way.
        ticketsRepository.tickets.observe(viewLifecycleOwner) { (tickets, _) ->
            list.removeAllViews()
            tickets.forEach { ticket ->
                val row = layoutInflater.inflate(R.layout.ticket_list_item, list, false)
                row.findViewById<TextView>(R.id.ticket_name).text = ticket.productName
                row.findViewById<TextView>(R.id.ticket_valid).text = getString(R.string.ticket_valid_until, format.format(ticket.validTo))
                // The ticket's id goes into the arguments under "ticket_id" for the destination to
                // read.
                row.setOnClickListener { navigator.navigate(R.id.action_sendReceipt, true, bundleOf("ticket_id" to ticket.id)) }
                list.addView(row)
            }
            // The empty text shows only when the list has no tickets, and the list is hidden by
            // nothing, just left with no rows.
            empty.visibility = if (tickets.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs the blocking refresh with showCached true, so the last list is posted again before
        // the server answers.
        GlobalScope.launch(Dispatchers.IO) { ticketsRepository.refreshTickets(true) }
    }
}
