package se.melvenor.togo.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import javax.inject.Inject
import se.melvenor.togo.dependencyinjection.DaggerProvider
import se.melvenor.togo.dependencyinjection.ToGoComponent
import se.melvenor.togo.R
import se.melvenor.togo.ticket.TicketsRepository
import se.melvenor.togo.view.ColorTheme

abstract class ColorfulTopFragment<VB : ViewBinding>(
    inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB,
    destroyBinding: Boolean = true
) : ViewBindingFragment<VB>(inflate, destroyBinding) {

    /** For the screens that inflate their own view in onCreateView and have no binding. */
    constructor() : this({ _, _, _ -> throw UnsupportedOperationException("inflates its own view") })

    /** Set by the injectors of the screens (TicketsRepositoryInjector). */
    @Inject lateinit var ticketsRepository: TicketsRepository

    /**
     * Requires the application to implement DaggerProvider; otherwise the cast throws.
     */
    protected val daggerComponent: ToGoComponent
        get() = (requireActivity().application as DaggerProvider).component()

    /** Shows the screen's title in its header (layout colorful_top) in the colours of the theme. */
    fun configureTop(view: View, title: String, theme: ColorTheme) {
        view.findViewById<TextView>(R.id.top_title).apply {
            text = title
            setBackgroundResource(theme.getHeaderBackgroundRes())
        }
    }
}
