package se.melvenor.togo.view

import android.view.View

/**
 * VISIBLE for true, GONE for false.
 */
fun Boolean.toVisibility(): Int = if (this) View.VISIBLE else View.GONE

/** toVisibility in the call form of the older screens. */
fun visibilityOf(visible: Boolean): Int = visible.toVisibility()
