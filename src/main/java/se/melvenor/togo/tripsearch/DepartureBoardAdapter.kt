/*
 * Shows departures as swipeable list rows and, when a row is swiped open, loads that journey's
 * live position and details so a live-map button can hand them to a callback. Data moves from
 * setData on the adapter to onBindViewHolder, which paints the row background, and then to the
 * holder's setData, which fills texts and icons and builds a lazy coroutine job. The job is
 * started either by the swipe listener or at once if the row is already open. The shared state is
 * selectedItemGid, which picks the highlighted row, and livePositionJob, which each holder keeps
 * for its current departure.
 */
package se.melvenor.togo.tripsearch

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.daimajia.swipe.SwipeLayout
import se.melvenor.togo.R
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import se.melvenor.togo.core.ServerTimeTracker
import se.melvenor.togo.network.livemap.LivePosition
import se.melvenor.togo.network.plantripmodel.Departure
import se.melvenor.togo.network.plantripmodel.DepartureDetails
import se.melvenor.togo.network.plantripmodel.getDarkIconRes
import se.melvenor.togo.util.TimeParser
import se.melvenor.togo.util.Either
import se.melvenor.togo.util.FirebaseUtil
import se.melvenor.togo.util.OccupancyUtil
import se.melvenor.togo.view.PopupConstraintLayout
import se.melvenor.togo.view.toVisibility

/**
 * onDepartureSelected may be null; the live-map button then only closes the swipe layout.
 */
