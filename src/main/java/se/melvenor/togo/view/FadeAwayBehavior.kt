/*
 * Fades a CoordinatorLayout child in step with how much of the AppBarLayout's scrollable part is
 * still on screen, and hides the child once that part is gone.
 */
package se.melvenor.togo.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.appbar.AppBarLayout

class FadeAwayBehavior : CoordinatorLayout.Behavior<View> {
    constructor() : super()
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private fun updateAlpha(parent: CoordinatorLayout, appBarLayout: AppBarLayout, child: View): Boolean {
        // Example: with measuredHeight 300 and totalScrollRange 200, headerHeight is 100. A bottom
        // of 200 gives a visible height of 100 and an alpha of 0.5. A bottom of 100 gives 0, and
        // the child becomes GONE.
        val headerHeight = appBarLayout.measuredHeight - appBarLayout.getTotalScrollRange()
        val visibleHeader = appBarLayout.getBottom() - headerHeight

        val alpha = visibleHeader.toFloat() / appBarLayout.getTotalScrollRange()

        child.alpha = alpha

        if (alpha <= 0) {
            child.visibility = View.GONE
        } else {
            child.visibility = View.VISIBLE
        }

        return true
    }

    /**
     * Returns false because only alpha and visibility change, not the child's size or position.
     * Any dependency other than an AppBarLayout throws.
     */
    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        if (dependency is AppBarLayout) {
            updateAlpha(parent, dependency, child)
            return false
        } else {
            throw RuntimeException("dependency must be an AppBarLayout")
        }
    }
}
