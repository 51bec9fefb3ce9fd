package se.melvenor.togo.network.livemap

import java.io.Serializable
import java.util.Date

/** Where a vehicle of a service journey is now. */
class LivePosition(val serviceJourneyGid: String?, val lat: Double, val long: Double, val updatedAt: Date?) : Serializable
