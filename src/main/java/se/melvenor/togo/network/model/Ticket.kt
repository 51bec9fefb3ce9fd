package se.melvenor.togo.network.model

import java.io.Serializable
import java.util.Date

/** A bought ticket, as the server lists it. */
data class Ticket(
    val id: String,
    val productName: String,
    val price: Int,
    val validFrom: Date,
    val validTo: Date,
    val metaData: TicketMetaData
) : Serializable
