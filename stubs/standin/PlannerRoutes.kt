// Stand-in for the travel planner's answers (PlanTripApi, LivePositionsApi): each one computed from the Timetable,
// in the JSON shapes of the app's plantripmodel and livemap classes.
package standin

import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.cos
import kotlin.math.sqrt

class PlannerRoutes(private val timetable: Timetable) {

    /**
     * One fixed product is the ticket suggestion for every journey, whatever stops or zones it
     * covers, while a real planner's suggestions depend on the trip.
     */
    private val products = listOf(
        mapOf("productId" to "single-zone-a", "name" to "Single ticket, zone A", "adultPrice" to 36, "youthPrice" to 27,
            "productType" to "single", "validityLength" to 90, "validZones" to listOf(mapOf("id" to 1)))
    )

    private fun location(stop: Timetable.Stop) = mapOf(
        "gid" to stop.gid, "name" to stop.name, "locationType" to "stopArea", "latitude" to stop.latitude, "longitude" to stop.longitude
    )

    private fun meters(stop: Timetable.Stop, latitude: Double, longitude: Double): Double {
        val dy = (stop.latitude - latitude) * 111_320
        val dx = (stop.longitude - longitude) * 111_320 * cos(Math.toRadians(latitude))
        return sqrt(dx * dx + dy * dy)
    }

    fun locationsByText(query: Map<String, String>): Any {
        val text = query["q"].orEmpty().trim()
        return mapOf("results" to timetable.stops.filter { text.isNotEmpty() && it.name.contains(text, true) }.map(::location))
    }

    fun locationsNear(query: Map<String, String>): Any {
        val latitude = query.getValue("latitude").toDouble()
        val longitude = query.getValue("longitude").toDouble()
        val radius = query["radiusInMeters"]?.toDouble() ?: 1500.0
        return mapOf("results" to timetable.stops.filter { meters(it, latitude, longitude) <= radius }
            .sortedBy { meters(it, latitude, longitude) }.map(::location))
    }

    private fun line(line: Timetable.Line) = mapOf(
        "gid" to line.gid, "name" to line.name, "shortName" to line.shortName, "transportMode" to line.transportMode,
        "isPublicTransport" to true, "wheelchairAccessible" to line.wheelchairAccessible,
        "foregroundColor" to line.foregroundColor, "backgroundColor" to line.backgroundColor
    )

    private fun call(run: Timetable.Run, index: Int) = mapOf(
        "gid" to run.calls[index].gid, "name" to run.calls[index].name, "track" to if (run.gid.split("-")[1] == "0") "A" else "B",
        "latitude" to run.calls[index].latitude, "longitude" to run.calls[index].longitude, "plannedTime" to run.times[index]
    )

    private fun occupancy(time: Date) = mapOf(
        "level" to when (time.toInstant().atZone(Timetable.ZONE).hour) { 7, 8, 16, 17 -> "high"; in 9..15 -> "medium"; else -> "low" }
    )

    private fun serviceJourney(run: Timetable.Run) = mapOf("gid" to run.gid, "direction" to run.direction, "line" to line(run.line))

    private fun reference(legs: List<Timetable.Leg>) = legs.joinToString("_") { "${it.run.gid}~${it.from}~${it.to}" }

    private fun legs(reference: String) = reference.split("_").map {
        val (gid, from, to) = it.split("~")
        Timetable.Leg(timetable.run(gid)!!, from.toInt(), to.toInt())
    }

    /**
     * "isCancelled" and "willArrive" are fixed here, as is "cancelled" on each departure, so no
     * journey or departure ever shows as cancelled or as not arriving, unlike a real planner fed
     * with disruptions.
     */
    private fun journey(legs: List<Timetable.Leg>, now: Date) = mapOf(
        "detailsReference" to reference(legs),
        "tripLegs" to legs.map {
            mapOf("origin" to call(it.run, it.from), "destination" to call(it.run, it.to), "line" to line(it.run.line),
                "serviceJourneyGid" to it.run.gid, "occupancy" to occupancy(it.departure))
        },
        "totalTravelTimeMinutes" to ((legs.last().arrival.time - legs.first().departure.time) / 60_000).toInt(),
        "isCancelled" to false, "isDeparted" to (legs.first().departure < now), "willArrive" to true
    )

    fun journeys(query: Map<String, String>): Any {
        val time = query["dateTime"]?.let { SimpleDateFormat(DATE_FORMAT).parse(it) } ?: Date()
        val from = query.getValue("originGid")
        val to = query.getValue("destinationGid")
        val transfer = query["transferMinutes"]?.toInt() ?: 5
        val arriveBy = query["dateTimeRelatesTo"] == "arrival"
        val trips = query["viaGid"]?.let { via ->
            timetable.trips(from, via, time, arriveBy, transfer, 4).mapNotNull { first ->
                timetable.earliestArrival(via, to, Date(first.last().arrival.time + transfer * 60_000L), transfer)?.let { first + it }
            }
        } ?: timetable.trips(from, to, time, arriveBy, transfer, 4)
        return mapOf("results" to trips.map { journey(it, Date()) })
    }

    /** The answers whose path names a thing: journeys/{ref}/details, stop-areas/{gid}/departures, departures/{ref}/details, live-positions/{gid}. */
    fun byPath(path: List<String>, query: Map<String, String>): Pair<Int, Any?>? = when {
        path.size == 3 && path[0] == "journeys" && path[2] == "details" -> {
            val legs = legs(path[1])
            200 to mapOf(
                "tripLegs" to legs.map { leg ->
                    mapOf("serviceJourneys" to listOf(serviceJourney(leg.run)), "callsOnTripLeg" to (leg.from..leg.to).map { call(leg.run, it) })
                },
                "ticketSuggestions" to products,
                "totalTravelTimeMinutes" to ((legs.last().arrival.time - legs.first().departure.time) / 60_000).toInt()
            )
        }
        path.size == 3 && path[0] == "stop-areas" && path[2] == "departures" -> timetable.stop(path[1])?.let { stop ->
            val time = query["dateTime"]?.let { SimpleDateFormat(DATE_FORMAT).parse(it) } ?: Date()
            200 to mapOf("results" to timetable.departures(stop.gid, time, query["limit"]?.toInt() ?: 10).map {
                mapOf("serviceJourney" to serviceJourney(it.run), "track" to call(it.run, it.from)["track"],
                    "occupancy" to occupancy(it.departure), "plannedTime" to it.departure, "cancelled" to false,
                    "detailsReference" to reference(listOf(it)), "stopPointGid" to stop.gid)
            })
        }
        path.size == 3 && path[0] == "departures" && path[2] == "details" -> legs(path[1]).first().let { leg ->
            200 to mapOf("serviceJourneys" to listOf(serviceJourney(leg.run)), "calls" to (leg.from..leg.to).map { call(leg.run, it) })
        }
        path.size == 2 && path[0] == "live-positions" -> timetable.run(path[1])?.let { run ->
            timetable.position(run, Date())?.let { (lat, long) ->
                200 to mapOf("serviceJourneyGid" to run.gid, "lat" to lat, "long" to long, "updatedAt" to Date())
            }
        }
        else -> null
    }

    companion object {
        const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX"
    }
}
