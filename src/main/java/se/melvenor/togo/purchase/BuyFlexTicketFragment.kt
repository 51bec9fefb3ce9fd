/*
 * Shows the screen for buying a flex ticket and sends the user's actions to an injected
 * BuyFlexTicketViewModel. The base class inflates the layout and hands it view model state through
 * the observer supplied here. updateState then copies that state into the description text and the
 * info section's visibility. Dagger injection must run in onCreate before the lazy view model or
 * any injected helper is used.
 */
package se.melvenor.togo.purchase

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.firebase.crashlytics.FirebaseCrashlytics

import se.melvenor.togo.R

import javax.inject.Inject

import viewmodel.BuyFlexTicketState
import viewmodel.BuyFlexTicketViewModel

import extensions.styleSubtitles
import se.melvenor.togo.view.toVisibility

import se.melvenor.togo.databinding.FragmentBuyflexticketBinding
import se.melvenor.togo.serverstatus.DynamicLocalizationsRepository
import se.melvenor.togo.user.UserRepository
import se.melvenor.togo.util.AnalyticsUtil
import se.melvenor.togo.util.FirebaseUtil
import se.melvenor.togo.view.ColorTheme

class BuyFlexTicketFragment :
    BuyTicketFragment<FragmentBuyflexticketBinding>(
        FragmentBuyflexticketBinding::inflate
    ) {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var userRepository: UserRepository

    @Inject
    lateinit var firebaseUtil: FirebaseUtil

    @Inject
    lateinit var analytics: AnalyticsUtil

    @Inject
    lateinit var dynamicLocalizationsRepository: DynamicLocalizationsRepository

    /**
     * This is lazy because viewModelFactory is only set by the injection in onCreate, so reading
     * viewModel any earlier would fail on the uninitialized lateinit.
     */
    override val viewModel by lazy {
        ViewModelProvider(
            this,
            viewModelFactory
        ).get(BuyFlexTicketViewModel::class.java)
    }

    private val stateChangeObserver = Observer<BuyFlexTicketState> {
        updateState(it)
    }

    override fun getStateObserver(): Observer<BuyFlexTicketState> =
        stateChangeObserver

    private fun onSubmitClick(view: View) {
        viewModel.submit()
    }

    private fun onInfoClick(view: View) {
        openInfoPage()
    }

    /**
     * A null state leaves the views unchanged. Otherwise, infoVisible is turned into a View
     * visibility constant for the info container.
     */
    private fun updateState(state: BuyFlexTicketState?) {
        state?.let {
            binding.descriptionText.text = it.text
            binding.infoContainer.visibility = it.infoVisible.toVisibility()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before the super call, so the injected fields are already set when the
        // base class runs its own creation code.
        daggerComponent.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base call inflates the layout through the binding inflater passed to the
        // constructor, so binding is only read after it. The base class gets the buy button, its
        // label and the progress view for its own use.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        messageView = binding.buyButton.getButtonLabel()
        actionButton = binding.buyButton
        progressView = binding.progressView
        configureTop(
            view!!,
            getString(R.string.buyticket_flex_title),
            ColorTheme.BLUE
        )
        binding.agetypeDetailsSubtitle.styleSubtitles(binding.agetypeDetails)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = with(binding) {
        submitButton.setOnClickListener { onSubmitClick(it) }
        // Only selector index 0 counts as adult. For example, index 1 calls
        // setAdultSelected(false).
        ageTypeSelector.selectionChangedListener = {
            viewModel.setAdultSelected(it == 0)
        }
        infoButton.setOnClickListener { onInfoClick(it) }

        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Opens the view model's info URL in whatever activity handles ACTION_VIEW, with a
     * "new_window" extra, and logs an analytics event first. If no activity can handle the URL,
     * the exception goes to Crashlytics instead of crashing the screen.
     */
    fun openInfoPage() {
        val uri = Uri.parse(viewModel.getInfoUrl())
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val bundle = Bundle()
        analytics.logEvent("purchase_flex_ticket_info_click")
        bundle.putBoolean("new_window", true)
        intent.putExtras(bundle)

        try {
            requireContext().startActivity(intent)
        } catch (exception: ActivityNotFoundException) {
            FirebaseCrashlytics.getInstance().recordException(exception)
        }
    }
}
