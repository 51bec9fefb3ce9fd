/*
 * Binds each kind of trip-search list row to its JourneyListItem, with one holder subclass per row
 * kind and a setData that the adapter calls on every bind. The result row fills in times,
 * disruption icons, line badges and colours from the item. It then resets a swipe-revealed ticket
 * area to a spinner and creates a lazy coroutine that awaits the item's ticket suggestion and
 * switches that area to buy buttons or a message. That coroutine is started either by the swipe
 * listener when the row begins to open or by the open-status check at the end of setData, so
 * ticket loading runs only once a row is swiped open. The loading row runs the item's onReached
 * callback whenever it is bound.
 */
package se.melvenor.togo.tripsearch

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.daimajia.swipe.SwipeLayout
import com.google.android.flexbox.FlexboxLayout
import se.melvenor.togo.R

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import se.melvenor.togo.R.id as ViewIds
import se.melvenor.togo.view.toVisibility

/**
 * Every holder looks its views up through itemView.findViewById on each bind and keeps no view
 * references between binds.
 */
sealed class TripViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    class TripResultViewHolder(itemView: View) : TripViewHolder(itemView) {

        /**
         * Holds the ticket coroutine for the item currently bound. setData cancels and replaces
         * it, so a reused row stops the previous journey's job instead of letting it write into
         * the same views.
         */
        var ticketJob: Job? = null

        private val swipeListener = JourneySwipeListener()

        /**
         * Only onStartOpen does anything; the other callbacks exist because the interface requires
         * them.
         */
        inner class JourneySwipeListener() : SwipeLayout.SwipeListener {
            override fun onClose(layout: SwipeLayout?) {
            }

            override fun onHandRelease(layout: SwipeLayout?, xvel: Float, yvel: Float) {
            }

            override fun onOpen(layout: SwipeLayout?) {
            }

            override fun onStartClose(layout: SwipeLayout?) {
            }

            override fun onStartOpen(layout: SwipeLayout?) {
                // start() returns false and does nothing on a job that is already active,
                // completed or cancelled, so swiping the same row open again does not reload its
                // tickets.
                ticketJob?.start()
            }

            override fun onUpdate(layout: SwipeLayout?, leftOffset: Int, topOffset: Int) {
            }
        }

