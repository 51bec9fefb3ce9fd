package se.melvenor.togo.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import se.melvenor.togo.user.UserRepository
import se.melvenor.togo.util.AnalyticsUtil
import se.melvenor.togo.util.Event

/** The main screen: the tab to show and what the drawer shows for the user. */
class StartPageViewModel(
    private val navigator: Navigator,
    private val userRepository: UserRepository,
    private val analytics: AnalyticsUtil
) : ViewModel() {

    data class DrawerState(val email: String?, val balanceVisible: Boolean, val balance: String?, val loggedIn: Boolean)

    val selectedTab: LiveData<Event<StartPageTab>> = navigator.selectedTab

    private val drawer = MutableLiveData(currentDrawerState())
    val drawerState: LiveData<DrawerState> = drawer

    private fun currentDrawerState(): DrawerState {
        val loggedIn = !userRepository.isLoggedOut()
        return DrawerState(if (loggedIn) userRepository.email else null, false, null, loggedIn)
    }

    fun onVoucherClicked() = analytics.logEvent("menu_voucher")

    fun onBonusCardClicked() = analytics.logEvent("menu_bonus_card")

    fun onFeedbackClicked() = analytics.logEvent("menu_feedback")

    fun onLendTicketClicked() = analytics.logEvent("menu_lend_ticket")

    fun onPreviousPurchasesClicked() = analytics.logEvent("menu_previous_purchases")

    fun onAboutClicked() = analytics.logEvent("menu_about")

    fun onSettingsClicked() = analytics.logEvent("menu_settings")

    fun onLogoutClicked() = analytics.logEvent("menu_logout")

    fun onLoginClicked() = analytics.logEvent("menu_login")

    fun onSignupClicked() = analytics.logEvent("menu_signup")

    fun onVersionClicked() = analytics.logEvent("menu_version")
}
