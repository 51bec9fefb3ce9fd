// Stand-in for the travel planner behind the app's server: the runs of a small timetable (stops and
// lines from togo-data.json, in the town's time zone), trips between two stops with transfers
// (earliest arrival, connection scan), departures of a stop and where a vehicle is now.
package standin

import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date

class Timetable(val stops: List<Stop>, private val lines: List<Line>) {

    data class Stop(val gid: String, val name: String, val latitude: Double, val longitude: Double)
    data class Line(
        val gid: String, val name: String, val shortName: String, val transportMode: String, val foregroundColor: String,
        val backgroundColor: String, val wheelchairAccessible: Boolean, val stops: List<String>, val minutes: List<Int>,
        val first: String, val last: String, val every: Int
    )

    /** One trip of a vehicle along its line; calls[i] is at stops[i] at times[i]. */
    class Run(val gid: String, val line: Line, val calls: List<Stop>, val times: List<Date>) {
        val direction: String get() = calls.last().name
    }

    /** One ride on a run from call [from] to call [to]. */
    data class Leg(val run: Run, val from: Int, val to: Int)

    fun stop(gid: String) = stops.firstOrNull { it.gid == gid }

    fun runsOn(day: LocalDate): List<Run> = lines.flatMap { line ->
        val start = LocalTime.parse(line.first).toSecondOfDay() / 60
        val end = LocalTime.parse(line.last).toSecondOfDay() / 60
        (start..end step line.every).flatMap { minute -> listOf(0, 1).map { run(line, it, day, minute) } }
    }

    private fun run(line: Line, direction: Int, day: LocalDate, minute: Int): Run {
        val order = if (direction == 0) line.stops.indices.toList() else line.stops.indices.reversed()
        val base = day.atStartOfDay(ZONE).plusMinutes(minute.toLong())
        val total = line.minutes.last()
        return Run(
            "${line.gid}-$direction-${day.format(DAY)}-$minute", line, order.map { stop(line.stops[it])!! },
            order.map { Date.from(base.plusMinutes((if (direction == 0) line.minutes[it] else total - line.minutes[it]).toLong()).toInstant()) }
        )
    }

    /** The run of a service journey gid, as runsOn makes it. */
    fun run(gid: String): Run? {
        val (lineGid, direction, day, minute) = gid.split("-").takeIf { it.size == 4 } ?: return null
        val line = lines.firstOrNull { it.gid == lineGid } ?: return null
        return run(line, direction.toInt(), LocalDate.parse(day, DAY), minute.toInt())
    }

    private fun runsAround(time: Date): List<Run> {
        val day = time.toInstant().atZone(ZONE).toLocalDate()
        return runsOn(day.minusDays(1)) + runsOn(day) + runsOn(day.plusDays(1))
    }

    /** The fewest-minutes way to arrive first at [to] leaving [from] at [time] or later; null when there is none. */
    fun earliestArrival(from: String, to: String, time: Date, transferMinutes: Int): List<Leg>? {
        class Connection(val run: Run, val index: Int)
        val connections = runsAround(time).flatMap { run -> (0 until run.calls.size - 1).map { Connection(run, it) } }
            .filter { it.run.times[it.index] >= time }.sortedBy { it.run.times[it.index] }
        val arrival = HashMap<String, Date>().apply { put(from, time) }
        val boarded = HashMap<Run, Int>()
        val reachedBy = HashMap<String, Leg>()
        for (c in connections) {
            val departure = c.run.times[c.index]
            val stop = c.run.calls[c.index].gid
            val ready = arrival[stop]?.let { if (stop == from) it else Date(it.time + transferMinutes * 60_000L) }
            if (c.run !in boarded && ready != null && ready <= departure && stop != to) boarded[c.run] = c.index
            val start = boarded[c.run] ?: continue
            val next = c.run.calls[c.index + 1].gid
            val time2 = c.run.times[c.index + 1]
            if (arrival[next]?.let { time2 < it } != false && next != from) {
                arrival[next] = time2
                reachedBy[next] = Leg(c.run, start, c.index + 1)
            }
        }
        val legs = mutableListOf<Leg>()
        var stop = to
        while (stop != from) {
            val leg = reachedBy[stop] ?: return null
            legs.add(0, leg)
            stop = leg.run.calls[leg.from].gid
        }
        return legs.takeIf { it.isNotEmpty() }
    }

    /** Up to [count] trips leaving at [time] or later, or, for an arrival search, the last ones arriving by [time]. */
    fun trips(from: String, to: String, time: Date, arriveBy: Boolean, transferMinutes: Int, count: Int): List<List<Leg>> {
        val trips = mutableListOf<List<Leg>>()
        var start = if (arriveBy) Date(time.time - 3 * 3600_000L) else time
        while (trips.size < (if (arriveBy) 50 else count)) {
            val trip = earliestArrival(from, to, start, transferMinutes) ?: break
            if (arriveBy && trip.last().arrival > time) break
            trips += trip
            start = Date(trip.first().departure.time + 60_000L)
        }
        return trips.takeLast(count)
    }

    /** The calls of runs at a stop from [time] on, within two hours, at most [count]. */
    fun departures(stop: String, time: Date, count: Int): List<Leg> = runsAround(time).mapNotNull { run ->
        val index = run.calls.indexOfFirst { it.gid == stop }
        if (index < 0 || index == run.calls.size - 1 || run.times[index] < time || run.times[index].time > time.time + 2 * 3600_000L) null
        else Leg(run, index, run.calls.size - 1)
    }.sortedBy { it.departure }.take(count)

    /** Where the vehicle of a run is at [time], between two calls; null when it does not run then. */
    fun position(run: Run, time: Date): Pair<Double, Double>? {
        val index = run.times.indexOfFirst { it > time }
        if (index <= 0) return null
        val a = run.calls[index - 1]
        val b = run.calls[index]
        val f = (time.time - run.times[index - 1].time).toDouble() / (run.times[index].time - run.times[index - 1].time)
        return (a.latitude + (b.latitude - a.latitude) * f) to (a.longitude + (b.longitude - a.longitude) * f)
    }

    companion object {
        val ZONE: ZoneId = ZoneId.of("Europe/Stockholm")
        private val DAY = DateTimeFormatter.ofPattern("yyyyMMdd")
    }
}

val Timetable.Leg.departure: Date get() = run.times[from]
val Timetable.Leg.arrival: Date get() = run.times[to]