class DepartureBoardAdapter(
    val serverTimeTracker: ServerTimeTracker,
    val firebaseUtil: FirebaseUtil,
    val planTripRepository: PlanTripRepository,
    val onDepartureSelected: ((
        departure: Departure,
        departureDetails: DepartureDetails?,
        livePosition: LivePosition?) -> Unit)?) :
        RecyclerView.Adapter<DepartureBoardAdapter.DepartureBoardViewHolder>() {

    /**
     * Compared with each row's serviceJourney.gid when binding; null highlights no row, because
     * onBindViewHolder checks for null before comparing.
     */
    var selectedItemGid: String? = null

    private var dataSet = listOf<Departure>()

    override fun getItemCount() = dataSet.size

    /**
     * An empty list also clears the selection, since none() is true for an empty list. For
     * example, with "A" selected and new gids B and C, selectedItemGid becomes null.
     */
    fun setData(data: List<Departure>) {
        /* If the selected ServiceJourney gid has been removed from the list we reset the property */
        if (data.none { it.serviceJourney.gid == selectedItemGid }) {
            selectedItemGid = null
        }
        dataSet = data
    }

    override fun onBindViewHolder(holder: DepartureBoardViewHolder, position: Int) {
        // The selection colour wins over the stripes; otherwise even positions get blue_dark and
        // odd ones blue_darker, so position 3 when not selected is blue_darker.
        selectedItemGid.let {
            if (it != null && it == dataSet[position].serviceJourney.gid) {
                holder.itemView.setBackgroundColor(ResourcesCompat.getColor(holder.itemView.resources, R.color.grey_selected, null))
            } else if (position % 2 == 0) {
                holder.itemView.setBackgroundColor(ResourcesCompat.getColor(holder.itemView.resources, R.color.blue_dark, null))
            } else {
                holder.itemView.setBackgroundColor(ResourcesCompat.getColor(holder.itemView.resources, R.color.blue_darker, null))
            }
        }
        holder.setData(dataSet[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DepartureBoardViewHolder {

        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.departure_board_list_item, parent, false)

        return DepartureBoardViewHolder(itemView, onDepartureSelected)
    }

    inner class DepartureBoardViewHolder(itemView: View,
                                         val onDepartureSelected: ((
                                                 departure: Departure,
                                                 departureDetails: DepartureDetails?,
                                                 livePosition: LivePosition?) -> Unit)?)
        : RecyclerView.ViewHolder(itemView) {

        /**
         * Holds the lazy job for the departure currently bound to this holder; every bind cancels
         * it and replaces it, so a later swipe starts work only for the departure now shown.
         */
        var livePositionJob: Job? = null

        /**
         * Created once per holder; it reads livePositionJob when it is called, not when it is
         * created, so it always reaches the latest job.
         */
        private val swipeListener = JourneySwipeListener()

        /**
         * Returns a lazy Deferred on the main thread that starts only when awaited; the repository
         * call runs on IO. A null gid leaves either null, and that, like any non-Success result,
         * yields null.
         */
        fun lazyLivePosition(departure: Departure): Deferred<LivePosition?> =
                GlobalScope.async(Dispatchers.Main, CoroutineStart.LAZY) {
                    val either = departure.serviceJourney.gid?.let { gid ->
                        GlobalScope.async(Dispatchers.IO) {
                            planTripRepository.getLivePosition(gid)
                        }.await()
                    }
                    when (either) {
                        is Either.Success -> {
                            either.value
                        }
                        else -> {
                            null
                        }
                    }
                }

        fun setData(departure: Departure, position: Int) {
            with(itemView) {
                findViewById<TextView>(R.id.direction).apply {
                    // Falls back from direction to the line name to its short name; if all are
                    // null the text is cleared.
                    text = departure.serviceJourney.direction ?:
                                    departure.serviceJourney.line?.name ?:
                                    departure.serviceJourney.line?.shortName
                }
                findViewById<TextView>(R.id.track).apply { text = departure.track }
                val line = departure.serviceJourney.line
                // With a null line the label is emptied and the wheelchair icon hidden, so a recycled
                // row keeps nothing of its last departure.
                if (line != null) {
                    findViewById<TextView>(R.id.line_label).apply { line.applyStyleOn(this) }
                    if (line.wheelchairAccessible == true) {
                        findViewById<ImageView>(R.id.wheelchair_icon).apply { visibility = View.VISIBLE }
                    } else {
                        findViewById<ImageView>(R.id.wheelchair_icon).apply { visibility = View.GONE }
                    }
                } else {
                    findViewById<TextView>(R.id.line_label).apply { text = null; background = null }
                    findViewById<ImageView>(R.id.wheelchair_icon).apply { visibility = View.GONE }
                }

                // The remote-config flag only sets visibility; the occupancy icon is set on every
                // bind either way.
                findViewById<ImageView>(R.id.departure_crowding).apply {
                    visibility = firebaseUtil.remoteConfig
                            .getBoolean("travel_planning_crowding_enabled")
                            .toVisibility()
                    setImageResource(departure.occupancy?.level.getDarkIconRes())
                }
                // The listener is replaced on every bind, so the popup text always matches the
                // occupancy level of the current departure.
                findViewById<ImageView>(R.id.departure_crowding).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        findViewById<PopupConstraintLayout>(R.id.contents).showPopup(
                                findViewById(R.id.departure_crowding),
                                OccupancyUtil.getPopupText(departure.occupancy?.level),
                                PopupConstraintLayout.Side.LEFT
                        )
                    }
                })

                /* Time */
                val departureTime = departure.estimatedTime ?: departure.plannedTime
                // Uses the estimated time over the planned one and measures against the tracker's
                // clock. Integer division truncates toward zero, so 150 s gives 2 minutes and -30
                // s gives 0.
                val secondsUntil = (departureTime.time - serverTimeTracker.now().time) / 1000
                val minutesUntil = secondsUntil / 60

                // Branch order matters: cancellation beats every time rule, 60 minutes or more
                // shows a clock time, and under one minute, including past departures, shows the
                // departs-now text. For example, 45 minutes with no estimate gives the approximate
                // string filled with "45".
                findViewById<TextView>(R.id.time_to_departure).text =
                        when {
                            departure.cancelled == true -> {
                                context.getString(R.string.searchtrip_trip_cancelled)
                            }
                            minutesUntil >= 60 -> {
                                TimeParser.compactTimeFormatter.format(departureTime)
                            }
                            minutesUntil < 1 -> {
                                resources.getString(R.string.next_journey_departs_now)
                            }
                            else -> {
                                if (departure.estimatedTime == null) {
                                    context.getString(R.string.next_journey_approximate_time, minutesUntil.toString())
                                } else {
                                    minutesUntil.toString()
                                }
                            }
                        }

                // Cancelled rows hide the wheelchair icon even if the line above showed it. The
                // colour is set in both branches because recycled rows keep the colour from their
                // last bind.
                if (departure.cancelled == true) {
                    findViewById<ImageView>(R.id.wheelchair_icon).apply { visibility = View.GONE }
                    findViewById<TextView>(R.id.time_to_departure).apply {
                        setTextColor(
                                ResourcesCompat.getColor(
                                        context.resources,
                                        R.color.orange_text,
                                        null
                                )
                        )
                    }
                } else {
                    findViewById<TextView>(R.id.time_to_departure).apply {
                        setTextColor(
                                ResourcesCompat.getColor(
                                        context.resources,
                                        R.color.white,
                                        null
                                )
                        )
                    }
                }


                /* Live map button */
                val liveMapButton = findViewById<ConstraintLayout>(R.id.swipe_content).run {
                    // Each bind starts the swipe content in its loading state: button and message
                    // hidden, progress bar shown.
                    findViewById<Button>(R.id.live_map_button).apply { visibility = View.INVISIBLE }
                }
                val noLiveMapMessageView = findViewById<ConstraintLayout>(R.id.swipe_content).run {
                    findViewById<TextView>(R.id.no_live_map_message).apply { visibility = View.INVISIBLE }
                }
                val progressBarView = findViewById<ConstraintLayout>(R.id.swipe_content).run {
                    findViewById<ProgressBar>(R.id.live_map_progress).apply { visibility = View.VISIBLE }
                }

                // The holder's one listener is attached once, however often the row is bound; it
                // calls start() on the current job.
                findViewById<SwipeLayout>(R.id.swipe_root).apply { removeSwipeListener(swipeListener); addSwipeListener(swipeListener) }
                // Copies the row colour set in onBindViewHolder onto the inner layers; this works
                // because onBindViewHolder sets that colour before it calls setData.
                findViewById<PopupConstraintLayout>(R.id.contents).apply {
                    background = this@DepartureBoardViewHolder.itemView.background
                }
                findViewById<ConstraintLayout>(R.id.swipe_content).apply {
                    background = this@DepartureBoardViewHolder.itemView.background
                }
                // Cancelling stops the previous departure's job, whether it is waiting to start or
                // running, so it cannot write into views that now show another departure.
                livePositionJob?.cancel()
                // Started lazily, once the row is swiped open
                livePositionJob = GlobalScope.launch(Dispatchers.Main, CoroutineStart.LAZY) {

                    // Awaiting is what starts the lazy Deferred built by lazyLivePosition.
                    val livePosition = lazyLivePosition(departure).await()

                    // Without a live position no details are fetched and only the message stays
                    // visible.
                    if (livePosition == null) {
                        progressBarView.visibility = View.INVISIBLE
                        liveMapButton.visibility = View.INVISIBLE
                        noLiveMapMessageView.visibility = View.VISIBLE
                    } else {
                        // Details are requested on IO only after a position is known; the job
                        // waits for them before it hides the progress bar.
                        val departureDetails = GlobalScope.async(Dispatchers.IO) {
                            planTripRepository.getDepartureDetails(
                                    departure.serviceJourney.gid,
                                    departure.detailsReference,
                                    departure.stopPointGid
                            )
                        }.await()

                        progressBarView.visibility = View.INVISIBLE

                        liveMapButton.visibility = View.VISIBLE
                        noLiveMapMessageView.visibility = View.INVISIBLE
                        // Closes the row before invoking the callback with the departure, details
                        // and position captured by this job.
                        liveMapButton.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                findViewById<SwipeLayout>(R.id.swipe_root).close()
                                onDepartureSelected?.invoke(departure, departureDetails, livePosition)
                            }
                        })
                        // The button keeps its existing text when the line is null; otherwise it
                        // names the line's transport mode.
                        departure.serviceJourney.line?.let { line ->
                            liveMapButton.text = context.getString(R.string.searchtrip_details_here_is_the, context.getString(line.transportMode.specificNameRes))
                        }
                    }

                }

                // A row bound while its swipe layout is not closed starts loading at once instead
                // of waiting for the next onStartOpen.
                findViewById<SwipeLayout>(R.id.swipe_root).also { swipeLayout ->
                    if (swipeLayout.openStatus != SwipeLayout.Status.Close) {
                        livePositionJob?.start()
                    }
                }
            }
        }

        /**
         * Only onStartOpen acts. Calling start() on a job that has already started or been
         * cancelled has no effect, so repeated swipes do not reload the data.
         */
        inner class JourneySwipeListener : SwipeLayout.SwipeListener {
            override fun onOpen(layout: SwipeLayout?) {
            }

            override fun onUpdate(layout: SwipeLayout?, leftOffset: Int, topOffset: Int) {
            }

            override fun onStartOpen(layout: SwipeLayout?) {
                livePositionJob?.start()
            }

            override fun onStartClose(layout: SwipeLayout?) {
            }

            override fun onHandRelease(layout: SwipeLayout?, xvel: Float, yvel: Float) {
            }

            override fun onClose(layout: SwipeLayout?) {
            }
        }
    }
}