        fun setData(journeyResultItem: JourneyListItem.JourneyResultItem) {
            itemView.findViewById<TextView>(ViewIds.origin_description).text = journeyResultItem.name
            // TextUtils.concat keeps any spans on the two time CharSequences, whereas joining them
            // as Strings would drop that styling.
            itemView.findViewById<TextView>(ViewIds.times_text).text = android.text.TextUtils.concat(journeyResultItem.departureTime, " – ", journeyResultItem.arrivalTime)
            itemView.findViewById<TextView>(ViewIds.times_subtext).text = journeyResultItem.timeSubText
            // The warning icon depends only on high severity and the information icon on normal or
            // low severity, so one item can show both icons.
            itemView.findViewById<ImageView>(ViewIds.warning_icon).visibility = journeyResultItem.hasHighSeverity.toVisibility()
            itemView.findViewById<ImageView>(ViewIds.information_icon).visibility = (journeyResultItem.hasNormalSeverity || journeyResultItem.hasLowSeverity).toVisibility()

            // Both branches set the text colour and the background, because a reused row may still
            // carry the other state from its previous item.
            if (journeyResultItem.willArrive) {
                itemView.findViewById<TextView>(ViewIds.times_subtext).setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.color_text_black))
                itemView.findViewById<ConstraintLayout>(ViewIds.journey_container).setBackgroundResource(R.color.white)
            } else {
                itemView.findViewById<TextView>(ViewIds.times_subtext).setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.emergency_red))
                itemView.findViewById<ConstraintLayout>(ViewIds.journey_container).setBackgroundResource(R.color.grey_disabled)

            }

            // Cleared first because the holder is reused; without this, badges from earlier binds
            // would pile up in the grid.
            itemView.findViewById<FlexboxLayout>(ViewIds.lines_grid).removeAllViews()
            // Only legs whose line is flagged as public transport get a badge, added in leg order.
            // A journey with no such legs leaves the grid empty.
            journeyResultItem.journey.tripLegs.filter { it.line.isPublicTransport == true }.map { it.line }.forEach {
                itemView.findViewById<FlexboxLayout>(ViewIds.lines_grid).addView(
                        it.createView(itemView.context, itemView.findViewById<FlexboxLayout>(ViewIds.lines_grid)))
            }

            itemView.findViewById<ConstraintLayout>(ViewIds.journey_container).setOnClickListener {
                journeyResultItem.onClick()
            }

            // Buy tickets stuff

            itemView.findViewById<ProgressBar>(ViewIds.buy_suggestions_progress).visibility = View.VISIBLE
            // The buttons and message are hidden while the spinner shows, until the job replaces
            // this state with the outcome of the suggestion.
            itemView.findViewById<Button>(ViewIds.buy_adult_button).visibility = View.INVISIBLE
            itemView.findViewById<Button>(ViewIds.buy_youth_button).visibility = View.INVISIBLE
            itemView.findViewById<TextView>(ViewIds.no_tickets_message).visibility = View.INVISIBLE

            // The holder's one listener is attached once, however often the row is bound. It reads
            // ticketJob when the swipe opens, so it always starts the job current at that moment.
            itemView.findViewById<SwipeLayout>(ViewIds.swipe_root).apply { removeSwipeListener(swipeListener); addSwipeListener(swipeListener) }

            // Cancelling a job that never started just keeps it from running. A running job is
            // cancelled at its await.
            ticketJob?.cancel()
            // Started lazily: only once the row is swiped open (or already is).
            ticketJob = GlobalScope.launch(Dispatchers.Main, CoroutineStart.LAZY) {
                // A null suggestion is treated as unknown availability, so the row shows the
                // load-error message.
                val ticketSuggestionState: TicketSuggestionState = journeyResultItem.lazyTicketSuggestion.await() ?: TicketSuggestionState.UnknownAvailability
                when (ticketSuggestionState) {
                    is TicketSuggestionState.TicketsAvailable -> {
                        itemView.findViewById<ProgressBar>(ViewIds.buy_suggestions_progress).visibility = View.INVISIBLE
                        itemView.findViewById<Button>(ViewIds.buy_adult_button).visibility = View.VISIBLE
                        itemView.findViewById<Button>(ViewIds.buy_youth_button).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(ViewIds.no_tickets_message).visibility = View.INVISIBLE
                        // Closing the swipe layout hides the ticket area before the purchase
                        // callback runs. The callback receives true for the adult button and false
                        // for the youth button.
                        itemView.findViewById<Button>(ViewIds.buy_adult_button).setOnClickListener {
                            itemView.findViewById<SwipeLayout>(ViewIds.swipe_root).close()
                            ticketSuggestionState.onBuyTicketPressed(true)
                        }
                        itemView.findViewById<Button>(ViewIds.buy_youth_button).setOnClickListener {
                            itemView.findViewById<SwipeLayout>(ViewIds.swipe_root).close()
                            ticketSuggestionState.onBuyTicketPressed(false)
                        }
                        itemView.findViewById<Button>(ViewIds.buy_adult_button).text = ticketSuggestionState.adultTextTwoline
                        itemView.findViewById<Button>(ViewIds.buy_youth_button).text = ticketSuggestionState.youthTextTwoline
                    }
                    is TicketSuggestionState.NoTicketAvailable -> {
                        itemView.findViewById<ProgressBar>(ViewIds.buy_suggestions_progress).visibility = View.INVISIBLE
                        itemView.findViewById<Button>(ViewIds.buy_adult_button).visibility = View.INVISIBLE
                        itemView.findViewById<Button>(ViewIds.buy_youth_button).visibility = View.INVISIBLE
                        itemView.findViewById<TextView>(ViewIds.no_tickets_message).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(ViewIds.no_tickets_message).setText(R.string.searchtrip_ticket_missing)
                    }
                    is TicketSuggestionState.UnknownAvailability -> {
                        itemView.findViewById<ProgressBar>(ViewIds.buy_suggestions_progress).visibility = View.INVISIBLE
                        itemView.findViewById<Button>(ViewIds.buy_adult_button).visibility = View.INVISIBLE
                        itemView.findViewById<Button>(ViewIds.buy_youth_button).visibility = View.INVISIBLE
                        itemView.findViewById<TextView>(ViewIds.no_tickets_message).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(ViewIds.no_tickets_message).setText(R.string.searchtrip_ticket_load_error)
                    }
                    is TicketSuggestionState.TicketsInPossession -> {}
                }
            }

            // Handles a row that is already open or opening when it is bound, since no new
            // onStartOpen would arrive to start this job.
            if (itemView.findViewById<SwipeLayout>(ViewIds.swipe_root).openStatus != SwipeLayout.Status.Close) {
                ticketJob?.start()
            }

        }
    }

    class HeaderViewHolder(itemView: View) : TripViewHolder(itemView) {

        fun setData(journeyHeaderItem: JourneyListItem.JourneyHeaderItem) {
            // The listener is set again on every bind so a reused header forwards clicks to its
            // current item.
            itemView.findViewById<Button>(ViewIds.load_earlier_button).setOnClickListener {
                journeyHeaderItem.onClick()
            }
        }

    }

    class TextViewHolder(itemView: View) : TripViewHolder(itemView) {

        fun setData(journeyTextItem: JourneyListItem.JourneyTextItem) {
            itemView.findViewById<TextView>(ViewIds.inline_text).text = journeyTextItem.message
            // textColor is used as a colour resource ID. Passing a null theme resolves it without
            // a theme.
            itemView.findViewById<TextView>(ViewIds.inline_text).setTextColor(
                    ResourcesCompat.getColor(itemView.resources, journeyTextItem.textColor, null))
        }
    }

    class LoadingViewHolder(itemView: View) : TripViewHolder(itemView) {

        fun setData(journeyLoadingItem: JourneyListItem.JourneyLoadingItem) {
            // This runs on every bind, that is, each time the loading row is bound as it comes
            // into view. A null callback is skipped.
            journeyLoadingItem.onReached?.invoke()
        }
    }

    class SubHeaderViewHolder(itemView: View) : TripViewHolder(itemView) {

        fun setData(journeySubHeaderItem: JourneyListItem.JourneySubHeaderItem) {
            itemView.findViewById<TextView>(ViewIds.sub_header_title).text = journeySubHeaderItem.title
        }
    }
}
