/*
 * Loads the user's purchases from ToGoApi and publishes them as a State through LiveData for the
 * screen to observe. Each reload first posts Loading. It then fetches on the IO dispatcher from a
 * scope on the main thread, and finally posts either Success or an Error that carries a message
 * and a text colour. The scope belongs to the view model and is cancelled in onCleared, which
 * drops any fetch still running.
 */
package se.melvenor.togo.history

import android.content.Context
import androidx.annotation.ColorRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import se.melvenor.togo.R
import se.melvenor.togo.network.ToGoApi
import se.melvenor.togo.network.model.Ticket
import se.melvenor.togo.user.UserRepository

/** The signed-in user's purchases, newest first, from the server; loaded at start and on reload. */
class PreviousPurchaseViewModel(
    private val context: Context,
    private val api: ToGoApi,
    private val userRepository: UserRepository
) : ViewModel() {

    private val scope = MainScope()

    sealed class State {
        object Loading : State()
        class Success(val items: List<Ticket>) : State()
        class Error(val message: CharSequence, @ColorRes val color: Int) : State()
    }

    private val stateData = MutableLiveData<State>()

    init {
        reload()
    }

    fun state(): LiveData<State> = stateData

    fun reload() {
        stateData.value = State.Loading
        scope.launch {
            val purchases = withContext(Dispatchers.IO) {
                // With no authorization, no call is made and the result is null. A thrown
                // exception or a missing body also becomes null.
                userRepository.authorization?.let { runCatching { api.getPurchases(it).execute().body() }.getOrNull() }
            }
            // Logged-out is checked before null, so a logged-out user gets that message rather
            // than the network error. An empty list becomes a grey Error, not an empty Success.
            stateData.value = when {
                userRepository.isLoggedOut() -> State.Error(context.getString(R.string.previous_purchases_logged_out), R.color.color_text_gray)
                purchases == null -> State.Error(context.getString(R.string.network_error), R.color.emergency_red)
                purchases.isEmpty() -> State.Error(context.getString(R.string.previous_purchases_empty), R.color.color_text_gray)
                else -> State.Success(purchases)
            }
        }
    }

    override fun onCleared() = scope.cancel()
}
