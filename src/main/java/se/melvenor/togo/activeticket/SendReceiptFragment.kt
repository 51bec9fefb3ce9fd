/*
 * Shows the send-receipt screen for one ticket and draws the state of a SendReceiptViewModel onto
 * it. onCreate passes the ticket id from the arguments to the view model. onCreateView subscribes
 * to state, input-error and announcement streams. onViewCreated restores a draft and sends text,
 * focus and button events back to the view model, whose state returns through renderState to
 * choose which views are shown.
 */
package se.melvenor.togo.activeticket

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import se.melvenor.togo.databinding.FragmentSendReceiptBinding
import se.melvenor.togo.view.toVisibility
import javax.inject.Inject
import se.melvenor.togo.R
import se.melvenor.togo.core.ColorfulTopFragment
import sendreceipt.SendReceiptState
import sendreceipt.SendReceiptViewModel

class SendReceiptFragment :
    ColorfulTopFragment<FragmentSendReceiptBinding>(FragmentSendReceiptBinding::inflate) {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val viewModel by lazy {
        ViewModelProvider(this, viewModelFactory)[SendReceiptViewModel::class.java]
    }

    private val stateObserver = Observer<SendReceiptState> { state -> renderState(state) }

    private val errorObserver = Observer<Int> {
        binding.input.setErrorMessage(it)
    }

    private val announcementObserver = Observer<Int> {
        // The announcement is the screen subtitle followed by the message resource, joined by a
        // full stop, so a screen reader hears the context first.
        val announce = "${getString(R.string.send_receipt_subtitle)}. ${getString(it)}"
        binding.input.announceForAccessibility(announce)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injecting first sets viewModelFactory before the lazy view model is first created
        // further down in this method.
        daggerComponent.inject(this)
        super.onCreate(savedInstanceState)

        val ticketId = arguments?.let {
            // Android 13 added the typed getSerializable overload; older versions use the untyped
            // one with a safe cast, which gives null for a value that is not a String.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getSerializable("ticket_id", String::class.java)
            } else {
                it.getSerializable("ticket_id") as? String
            }
        }
        // Missing arguments or a missing key leave the view model without a ticket id.
        ticketId?.let { viewModel.setTicketId(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)

        // Observing with viewLifecycleOwner removes these subscriptions when the view is destroyed
        // and adds them again for each new view.
        viewModel.state().observe(viewLifecycleOwner, stateObserver)
        viewModel.error().observe(viewLifecycleOwner, errorObserver)
        viewModel.announcement().observe(viewLifecycleOwner, announcementObserver)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val draft = viewModel.draftText().get()
        if (draft.isNotEmpty()) {
            binding.input.setText(draft)
        }

        with(binding) {
            input.onTextChangedToString { text ->
                viewModel.onTextChanged(text)
            }
            input.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) viewModel.onFocusLost()
            }
            sendButton.setOnClickListener { viewModel.onSend() }
            retryButton.setOnClickListener { viewModel.onRetry() }
        }
    }

    private fun renderState(state: SendReceiptState) {
        // The keyboard is hidden only for LOADING; other states leave it as it is.
        if (state == SendReceiptState.LOADING) {
            hideKeyboard()
        }

        // For example, LOADING keeps the input and loading view shown and hides the send button,
        // while SUCCESS and FAILURE hide the input and show only their own view.
        binding.input.visibility = (state == SendReceiptState.DEFAULT
                || state == SendReceiptState.LOADING).toVisibility()

        binding.sendButton.apply {
            // The send button stays enabled in LOADING and FAILURE even though it is shown only in
            // DEFAULT.
            isEnabled = state != SendReceiptState.SUCCESS
            visibility = (state == SendReceiptState.DEFAULT).toVisibility()
        }

        binding.loadingView.visibility = (state == SendReceiptState.LOADING).toVisibility()

        binding.successView.visibility = (state == SendReceiptState.SUCCESS).toVisibility()

        binding.failureView.visibility = (state == SendReceiptState.FAILURE).toVisibility()

        binding.retryButton.apply {
            // Retry is both shown and enabled only in FAILURE.
            isEnabled = state == SendReceiptState.FAILURE
            visibility = (state == SendReceiptState.FAILURE).toVisibility()
        }
    }

    private fun hideKeyboard() {
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view?.applicationWindowToken, 0)
    }
}
