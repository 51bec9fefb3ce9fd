/*
 * Drives the main screen: it passes on the Navigator's tab requests and keeps the drawer in step
 * with sign-in, fetching the account balance once signed in. Drawer clicks log an analytics event,
 * then open a screen through the Navigator or a page under webUrl. Work runs in a private
 * main-thread scope that onCleared cancels together with the sign-in observer.
 */
package se.melvenor.togo.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import se.melvenor.togo.R
import se.melvenor.togo.network.ToGoApi
import se.melvenor.togo.user.UserRepository
import se.melvenor.togo.util.AnalyticsUtil
import se.melvenor.togo.util.Event

/** The main screen: the tab to show and what the drawer shows for the user. */
class StartPageViewModel(
    private val navigator: Navigator,
    private val userRepository: UserRepository,
    private val analytics: AnalyticsUtil,
    private val api: ToGoApi,
    private val webUrl: String
) : ViewModel() {

    private val scope = MainScope()

    /**
     * balanceVisible is true only in the state built from a fetched account; the other states
     * leave balance null.
     */
    data class DrawerState(val email: String?, val balanceVisible: Boolean, val balance: String?, val loggedIn: Boolean)

    val selectedTab: LiveData<Event<StartPageTab>> = navigator.selectedTab

    /**
     * Starts from the sign-in state at construction, before the observer first fires.
     */
    private val drawer = MutableLiveData(currentDrawerState())
    val drawerState: LiveData<DrawerState> = drawer

    /** The drawer follows signing in and out; signed in, the balance is fetched from the server. */
    private val signInObserver = Observer<Boolean> {
        drawer.value = currentDrawerState()
        // Signed out, the drawer keeps the basic state and no request is made.
        val authorization = userRepository.authorization ?: return@Observer
        scope.launch {
            val account = withContext(Dispatchers.IO) {
                // Any exception or an empty body becomes null, and the drawer keeps the basic
                // state.
                runCatching { api.getAccount(authorization).execute().body() }.getOrNull()
            } ?: return@launch
            // Drops a late answer when the token changed or was cleared meanwhile; a balance of
            // 120 shows as "120 kr".
            if (userRepository.authorization == authorization) drawer.value = DrawerState(account.email, true, "${account.balance} kr", true)
        }
    }

    init {
        // observeForever, since a view model has no lifecycle owner; onCleared must remove it or
        // the repository keeps holding this model.
        userRepository.loggedIn.observeForever(signInObserver)
    }

    override fun onCleared() {
        scope.cancel()
        userRepository.loggedIn.removeObserver(signInObserver)
    }

    private fun currentDrawerState(): DrawerState {
        val loggedIn = !userRepository.isLoggedOut()
        return DrawerState(if (loggedIn) userRepository.email else null, false, null, loggedIn)
    }

    fun onVoucherClicked() = analytics.logEvent("menu_voucher").also { navigator.navigate(R.id.action_voucher, true) }

    fun onBonusCardClicked() = analytics.logEvent("menu_bonus_card").also { navigator.openUri(webUrl + "bonus-card") }

    fun onFeedbackClicked() = analytics.logEvent("menu_feedback").also { navigator.navigate(R.id.action_feedback, true) }

    fun onLendTicketClicked() = analytics.logEvent("menu_lend_ticket").also { navigator.openUri(webUrl + "lend-ticket") }

    fun onPreviousPurchasesClicked() = analytics.logEvent("menu_previous_purchases").also { navigator.navigate(R.id.action_previousPurchases, true) }

    fun onAboutClicked() = analytics.logEvent("menu_about").also { navigator.openUri(webUrl + "about") }

    fun onSettingsClicked() = analytics.logEvent("menu_settings").also { navigator.openUri(webUrl + "settings") }

    /** The server forgets the token, then the app signs out. */
    fun onLogoutClicked() {
        analytics.logEvent("menu_logout")
        val authorization = userRepository.authorization ?: return
        scope.launch {
            // A failed logout call is swallowed, so the app signs out whether or not the server
            // answered.
            withContext(Dispatchers.IO) { runCatching { api.logout(authorization).execute() } }
            userRepository.signOut()
        }
    }

    fun onLoginClicked() = analytics.logEvent("menu_login").also { navigator.navigate(R.id.action_login, true) }

    fun onSignupClicked() = analytics.logEvent("menu_signup").also { navigator.navigate(R.id.action_signup, true) }

    fun onVersionClicked() = analytics.logEvent("menu_version")
}
