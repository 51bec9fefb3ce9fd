package se.melvenor.togo.view

import android.app.Activity
import android.view.KeyEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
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
        button.selectionChangedListener = { selected += it }

        button.onKeyUp(KeyEvent.KEYCODE_ENTER, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        assertEquals("Time, Arrive", button.contentDescription)
        button.onKeyUp(KeyEvent.KEYCODE_SPACE, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SPACE))

        assertEquals(listOf(1, 0), selected)
        assertEquals("Depart", button.selectedText)
    }
}
