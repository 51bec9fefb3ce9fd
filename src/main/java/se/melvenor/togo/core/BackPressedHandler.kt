package se.melvenor.togo.core

/** A screen that takes the back press first; true when it handled it. */
interface BackPressedHandler {
    suspend fun onBackPressed(): Boolean
}
