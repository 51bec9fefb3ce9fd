package emergency

import androidx.fragment.app.FragmentManager
import se.melvenor.togo.serverstatus.EmergencyDialog

/** Shows the emergency dialog in a screen's fragment manager, once: the dialog closes itself when the emergency ends. */
class EmergencyDisplayer(private val fragmentManager: FragmentManager) {

    fun show() {
        if (fragmentManager.findFragmentByTag(TAG) == null && !fragmentManager.isStateSaved) {
            EmergencyDialog().show(fragmentManager, TAG)
        }
    }

    private companion object {
        const val TAG = "emergency"
    }
}
