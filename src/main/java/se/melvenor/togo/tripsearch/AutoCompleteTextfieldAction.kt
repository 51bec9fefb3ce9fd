package se.melvenor.togo.tripsearch

/**
 * Carries only the callback to run when the action is clicked.
 */
internal class AutoCompleteTextfieldAction(val onClick: () -> Unit)
