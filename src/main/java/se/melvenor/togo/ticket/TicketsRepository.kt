package se.melvenor.togo.ticket

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import se.melvenor.togo.core.ServerTimeTracker
import se.melvenor.togo.network.ToGoApi
import se.melvenor.togo.network.model.Ticket
import se.melvenor.togo.user.UserRepository
import java.util.Date

/** The signed-in user's tickets: the last list seen, then the server's. */
class TicketsRepository(
    private val api: ToGoApi,
    private val userRepository: UserRepository,
    private val serverTime: ServerTimeTracker
) {

    enum class TicketListType {
        CACHED_TICKETS,
        TRUSTED_TICKETS
    }

    private val ticketList = MutableLiveData<Pair<List<Ticket>, TicketListType>>()
    val tickets: LiveData<Pair<List<Ticket>, TicketListType>> = ticketList

    /** Blocking: call off the main thread. With showCached, the last list is shown again until the server answers. */
    fun refreshTickets(showCached: Boolean) {
        if (showCached) {
            ticketList.value?.let { ticketList.postValue(it.first to TicketListType.CACHED_TICKETS) }
        }
        val authorization = userRepository.authorization
        if (authorization == null) {
            ticketList.postValue(emptyList<Ticket>() to TicketListType.TRUSTED_TICKETS)
            return
        }
        val tickets = runCatching { api.getTickets(authorization).execute().body() }.getOrNull() ?: return
        userRepository.latestTicketExpiry = tickets.maxOfOrNull { it.validTo }
        ticketList.postValue(tickets to TicketListType.TRUSTED_TICKETS)
    }

    /** The tickets of the last list that are valid at some time between departure and arrival in one of the zones (any zone, if none given). */
    fun getValidTickets(zones: List<String>, departure: Date?, arrival: Date?): List<Ticket> = tickets.value?.first.orEmpty().filter { ticket ->
        (arrival == null || ticket.validFrom.before(arrival)) && (departure == null || ticket.validTo.after(departure)) &&
            (zones.isEmpty() || ticket.metaData.configurations.flatMap { it.zoneIds.map { id -> id.toInt().toString() } }.any(zones::contains))
    }

    /** The buy tab is pointed out once to a user who has no valid ticket. */
    fun shouldShowBuyTicketBadge(): Boolean {
        val expiry = userRepository.latestTicketExpiry
        return !userRepository.ticketBadgeShown && (expiry == null || expiry.before(serverTime.now()))
    }
}
