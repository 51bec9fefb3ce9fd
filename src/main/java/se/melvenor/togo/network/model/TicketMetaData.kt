package se.melvenor.togo.network.model

import java.io.Serializable

/** What a bought ticket is: its product type and the zones of each of its configurations. */
class TicketMetaData(val productType: ProductType?, val configurations: List<TicketConfiguration>) : Serializable

class TicketConfiguration(val zoneIds: List<Number>) : Serializable
