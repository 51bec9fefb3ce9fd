/*
 * Shows one journey in detail: its name, travel time and legs in a list, plus a ticket section
 * whose layout follows the current ticket state. onCreate injects the factory and passes the
 * Journey from the fragment arguments to the view model. Once the view exists, two observers on
 * the view model's LiveData fill in the views. Pulling to refresh asks the view model to reload,
 * and the details observer stops the spinner when new data arrives. The arrow button and the
 * ticket title both expand or collapse the ticket section.
 */
package se.melvenor.togo.tripsearch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.viewbinding.ViewBinding
import javax.inject.Inject
import se.melvenor.togo.R
import kotlinx.android.synthetic.main.fragment_trip_details.*
import kotlinx.android.synthetic.main.fragment_trip_details.view.*
import se.melvenor.togo.core.ColorfulTopFragment
import se.melvenor.togo.network.plantripmodel.Journey
import se.melvenor.togo.util.LiveDataUtil
import se.melvenor.togo.view.ColorTheme
import se.melvenor.togo.view.PopupConstraintLayout
import se.melvenor.togo.view.SpacingItemDecoration
import se.melvenor.togo.view.TicketItem

/**
 * Argument key under which the caller stores a serializable Journey; onCreate reads it back.
 */
const val ARGUMENT_JOURNEY = "journey"

class TripDetailsFragment : ColorfulTopFragment<ViewBinding>() {

    private val detailsAdapter = TripDetailsAdapter()

