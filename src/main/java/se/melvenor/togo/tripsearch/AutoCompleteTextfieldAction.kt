package se.melvenor.togo.tripsearch

/**
 * The icon of a text field's button and the callback to run when it is clicked.
 */
internal class AutoCompleteTextfieldAction(@androidx.annotation.DrawableRes val icon: Int, val onClick: () -> Unit)
