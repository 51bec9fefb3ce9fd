/*
 * Shows the purchase screen for an event ticket on top of BuyTicketFragment, which inflates the
 * event ticket binding. Dagger fills the injected fields before the base onCreate runs. The view
 * model is then created lazily from the injected factory. When the view is built, the title,
 * description, details label, logo image and logo background come from
 * DynamicLocalizationsRepository. An adult/youth segmented control sends the chosen age type to
 * BuyEventTicketViewModel, and this screen adds no reaction of its own to state changes.
 */
package se.melvenor.togo.purchase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import javax.inject.Inject

import se.melvenor.togo.databinding.FragmentBuyeventticketBinding

import buyticket.BuyEventTicketViewModel
import buyticket.BuyTicketState

import se.melvenor.togo.R
import se.melvenor.togo.core.Navigator
import se.melvenor.togo.network.model.AgeType
import se.melvenor.togo.serverstatus.DynamicLocalizationsRepository

import widget.SegmentButton
import extensions.styleSubtitles

class BuyEventTicketFragment : BuyTicketFragment<FragmentBuyeventticketBinding>(
    FragmentBuyeventticketBinding::inflate
) {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var localizationsRepository: DynamicLocalizationsRepository

    @Inject
    lateinit var navigator: Navigator

    /**
     * Built on first access from viewModelFactory, so it must not be read before injection in
     * onCreate.
     */
    override val viewModel by lazy {
        ViewModelProvider(
            this,
            viewModelFactory
        ).get(BuyEventTicketViewModel::class.java)
    }

    /**
     * An empty observer, so BuyTicketState changes trigger nothing specific to this screen.
     */
    private val stateObserver = Observer<BuyTicketState> { }

    override fun getStateObserver(): Observer<BuyTicketState> = stateObserver

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs first so that viewModelFactory, and through it the lazy viewModel, is
        // ready for anything the base onCreate does.
        daggerComponent.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base call inflates the view, and the binding used below depends on that.
        val v = super.onCreateView(inflater, container, savedInstanceState)

        // Points the base class's message view and action button at the info button and its label.
        messageView = binding.infoButton.getButtonLabel()
        actionButton = binding.infoButton
        binding.agetypeDetailsSubtitle.styleSubtitles(binding.agetypeDetails)

        // The background is changed only when the repository returns a colour, which is converted
        // to the Int that setBackgroundColor takes.
        localizationsRepository.getEventTicketBgColor()?.let {
            binding.logo.setBackgroundColor(it.toInt())
        }

        binding.agetypeDetailsSubtitle.styleSubtitles(binding.agetypeDetails)

        return v
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.apply {
            // Both listeners call setAdult(pos == 0), so adult is set only when the reported
            // position is 0.
            agetypeSegmentedControl.setButtons(listOf(
                SegmentButton(
                    R.id.segment_adult,
                    resources.getString(R.string.adult_button),
                    listener = { pos ->
                    viewModel.setAdult(pos == 0)
                }), SegmentButton(
                    R.id.segment_youth,
                    resources.getString(
                        R.string.youth_button
                    ),
                    resources.getString(
                        R.string.youth_button_sub
                    ),
                    listener = { pos ->
                        viewModel.setAdult(pos == 0)
                    }
                ))
            )
            // Restores the selection from the view model: YOUTH selects index 1, and every other
            // age type selects index 0, the adult segment.
            agetypeSegmentedControl.selectSegment(if (viewModel.ageType == AgeType.YOUTH) 1 else 0)

            // Labels
            title.text = localizationsRepository.getLocalizedString(R.string.dynamic_event_ticket_title)

            // Fills the format resource with two localized fragments as its arguments.
            description.text = getString(R.string.dynamic_event_ticket_description,
                localizationsRepository.getLocalizedString(R.string.dynamic_event_ticket_description_from),
                localizationsRepository.getLocalizedString(R.string.dynamic_event_ticket_description_to)
            )

            detailsLabel.text = localizationsRepository.getLocalizedString(R.string.dynamic_event_ticket_details_label)

            // Logo
            logo.setImageBitmap(localizationsRepository.getEventTicketLogo())
        }

        // The base onViewCreated runs only after the binding has been populated.
        super.onViewCreated(view, savedInstanceState)
    }
}