    /**
     * Built lazily on first use, so viewModelFactory must already be injected by then; onCreate
     * injects it before calling provideJourney.
     */
    private val detailsVM: TripDetailsViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(TripDetailsViewModel::class.java)
    }

    // Expands or collapses the buy buttons, or the owned tickets when no tickets are offered for sale
    private fun toggleBuyTicketButtons() {
        // The branch follows the current ticket state, not which views happen to be visible. For
        // example, in TicketsAvailable with the buy buttons GONE, one tap shows both buttons and
        // sets ic_arrow_collapsed; the next tap hides them again.
        if (detailsVM.ticketSuggestions.value is TicketSuggestionState.TicketsAvailable) {
            if (buy_adult_button.visibility == View.GONE) {
                buy_adult_button.visibility = View.VISIBLE
                buy_youth_button.visibility = View.VISIBLE

                toggle_collapse_button.setImageResource(R.drawable.ic_arrow_collapsed)
            } else {
                buy_adult_button.visibility = View.GONE
                buy_youth_button.visibility = View.GONE

                toggle_collapse_button.setImageResource(R.drawable.ic_arrow_expanded)
            }
        } else {
            if (tickets_in_possession.visibility == View.GONE) {
                tickets_in_possession.visibility = View.VISIBLE

                toggle_collapse_button.setImageResource(R.drawable.ic_arrow_collapsed)
            } else {
                tickets_in_possession.visibility = View.GONE

                toggle_collapse_button.setImageResource(R.drawable.ic_arrow_expanded)
            }
        }
    }

    private val detailsObserver = object: Observer<JourneyViewDetails> {
        override fun onChanged(details: JourneyViewDetails) {
            details?.let {
                trip_name_text.text = details.name
                travel_time_text.text = details.journeySubText
                detailsAdapter.setData(details.tripLegs)

                // Stops the refresh spinner started by the swipe listener, so it only clears once
                // new details have been delivered.
                details_swipe.isRefreshing = false
            }
        }
    }

    /**
     * Every branch sets the visibility of all six ticket views, so views left over from an earlier
     * state never stay on screen.
     */
    private val ticketSuggestionsObserver = object: Observer<TicketSuggestionState> {
        override fun onChanged(state: TicketSuggestionState) {
            if (state is TicketSuggestionState.TicketsAvailable) {
                recommended_ticket_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_enkelbiljett, 0, 0, 0)
                recommended_ticket_title.visibility = View.VISIBLE
                // The buy buttons start hidden, and the arrow starts as ic_arrow_expanded; the
                // user reveals them through toggleBuyTicketButtons.
                buy_adult_button.visibility = View.GONE
                buy_youth_button.visibility = View.GONE
                buy_adult_label.text = state.adultText
                buy_youth_label.text = state.youthText
                // true marks the adult ticket and false the youth ticket.
                buy_adult_button.setOnClickListener { state.onBuyTicketPressed(true) }
                buy_youth_button.setOnClickListener { state.onBuyTicketPressed(false) }
                tickets_in_possession.visibility = View.GONE
                toggle_collapse_button.visibility = View.VISIBLE
                no_ticket_text.visibility = View.GONE
                toggle_collapse_button.setImageResource(R.drawable.ic_arrow_expanded)
            } else if (state is TicketSuggestionState.NoTicketAvailable) {
                recommended_ticket_title.visibility = View.GONE
                buy_adult_button.visibility = View.GONE
                buy_youth_button.visibility = View.GONE
                tickets_in_possession.visibility = View.GONE
                toggle_collapse_button.visibility = View.GONE
                no_ticket_text.visibility = View.VISIBLE
                // The popup appears only when the state asks for it, and opens upward from
                // bottom_popup_space.
                if (state.displayPopup) {
                    root_view.show(
                        bottom_popup_space,
                        R.string.searchtrip_details_no_available_ticket_dialog,
                        PopupConstraintLayout.PopupDirection.UP
                    )
                }
            } else if (state is TicketSuggestionState.TicketsInPossession) {
                recommended_ticket_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                recommended_ticket_title.text = state.titleText
                recommended_ticket_title.visibility = View.VISIBLE
                buy_adult_button.visibility = View.GONE
                buy_youth_button.visibility = View.GONE
                toggle_collapse_button.visibility = View.VISIBLE
                no_ticket_text.visibility = View.GONE
                toggle_collapse_button.setImageResource(R.drawable.ic_arrow_expanded)
                tickets_in_possession.visibility = View.GONE
                // Clears old ticket views before rebuilding, so a repeated emission of this state
                // doesn't duplicate the cards.
                tickets_in_possession.removeAllViews()
                state.ticketsInPossession.iterator().forEach {
                    val ticketItem = TicketItem(requireContext())
                    ticketItem.bind(it.title, it.description, it.icon)
                    ticketItem.setBackgroundResource(R.drawable.item_box)
                    // Each card fills the width, with side margins on both sides and a bottom
                    // margin separating it from the next card.
                    val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    params.setMargins(
                        resources.getDimensionPixelSize(R.dimen.all_list_side_margin),
                        0,
                        resources.getDimensionPixelSize(R.dimen.all_list_side_margin),
                        resources.getDimensionPixelSize(R.dimen.all_card_standardmargin)
                    )
                    ticketItem.layoutParams = params
                    tickets_in_possession.addView(ticketItem)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        daggerComponent.inject(this)
        // A missing argument, or one that is not a Journey, is ignored, and the view model
        // receives no journey.
        arguments?.getSerializable(ARGUMENT_JOURNEY).let {
            if (it is Journey) {
                detailsVM.provideJourney(it)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_trip_details, container, false)

        // Top bar with an empty title and the bright gray theme.
        configureTop(view, "", ColorTheme.BRIGHTGRAY)

        view.details_list.adapter = detailsAdapter
        // Adds small_margin spacing between the trip legs.
        view.details_list.addItemDecoration(SpacingItemDecoration(resources.getDimensionPixelSize(R.dimen.small_margin)))

        return view
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subscribed here rather than in onCreate because both observers write straight into views
        // of this layout.
        LiveDataUtil.observe(detailsVM.tripDetailsItems, this, detailsObserver)
        LiveDataUtil.observe(detailsVM.ticketSuggestions, this, ticketSuggestionsObserver)
        // The refresh is marked finished in detailsObserver, not here.
        details_swipe.setOnRefreshListener { detailsVM.refreshDetails() }
        toggle_collapse_button.setOnClickListener { toggleBuyTicketButtons() }
        // The title acts as a second toggle target, next to the arrow button.
        recommended_ticket_title.setOnClickListener { toggleBuyTicketButtons() }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
    }

    /**
     * Set by daggerComponent.inject in onCreate, before anything reads it.
     */
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
}
