/*
 * Builds a SegmentedButton directly in a bare Robolectric activity from an attribute set, with no
 * app screen around it. One test drives key events and reads the listener and content description.
 * Another draws the button onto a Canvas subclass that records each text with its paint colour.
 * The last checks that back key events still finish the activity while the button holds focus.
 */
package se.melvenor.togo.view

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.view.KeyEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import se.melvenor.togo.R

/** Texts and title from the styleable; Enter moves to the next segment, wrapping, and tells the listener. */
@RunWith(RobolectricTestRunner::class)
class SegmentedButtonTest {

    @Test
    fun enterSelectsTheNextSegmentAndWraps() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.first_text, "Depart")
            .addAttribute(R.attr.second_text, "Arrive")
            .addAttribute(R.attr.title, "Time")
            .build()
        val button = SegmentedButton(activity, attrs)
        val selected = mutableListOf<Int>()
        // The listener receives each new index, so the list shows both the order and the number of
        // changes.
        button.selectionChangedListener = { selected += it }

        // Enter moves from segment 0 to 1; the content description joins the title and the
        // selected text with a comma.
        button.onKeyUp(KeyEvent.KEYCODE_ENTER, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        assertEquals("Time, Arrive", button.contentDescription)
        // Space also advances; from the last segment it wraps to 0, giving the list 1 then 0.
        button.onKeyUp(KeyEvent.KEYCODE_SPACE, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SPACE))

        assertEquals(listOf(1, 0), selected)
        assertEquals("Depart", button.selectedText)
    }

    @Test
    fun subTextsTakeTheLayoutsTextColour() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.first_text, "Adult")
            .addAttribute(R.attr.second_text, "Youth")
            .addAttribute(R.attr.second_subText, "7-19 years")
            .addAttribute(R.attr.textColor, "#ff123456")
            .build()
        val drawn = mutableListOf<Pair<String, Int>>()
        // Overriding drawText records every text with the paint colour at that moment, with no
        // bitmap needed.
        SegmentedButton(activity, attrs).draw(object : Canvas() {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
                drawn += text to paint.color
            }
        })

        // the first pass draws what the indicator doesn't cover, in the text colour
        assertEquals(Color.parseColor("#123456"), drawn.first { it.first == "7-19 years" }.second)
    }

    @Test
    fun theBackKeyStillReachesTheActivity() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val button = SegmentedButton(activity, Robolectric.buildAttributeSet()
            .addAttribute(R.attr.first_text, "Depart")
            .addAttribute(R.attr.second_text, "Arrive")
            .build())
        activity.setContentView(button)
        // Idling the main looper lets the content view attach, so requestFocus can succeed.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(button.requestFocus())

        // A full down and up pair goes through the activity while the button has focus; the back
        // key must still reach the activity.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))

        assertTrue(activity.isFinishing)
    }
}
