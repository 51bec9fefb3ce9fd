/*
 * Base fragment for buying a ticket. At creation it copies the voucher, ticket specification and
 * traveller flag from its arguments into the view model, and may start the purchase at once. When
 * the view exists, it observes the view model's events through the subclass's observer and its UI
 * state through a private observer that updates the message, action button and progress view.
 * Subclasses must set actionButton before this onViewCreated runs, or the click listener is never
 * attached.
 */
package se.melvenor.togo.purchase

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBinding
import se.melvenor.togo.core.ColorfulTopFragment
import se.melvenor.togo.network.model.TicketSpecification
import se.melvenor.togo.network.model.Voucher
import se.melvenor.togo.view.button.PrimaryButton
import se.melvenor.togo.view.toVisibility
import ticketpurchase.BuyTicketViewModel
import ticketpurchase.PurchaseEvent
import ticketpurchase.PurchaseUiState

abstract class BuyTicketFragment<VB : ViewBinding>(inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB) :
    ColorfulTopFragment<VB>(inflate) {

    abstract val viewModel: BuyTicketViewModel

    protected var messageView: TextView? = null
    protected var actionButton: PrimaryButton? = null
    protected var progressView: View? = null

    protected abstract fun getStateObserver(): Observer<out PurchaseEvent>
    /**
     * Observes the view model's state only while the view lifecycle is active, because it is
     * registered in onViewCreated.
     */
    private val stateObserver = Observer<PurchaseUiState> {
        updateState(it)
    }

    private fun updateState(state: PurchaseUiState) {
        messageView?.text = state.message()
        actionButton?.isEnabled = state.actionEnabled()
        // Progress visibility follows whether the state has no message, so the message view and
        // progress view take turns.
        progressView?.visibility = (state.message() == null).toVisibility()
    }

    private fun onActionClicked(view: View) {
        viewModel.proceedToPurchase()
    }

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On API 33 and above the typed getSerializable is tried first. Below that, takeIf yields
        // null and only the deprecated untyped call runs, which the suppression covers. A missing
        // value or a value of the wrong type fails the is-check below, and the view model is left
        // unchanged.
        val voucher = arguments
            ?.takeIf { Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU }
            ?.getSerializable("voucher", Voucher::class.java)
            ?: arguments?.getSerializable("voucher")

        if (voucher is Voucher)
            viewModel.setVoucher(voucher)

        val ticketSpecification = arguments
            ?.takeIf { Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU }
            ?.getSerializable("ticketSpecification", TicketSpecification::class.java)
            ?: arguments?.getSerializable("ticketSpecification")

        if (ticketSpecification is TicketSpecification)
            viewModel.setTicketSpecification(ticketSpecification)
        // A ticket chosen elsewhere (a trip's suggestion) comes with its traveller: adult or youth.
        arguments?.takeIf { it.containsKey("adult") }?.let { viewModel.forAdult = it.getBoolean("adult") }
        // Runs after voucher and ticket specification are set, so the purchase starts with both in
        // place; a missing flag means no purchase, and a recreated fragment does not start it again.
        arguments?.getBoolean("proceedToPurchase", false)
            ?.let { proceed ->
                if (proceed && savedInstanceState == null) {
                    viewModel.proceedToPurchase()
                }
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast is needed because the subclass returns Observer<out PurchaseEvent>. Both
        // observers are bound to viewLifecycleOwner, so they are dropped when the view is
        // destroyed and added again if it is recreated.
        @Suppress("UNCHECKED_CAST") viewModel.events().observe(viewLifecycleOwner, getStateObserver() as Observer<PurchaseEvent>)
        viewModel.state().observe(viewLifecycleOwner, stateObserver)
        actionButton?.setOnClickListener(::onActionClicked)
        super.onViewCreated(view, savedInstanceState)
    }
}
