/*
 * Models the ticket part of a trip result as one of four states: tickets for sale, none for sale,
 * availability unknown, or tickets already held. The for-sale and held states build their display
 * texts once at construction from Resources, so different resources need a new instance.
 * TicketsAvailable also carries the buy action, which logs the choice and navigates to the buy
 * screen with the specification in a Bundle.
 */
package se.melvenor.togo.tripsearch

import android.content.res.Resources
import android.os.Bundle
import se.melvenor.togo.R
import androidx.annotation.DrawableRes
import se.melvenor.togo.core.Navigator
import se.melvenor.togo.core.ServerTimeTracker
import se.melvenor.togo.network.model.Ticket
import se.melvenor.togo.util.TimeParser
import se.melvenor.togo.network.model.TicketSpecification
import se.melvenor.togo.util.AnalyticsUtil

/** Which ticket a trip needs, and whether one can be bought. */
sealed class TicketSuggestionState {

    class TicketsAvailable(
        val ticketSpecification: TicketSpecification,
        resources: Resources,
        private val analytics: AnalyticsUtil,
        val unlockTicket: Boolean,
        val hasEnoughWaitTime: Boolean,
        val validityLength: Int?,
        private val navigator: Navigator
    ) : TicketSuggestionState() {
        /**
         * The prices are formatted into the texts once. The two-line variants use other string
         * resources with the same prices.
         */
        val adultText: CharSequence = resources.getString(R.string.searchtrip_buy_adult, ticketSpecification.adultPrice)
        val youthText: CharSequence = resources.getString(R.string.searchtrip_buy_youth, ticketSpecification.youthPrice)
        val adultTextTwoline: CharSequence = resources.getString(R.string.searchtrip_buy_adult_twoline, ticketSpecification.adultPrice)
        val youthTextTwoline: CharSequence = resources.getString(R.string.searchtrip_buy_youth_twoline, ticketSpecification.youthPrice)

        /** Goes into the buy flow with this ticket, for an adult or a youth: on to the choice of payment. */
        fun onBuyTicketPressed(adult: Boolean) {
            analytics.logEvent(if (adult) "search_trip_buy_adult" else "search_trip_buy_youth")
            navigator.navigate(R.id.action_toBuyTicketFragment, Bundle().apply {
                // putSerializable needs TicketSpecification to be Serializable.
                putSerializable("ticketSpecification", ticketSpecification)
                putBoolean("adult", adult)
                putBoolean("proceedToPurchase", true)
            }, null)
        }
    }

    class NoTicketAvailable(val displayPopup: Boolean) : TicketSuggestionState()

    object UnknownAvailability : TicketSuggestionState()

    /** The user already has tickets for the trip: a title and each ticket with its validity. */
    class TicketsInPossession(boughtTickets: List<Ticket>, resources: Resources, timeTracker: ServerTimeTracker) : TicketSuggestionState() {
        class TicketInPossession(val title: CharSequence, val description: CharSequence, @DrawableRes val icon: Int)

        /**
         * The count both picks the plural form and is formatted into it.
         */
        val titleText: CharSequence = resources.getQuantityString(R.plurals.searchtrip_tickets_in_possession, boughtTickets.size, boughtTickets.size)
        val ticketsInPossession = boughtTickets.map {
            /**
             * A ticket that is not yet valid shows when it starts. Any other ticket shows when it
             * ends. For example, validFrom after now gives the valid-from text with validFrom.
             */
            val validity = if (it.validFrom.after(timeTracker.now())) R.string.searchtrip_ticket_valid_from else R.string.searchtrip_ticket_valid_until
            /**
             * Every ticket gets the same icon.
             */
            TicketInPossession(it.productName, resources.getString(validity, TimeParser.verboseDateFormat.format(if (validity == R.string.searchtrip_ticket_valid_from) it.validFrom else it.validTo)), R.drawable.ic_enkelbiljett)
        }
    }
}
