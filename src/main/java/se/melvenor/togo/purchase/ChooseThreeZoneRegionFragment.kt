/*
 * Lets the user pick a from and a to location with autocomplete, then confirms and starts a ticket
 * purchase for the region that the view model finds. User input goes one way: text changes, focus
 * changes and keyboard actions are forwarded to ChooseThreeZoneRegionViewModel. Results come back
 * the other way through LiveData observers, which set view visibility, fill the two adapters,
 * rewrite the text fields and open dialogs. The settingText flag is shared between the observers
 * and the input listeners, so that text written by the code is not sent back to the view model as
 * if the user had typed it. Injection in onCreate must run before the view model is first used.
 */
package se.melvenor.togo.purchase

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import se.melvenor.togo.R
import javax.inject.Inject
import se.melvenor.togo.core.ColorfulTopFragment
import se.melvenor.togo.network.model.TicketSpecification
import se.melvenor.togo.tripsearch.AutoCompleteTextfieldAction
import se.melvenor.togo.tripsearch.AutocompleteListItem
import se.melvenor.togo.tripsearch.FromTo
import se.melvenor.togo.tripsearch.SearchTextModification
import se.melvenor.togo.util.Event
import se.melvenor.togo.util.LiveDataUtil
import se.melvenor.togo.view.ColorTheme
import se.melvenor.togo.view.onTextChanged

class ChooseThreeZoneRegionFragment : ColorfulTopFragment<ViewBinding>() {
    /**
     * The lazy delegate reads viewModelFactory on first access. That property is lateinit, so
     * reading chooseRegionVM before inject() has run in onCreate throws.
     */
    private val chooseRegionVM by lazy { ViewModelProviders.of(this, viewModelFactory).get(ChooseThreeZoneRegionViewModel::class.java) }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must stay ahead of onCreateView, because that is where chooseRegionVM is first read
        // and the lazy view model is created.
        daggerComponent.inject(this)
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is inflated with a null parent, which is why the InflateParams warning is
        // suppressed. Layout params on the layout's root are therefore not resolved against the
        // container.
        val contentView = inflater.inflate(R.layout.fragment_choose_three_zone_region, null)

