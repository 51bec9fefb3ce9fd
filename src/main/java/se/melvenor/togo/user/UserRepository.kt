package se.melvenor.togo.user

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import se.melvenor.togo.purchase.PaymentMethod
import se.melvenor.togo.authentication.OAuthTokenResponse
import java.util.Date
import java.util.UUID

/** What the app keeps about its user: the agreement, the sign-in, a pending purchase and a few flags. */
class UserRepository(context: Context, private val gson: Gson) {

    private val prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE)

    val isAgreementPending: Boolean
        get() = !prefs.getBoolean(AGREEMENT_ACCEPTED, false)

    fun acceptAgreement() {
        prefs.edit().putBoolean(AGREEMENT_ACCEPTED, true).apply()
    }

    /** The anonymous person this installation is, until the user signs in. */
    val personId: String
        get() = prefs.getString(PERSON_ID, null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString(PERSON_ID, it).apply() }

    val email: String?
        get() = prefs.getString(EMAIL, null)

    /** The Authorization header of the signed-in user, null when signed out. */
    val authorization: String?
        get() = prefs.getString(AUTHORIZATION, null)

    fun isLoggedOut(): Boolean = authorization == null

    private val signedIn = MutableLiveData(!isLoggedOut())

    /** Whether a user is signed in; changes with signIn and signOut. */
    val loggedIn: LiveData<Boolean> = signedIn

    fun isLoggedIn(): Boolean = !isLoggedOut()

    fun signIn(email: String, token: OAuthTokenResponse) {
        prefs.edit()
            .putString(EMAIL, email)
            .putString(AUTHORIZATION, token.authenticationHeader())
            .remove(TICKET_BADGE_SHOWN)
            .apply()
        signedIn.postValue(true)
    }

    fun signOut() {
        prefs.edit().remove(AUTHORIZATION).remove(LATEST_TICKET_EXPIRY).apply()
        signedIn.postValue(false)
    }

    var pendingPurchase: PendingPurchase?
        get() = prefs.getString(PENDING_PURCHASE, null)?.let { gson.fromJson(it, PendingPurchase::class.java) }
        set(value) {
            prefs.edit().putString(PENDING_PURCHASE, gson.toJson(value)).apply()
        }

    fun clearPendingPurchase() {
        prefs.edit().remove(PENDING_PURCHASE).apply()
    }

    var latestTicketExpiry: Date?
        get() = prefs.getLong(LATEST_TICKET_EXPIRY, 0L).takeIf { it > 0L }?.let(::Date)
        set(value) {
            prefs.edit().putLong(LATEST_TICKET_EXPIRY, value?.time ?: 0L).apply()
        }

    val ticketBadgeShown: Boolean
        get() = prefs.getBoolean(TICKET_BADGE_SHOWN, false)

    fun setTicketBadgeShown() {
        prefs.edit().putBoolean(TICKET_BADGE_SHOWN, true).apply()
    }

    // What the old app kept, moved in by FromXamarinUpgrader.
    fun setPersonId(personId: String?) = prefs.edit().putString(PERSON_ID, personId).apply()

    fun setAppId(appId: String?) = prefs.edit().putString(APP_ID, appId).apply()

    fun setDeviceId(deviceId: String) = prefs.edit().putString(DEVICE_ID, deviceId).apply()

    fun setAuthenticated(authenticated: Boolean) = prefs.edit().putBoolean(AUTHENTICATED, authenticated).apply()

    fun setSelectedPaymentMethod(method: PaymentMethod) = prefs.edit().putString(SELECTED_PAYMENT_METHOD, method.name).apply()

    fun setHasShownInstantTicketActivationDialog(shown: Boolean) =
        prefs.edit().putBoolean(INSTANT_TICKET_ACTIVATION_DIALOG_SHOWN, shown).apply()

    /** True the first time only: the live map's tooltip is shown once. */
    fun shouldShowLiveMapToolTip(): Boolean = firstTime(LIVE_MAP_TOOLTIP_SHOWN)

    /** True the first time only: the popup that no ticket can be bought for a trip is shown once. */
    fun shouldDisplayNoTicketPopup(): Boolean = firstTime(NO_TICKET_POPUP_SHOWN)

    private fun firstTime(key: String): Boolean = !prefs.getBoolean(key, false).also { prefs.edit().putBoolean(key, true).apply() }

    fun setLastEnteredEmailAddress(email: String) = prefs.edit().putString(LAST_ENTERED_EMAIL, email).apply()

    private companion object {
        const val AGREEMENT_ACCEPTED = "agreement_accepted"
        const val PERSON_ID = "person_id"
        const val EMAIL = "email"
        const val AUTHORIZATION = "authorization"
        const val PENDING_PURCHASE = "pending_purchase"
        const val LATEST_TICKET_EXPIRY = "latest_ticket_expiry"
        const val TICKET_BADGE_SHOWN = "ticket_badge_shown"
        const val APP_ID = "app_id"
        const val DEVICE_ID = "device_id"
        const val AUTHENTICATED = "authenticated"
        const val SELECTED_PAYMENT_METHOD = "selected_payment_method"
        const val INSTANT_TICKET_ACTIVATION_DIALOG_SHOWN = "instant_ticket_activation_dialog_shown"
        const val LAST_ENTERED_EMAIL = "last_entered_email"
        const val LIVE_MAP_TOOLTIP_SHOWN = "live_map_tooltip_shown"
        const val NO_TICKET_POPUP_SHOWN = "no_ticket_popup_shown"
    }
}
