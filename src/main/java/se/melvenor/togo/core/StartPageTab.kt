/*
 * Lists the main screen's tabs, pairing each bottom navigation item id with the screen it opens.
 */
package se.melvenor.togo.core

import androidx.fragment.app.Fragment
import se.melvenor.togo.R
import se.melvenor.togo.purchase.BuyTicketEntryFragment
import se.melvenor.togo.ticket.TicketsFragment
import se.melvenor.togo.tripsearch.DepartureBoardFragment
import se.melvenor.togo.tripsearch.SearchTripFragment

/** The tabs of the main screen, each with its bottom navigation item. */
enum class StartPageTab(val menuItemId: Int, private val create: () -> Fragment) {
    TICKETS(R.id.ticketsFragment, ::TicketsFragment),
    BUY(R.id.buyTicketEntryFragment, ::BuyTicketEntryFragment),
    DEPARTURE_BOARD(R.id.departureBoardFragment, ::DepartureBoardFragment),
    TRAVEL_PLANNING(R.id.searchTripFragment, ::SearchTripFragment);

    /**
     * Calls the constructor reference, so each call returns a new fragment instance.
     */
    fun createFragment(): Fragment = create()
}
