/*
 * Runs the trip-search time screen: a time and date readout, a segmented mode control and a
 * confirm button, all backed by SelectTimeViewModel. Clicks and mode changes go to the view model,
 * and three observers write its time text, date text and show-times flag back into the views.
 * Injection in onCreate must happen before selectTimeVM is first read, because its lazy
 * initializer needs viewModelFactory.
 */
package se.melvenor.togo.tripsearch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import se.melvenor.togo.R
import javax.inject.Inject
import se.melvenor.togo.core.ColorfulTopFragment
import se.melvenor.togo.util.LiveDataUtil
import se.melvenor.togo.view.ColorTheme
import se.melvenor.togo.view.SegmentedButton
import se.melvenor.togo.view.card.CardView
import se.melvenor.togo.view.visibilityOf

class SelectTimeFragment : ColorfulTopFragment<ViewBinding>() {

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Created on first access, which in this class happens in onViewCreated; reading it before
     * onCreate has injected the factory fails because viewModelFactory is lateinit.
     */
    val selectTimeVM by lazy { ViewModelProvider(this, viewModelFactory).get(SelectTimeViewModel::class.java) }

    private val timeObserver = Observer<String> {
        if (it != null) requireView().findViewById<TextView>(R.id.search_time_text).text = it
    }

    private val dateObserver = Observer<String> {
        if (it != null) requireView().findViewById<TextView>(R.id.search_date_text).text = it
    }

    /**
     * True shows the time and date titles and values and hides the artwork; false hides those four
     * views and shows the artwork in their place.
     */
    private val timesShownObserver = Observer<Boolean> {
        if (it != null) {
            requireView().findViewById<TextView>(R.id.search_time_title).visibility = visibilityOf(it)
            requireView().findViewById<TextView>(R.id.search_time_text).visibility = visibilityOf(it)
            requireView().findViewById<TextView>(R.id.search_date_title).visibility = visibilityOf(it)
            requireView().findViewById<TextView>(R.id.search_date_text).visibility = visibilityOf(it)
            requireView().findViewById<ImageView>(R.id.select_time_art).visibility = visibilityOf(!it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        daggerComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_search_time, container, false)

        configureTop(view, getString(R.string.searchtime_fragment_title), ColorTheme.BLUE)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.search_time_text).setOnClickListener {
            selectTimeVM.onTimeSelectionPressed()
        }

        requireView().findViewById<TextView>(R.id.search_date_text).setOnClickListener {
            selectTimeVM.onDateSelectionPressed()
        }

        requireView().findViewById<CardView>(R.id.confirm_button).setOnClickListener {
            selectTimeVM.onConfirmPressed()
        }

        // Each observer writes straight into the inflated views through requireView, so these
        // registrations must come after the view exists; the fragment itself is passed as the
        // owner.
        LiveDataUtil.observe(selectTimeVM.getSelectedTimeText(), this, timeObserver)
        LiveDataUtil.observe(selectTimeVM.getSelectedDateText(), this, dateObserver)
        LiveDataUtil.observe(selectTimeVM.getShowingTimes(), this, timesShownObserver)

        // The initial index is set before the listener is attached, so that assignment cannot
        // reach onModeChanged; the view model already holds the same index from its own init.
        requireView().findViewById<SegmentedButton>(R.id.mode_selection).selectedIndex = selectTimeVM.getInitialTimeModeIndex()
        requireView().findViewById<SegmentedButton>(R.id.mode_selection).selectionChangedListener = {
            selectTimeVM.onModeChanged(it)
        }

        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
