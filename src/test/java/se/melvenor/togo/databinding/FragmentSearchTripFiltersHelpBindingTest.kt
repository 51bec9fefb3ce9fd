/*
 * Inflates FragmentSearchTripFiltersHelpBinding into a plain activity and checks several things:
 * the root is attached to the parent, the bound views carry the expected text and positions, and a
 * resource id keeps its fixed value.
 */
package se.melvenor.togo.databinding

import android.app.Activity
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import se.melvenor.togo.R

/** The resources, the pinned ids and the class path, through a binding that names its ids by number. */
@RunWith(RobolectricTestRunner::class)
class FragmentSearchTripFiltersHelpBindingTest {

    @Test
    fun inflatesWithEveryViewFound() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The theme must be set before inflate, because views take their styled attributes from
        // the theme when they are created.
        activity.setTheme(R.style.Theme_ToGo)
        val parent = FrameLayout(activity)
        activity.setContentView(parent)

        val binding = FragmentSearchTripFiltersHelpBinding.inflate(activity.layoutInflater, parent, true)

        assertSame(binding.root, parent.getChildAt(0))
        assertEquals(activity.getString(R.string.filters_help_title_1), binding.section1Title.text.toString())
        // section7Text is expected as the second child of section7Layout, and contentLayout holds
        // seven children.
        assertSame(binding.section7Text, binding.section7Layout.getChildAt(1))
        assertEquals(7, binding.contentLayout.childCount)
        assertEquals(2131952010, R.string.emergency_default_message)
    }
}
