/*
 * Checks that HeadsUpDisplay, given a started MainActivity as its context, shows a dialog whose
 * message view holds the requested string, and that the dialog then stops showing by itself.
 */
package se.melvenor.togo.core

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import se.melvenor.togo.AppTest
import se.melvenor.togo.R

class HeadsUpDisplayTest : AppTest() {

    @Test
    fun showsItsMessageForASecond() {
        // The agreement is accepted first, so the activity opens past the intro.
        component.userRepository.acceptAgreement()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        HeadsUpDisplay().apply { setContext(activity) }.show(R.string.all_ok, R.drawable.ic_confirm_stamp)

        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(activity.getString(R.string.all_ok), dialog.findViewById<TextView>(R.id.message).text.toString())
        waitUntil { !dialog.isShowing }
    }
}
