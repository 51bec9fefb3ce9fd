/*
 * Base fragment that shows the emergency display while its view exists, each time the handler
 * reports a non-null notice. The displayer is built in onCreate on the child fragment manager. The
 * notice is observed from onCreateView with the view lifecycle, so emergencyHandler must be
 * assigned before the view is created.
 */
package se.melvenor.togo.purchase

import emergency.EmergencyDisplayer
import emergency.EmergencyNotice
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBinding
import se.melvenor.togo.core.ColorfulTopFragment
import se.melvenor.togo.serverstatus.EmergencyHandler

abstract class EmergencyDisplayingFragment<VB: ViewBinding>(inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB, cancellableTicketSelection: Boolean = true): ColorfulTopFragment<VB>(inflate, cancellableTicketSelection) {

    private lateinit var emergencyDisplayer: EmergencyDisplayer
    lateinit var emergencyHandler: EmergencyHandler

    private val alertObserver = Observer<EmergencyNotice?> {
        displayEmergency(it)
    }

    /**
     * A null notice is ignored, so this fragment only ever opens the display and never closes it.
     */
    private fun displayEmergency(notice: EmergencyNotice?) {
        if (notice != null) {
            emergencyDisplayer.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        emergencyDisplayer = EmergencyDisplayer(childFragmentManager)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        emergencyHandler.notice().observe(viewLifecycleOwner, alertObserver)
        return view
    }
}