        configureTop(contentView, getString(R.string.chooseregion_fragmenttitle), ColorTheme.BLUE)
        contentView.findViewById<RecyclerView>(R.id.common_tickets_list).adapter = commonTicketsAdapter
        contentView.findViewById<RecyclerView>(R.id.autocomplete_list).adapter = autocompleteAdapter
        // Starting a drag on the autocomplete list hides the soft keyboard, so the keyboard does
        // not cover the suggestions.
        contentView.findViewById<RecyclerView>(R.id.autocomplete_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                    hideKeyboard()
            }
        })
        // Each edit sends the new text to the view model. The settingText check skips edits made
        // by searchTextObserver, so filling a field from code does not start a new autocomplete
        // query.
        contentView.findViewById<EditText>(R.id.from_edit_text).onTextChanged {
            if (!settingText)
                chooseRegionVM.updateAutoCompleteListFrom(it)
        }
        contentView.findViewById<EditText>(R.id.to_edit_text).onTextChanged {
            if (!settingText)
                chooseRegionVM.updateAutoCompleteListTo(it)
        }

        // Only IME_ACTION_NEXT is consumed by returning true. Any other action returns false, so
        // the EditText keeps its default handling.
        contentView.findViewById<EditText>(R.id.from_edit_text).setOnEditorActionListener { _, id, _ ->
            if (id == EditorInfo.IME_ACTION_NEXT) {
                chooseRegionVM.onFromEditorAction()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        contentView.findViewById<EditText>(R.id.to_edit_text).setOnEditorActionListener { _, id, _ ->
            if (id == EditorInfo.IME_ACTION_DONE) {
                chooseRegionVM.onToEditorAction()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        // When a field gains focus, autocomplete is queried again with that field's current text.
        // This switches the suggestions to the focused field even when nothing was typed.
        contentView.findViewById<EditText>(R.id.from_edit_text).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && !settingText) {
                val fromText = contentView.findViewById<EditText>(R.id.from_edit_text)
                chooseRegionVM.updateAutoCompleteListFrom(fromText.text.toString())
            }
        }
        contentView.findViewById<EditText>(R.id.to_edit_text).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && !settingText) {
                val toText = contentView.findViewById<EditText>(R.id.to_edit_text)
                chooseRegionVM.updateAutoCompleteListTo(toText.text.toString())
            }
        }

        // Both the view model's own text modifications and those from locationAutoComplete go to
        // the same searchTextObserver, so they share the settingText guard.
        LiveDataUtil.observe(chooseRegionVM.state, this, stateObserver)
        LiveDataUtil.observe(chooseRegionVM.searchTextModifications, this, searchTextObserver)
        LiveDataUtil.observe(chooseRegionVM.locationAutoComplete.inputTextModificationEvents, this, searchTextObserver)
        LiveDataUtil.observe(chooseRegionVM.ticketSpecifications, this, ticketSpecificationObserver)
        LiveDataUtil.observe(chooseRegionVM.noTripFound, this, noTripFoundObserver)
        LiveDataUtil.observe(chooseRegionVM.locationAutoComplete.autoCompleteResults, this, autocompleteResultsObserver)
        LiveDataUtil.observe(chooseRegionVM.locationAutoComplete.fromTextfieldAction, this, fromTextfieldActionObserver)
        LiveDataUtil.observe(chooseRegionVM.locationAutoComplete.toTextfieldAction, this, toTextfieldActionObserver)

        // The fields are prefilled only when both the "from" and "to" arguments are present. If
        // either is missing, the search is reset instead.
        val from = arguments?.getString("from")
        val to = arguments?.getString("to")
        if (from == null || to == null)
            chooseRegionVM.resetSearch()
        else
            chooseRegionVM.setFromAndTo(from, to)

        return contentView
    }

    override fun onPause() {
        // The view model is paused before the superclass runs its own pause handling.
        chooseRegionVM.pause()
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These values place the refresh spinner below the top area. For example, a touchable size
        // of 48 px gives a start of 48 and an end of 144.
        val start = resources.getDimensionPixelSize(R.dimen.all_standard_touchable_size)
        val end = resources.getDimensionPixelSize(R.dimen.all_standard_touchable_size) * 3
        view.findViewById<SwipeRefreshLayout>(R.id.autocomplete_swipe).setProgressViewOffset(false, start, end)

        view.findViewById<SwipeRefreshLayout>(R.id.autocomplete_swipe).setOnRefreshListener {
            // refresh() returning false means no reload was started, so the spinner is stopped
            // here. Otherwise autocompleteResultsObserver stops it when the new results arrive.
            if (!chooseRegionVM.locationAutoComplete.refresh())
                view.findViewById<SwipeRefreshLayout>(R.id.autocomplete_swipe).isRefreshing = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Set while text is filled in programmatically, so that no autocomplete update is triggered
    private var settingText = false

    /**
     * Each state maps to the visibility of three views: the ticket list, the autocomplete area and
     * the progress bar. Only ResultsState passes data to an adapter, and it does so before the
     * list is shown. ErrorState shows the autocomplete area, so the user can swipe to retry.
     */
    private val stateObserver = Observer<ChooseThreeZoneRegionViewModel.ChooseRegionState> {
        when (it) {
            is ChooseThreeZoneRegionViewModel.ChooseRegionState.IdleState -> {
                view!!.findViewById<RecyclerView>(R.id.common_tickets_list).visibility = View.GONE
                view!!.findViewById<SwipeRefreshLayout>(R.id.autocomplete_swipe).visibility = View.GONE
                view!!.findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
            }
            is ChooseThreeZoneRegionViewModel.ChooseRegionState.ErrorState -> {
                view!!.findViewById<RecyclerView>(R.id.common_tickets_list).visibility = View.GONE
                view!!.findViewById<SwipeRefreshLayout>(R.id.autocomplete_swipe).visibility = View.VISIBLE
                view!!.findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
            }
            is ChooseThreeZoneRegionViewModel.ChooseRegionState.LoadingState -> {
                view!!.findViewById<RecyclerView>(R.id.common_tickets_list).visibility = View.GONE
                view!!.findViewById<SwipeRefreshLayout>(R.id.autocomplete_swipe).visibility = View.GONE
                view!!.findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
            }
            is ChooseThreeZoneRegionViewModel.ChooseRegionState.ResultsState -> {
                commonTicketsAdapter.setData(it.results)
                view!!.findViewById<RecyclerView>(R.id.common_tickets_list).visibility = View.VISIBLE
                view!!.findViewById<SwipeRefreshLayout>(R.id.autocomplete_swipe).visibility = View.GONE
                view!!.findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
            }
        }
    }

    private val searchTextObserver = Observer<Event<SearchTextModification>> {
        // The flag is raised before any setText or requestFocus call, so the text and focus
        // listeners ignore these changes. It is lowered again whether or not the event was already
        // handled.
        settingText = true
        // getContentIfNotHandled gives the payload only once, so an event delivered again is not
        // applied twice. A null fromText or toText leaves that field unchanged.
        it?.getContentIfNotHandled()?.let {
            it.fromText?.let {
                view!!.findViewById<EditText>(R.id.from_edit_text).setText(it)
            }
            it.toText?.let {
                view!!.findViewById<EditText>(R.id.to_edit_text).setText(it)
            }
            when (it.textFocusOn) {
                FromTo.FROM -> view!!.findViewById<EditText>(R.id.from_edit_text).requestFocus()
                FromTo.TO -> view!!.findViewById<EditText>(R.id.to_edit_text).requestFocus()
                // A null focus target removes focus from both fields and hides the keyboard.
                null -> {
                    view!!.findViewById<EditText>(R.id.from_edit_text).clearFocus()
                    view!!.findViewById<EditText>(R.id.to_edit_text).clearFocus()
                    hideKeyboard()
                }
            }
        }
        settingText = false
    }

    private val autocompleteResultsObserver = Observer<List<AutocompleteListItem>> {
        if (it != null) {
            autocompleteAdapter.setData(it)
            view!!.findViewById<SwipeRefreshLayout>(R.id.autocomplete_swipe).isRefreshing = false
            // The list gets a white background only when its first item is an AutocompleteResult.
            // An empty list, or one that starts with any other item type, gets resource 0, which
            // clears the background.
            view!!.findViewById<RecyclerView>(R.id.autocomplete_list).setBackgroundResource(if (it.firstOrNull() !is AutocompleteListItem.AutocompleteResult) 0 else R.color.white)

            // The list scrolls to the top when a loading item is among the first three entries, so
            // the loading indicator is visible. For example, [result, loading, result] scrolls,
            // while a loading item in fourth place does not.
            if (it.take(3).any { it is AutocompleteListItem.AutocompleteLoadingItem }) {
                view!!.findViewById<RecyclerView>(R.id.autocomplete_list).scrollToPosition(0)
            }
        }
    }

    /**
     * A null action hides the from-field button. A non-null action shows it with the action's
     * icon, and the click listener is replaced on each emission, so only the latest action's
     * onClick runs.
     */
    private val fromTextfieldActionObserver = Observer<AutoCompleteTextfieldAction> { action ->
        val fromTextfieldImageButton = view!!.findViewById<ImageButton>(R.id.from_fill_my_location)
        if (action != null) {
            fromTextfieldImageButton.visibility = View.VISIBLE
            fromTextfieldImageButton.setImageResource(action.icon)
            fromTextfieldImageButton.setOnClickListener { action.onClick() }
        } else {
            fromTextfieldImageButton.visibility = View.GONE
        }
    }
    /**
     * This is the same logic as the from-field observer, applied to the to-field button.
     */
    private val toTextfieldActionObserver = Observer<AutoCompleteTextfieldAction> { action ->
        val toTextfieldImageButton = view!!.findViewById<ImageButton>(R.id.to_fill_my_location)
        if (action != null) {
            toTextfieldImageButton.visibility = View.VISIBLE
            toTextfieldImageButton.setImageResource(action.icon)
            toTextfieldImageButton.setOnClickListener { action.onClick() }
        } else {
            toTextfieldImageButton.visibility = View.GONE
        }
    }


    /**
     * Each new ticket specification opens a confirmation dialog. Both buttons close the dialog,
     * but only the positive button calls buyTicket with that specification.
     */
    private val ticketSpecificationObserver = Observer<Event<TicketSpecification>> {
        it?.let {
            it.getContentIfNotHandled()?.let {

                val builder = AlertDialog.Builder(context)
                builder.setTitle(getString(R.string.chooseregion_areyousuretitle))
                builder.setMessage(getString(R.string.chooseregion_areyousuremessage))
                builder.setNegativeButton(getString(R.string.all_cancel)) { di, _ ->
                    di.cancel()
                }
                builder.setPositiveButton(getString(R.string.all_continue)) { di, _ ->
                    di.cancel()
                    chooseRegionVM.buyTicket(it)
                }

                builder.create().show()
            }
        }
    }

    /**
     * Only an unhandled event stops the progress bar and shows the single-button dialog, so a
     * redelivered event opens no second dialog.
     */
    private val noTripFoundObserver = Observer<Event<Unit>> {
        if (it?.getContentIfNotHandled() != null) {
            view!!.findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE

            val builder = AlertDialog.Builder(context)
            builder.setTitle(getString(R.string.chooseregion_notripfoundtitle))
            builder.setMessage(getString(R.string.chooseregion_notripfoundmessage))
            builder.setNeutralButton(getString(R.string.all_ok)) { di, _ ->
                di.dismiss()
            }

            builder.create().show()
        }
    }

    /**
     * The keyboard is hidden using the window token of the fragment's view.
     */
    private fun hideKeyboard() {
        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view?.applicationWindowToken, InputMethodManager.RESULT_UNCHANGED_SHOWN)
    }

    /**
     * Both adapters are created with the fragment instance and are attached to their lists in
     * onCreateView.
     */
    private val commonTicketsAdapter = TicketsAdapter()
    private val autocompleteAdapter = ChooseRegionAutocompleteAdapter()

}
