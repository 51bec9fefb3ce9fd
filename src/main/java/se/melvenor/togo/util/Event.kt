package se.melvenor.togo.util

/** A value that is handled once, for LiveData that carries one-off events (a tab to select, a message). */
open class Event<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): T? =
        if (hasBeenHandled) null else content.also { hasBeenHandled = true }

    fun peekContent(): T = content
}
