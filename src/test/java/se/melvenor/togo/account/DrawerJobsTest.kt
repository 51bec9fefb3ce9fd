/*
 * Drives the app's navigation drawer end to end under Robolectric against the ToGoServer that
 * AppTest starts. Tests check both what the screens show and what the server recorded. Most tests
 * first set up server state through the app's own component (accounts, sign-in, purchases), then
 * start MainActivity with the agreement accepted. Helpers open drawer items, read header texts and
 * search the shown view tree for a string. Screens load in the background, so each step waits with
 * waitUntil instead of asserting right after a click.
 */
package se.melvenor.togo.account

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import se.melvenor.togo.AppTest
import se.melvenor.togo.R
import se.melvenor.togo.purchase.BuyFlexTicketFragment
import se.melvenor.togo.core.MainActivity
import se.melvenor.togo.core.StartPageFragment
import se.melvenor.togo.history.PreviousPurchaseFragment
import se.melvenor.togo.network.model.LoginRequest
import se.melvenor.togo.network.model.TicketSpecification
import se.melvenor.togo.purchase.PaymentMethod
import se.melvenor.togo.view.TextInputView
import standin.ToGoServer

class DrawerJobsTest : AppTest() {

    /**
     * Lets a test pause and resume the same activity. It is set only by start, so reading it
     * before start throws.
     */
    private lateinit var controller: ActivityController<MainActivity>

    private fun start(): MainActivity {
        component.userRepository.acceptAgreement()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // Callers get the activity only once the content container holds the start page, so drawer
        // actions begin from the main screen.
        waitUntil { activity.screen() is StartPageFragment }
        return activity
    }

    /**
     * The screen is whichever fragment sits in the activity's root content container.
     */
    private fun MainActivity.screen() = supportFragmentManager.findFragmentById(android.R.id.content)

    private fun MainActivity.drawer() = findViewById<NavigationView>(R.id.drawer_all)

    /**
     * Runs the item's menu action directly, so the drawer does not have to be opened first.
     */
    private fun MainActivity.open(item: Int) = drawer().menu.performIdentifierAction(item, 0)

    /**
     * Header views live in the drawer's first header, not in the activity's content.
     */
    private fun MainActivity.header(id: Int) = drawer().getHeaderView(0).findViewById<TextView>(id)

    /** Whether a shown text view of the screen has this text. */
    private fun View.shows(text: String): Boolean = isShown && (this as? TextView)?.text?.toString() == text ||
        this is ViewGroup && (0 until childCount).any { getChildAt(it).shows(text) }

    /**
     * Resolves the string resource and searches only from the activity's content root, so text
     * inside a dialog window is not found here.
     */
    private fun MainActivity.shows(text: Int) = findViewById<View>(android.R.id.content).shows(getString(text))

    /**
     * Registers an account on the server with the fixed test password and an optional balance. It
     * replaces any account already stored under the same e-mail.
     */
    private fun account(email: String, balance: Int = 0) =
        ToGoServer.Account(email, "secret").also { it.balance = balance; server.accounts[email] = it }

    private fun signIn(email: String) {
        if (!server.accounts.containsKey(email)) account(email)
        // Logs in through the API client rather than the UI and stores the token, so the activity
        // starts already signed in. The !! fails the test if the server returns no body.
        val token = component.api.login(LoginRequest(email, "secret", component.userRepository.personId)).execute().body()!!
        component.userRepository.signIn(email, token)
    }

    private fun buy(productId: String, name: String, price: Int, reference: String) =
        component.purchaseService.purchaseTicket(TicketSpecification(productId, name, price, price), reference, null, PaymentMethod.CREDIT_CARD, price, null)!!

    private fun MainActivity.logIn(email: String, password: String) {
        open(R.id.drawer_login)
        // The log-in screen shows an intro dialog on arrival. Waiting for both keeps the next
        // assertion from reading the dialog too early.
        waitUntil { screen() is LoginFragment && ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("Log in to keep your tickets", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.firstText).text)
        findViewById<TextInputView>(R.id.edit_text_login_email).setText(email)
        // With only the e-mail filled in the button must stay disabled; it turns on once the
        // password is typed too.
        assertFalse(findViewById<View>(R.id.login_button).isEnabled)
        findViewById<TextInputView>(R.id.edit_text_login_password).setText(password)
        assertTrue(findViewById<View>(R.id.login_button).isEnabled)
        findViewById<View>(R.id.login_button).performClick()
    }

    @Test
    fun logInShowsTheServersMessageThenEmailBalanceAndLogOutInTheDrawer() {
        account("anna@example.com", balance = 120)
        val activity = start()
        assertTrue(activity.drawer().menu.findItem(R.id.drawer_login).isVisible)
        activity.logIn("anna@example.com", "secret")

        // The balance view turning visible marks that the account was fetched after log-in. The
        // account's balance of 120 is then expected as the header text shown below.
        waitUntil { activity.screen() is StartPageFragment && activity.header(R.id.drawer_account_balance).visibility == View.VISIBLE }
        assertEquals("anna@example.com", activity.header(R.id.drawer_email).text)
        assertEquals("120 kr", activity.header(R.id.drawer_account_balance).text)
        assertTrue(activity.drawer().menu.findItem(R.id.drawer_logout).isVisible)
        assertFalse(activity.drawer().menu.findItem(R.id.drawer_login).isVisible)
    }

    @Test
    fun logOutMakesTheServerForgetTheTokenAndTheDrawerChangesBack() {
        signIn("bo@example.com")
        // The token is saved before logging out so it can be tried afterwards. A 401 shows the
        // server no longer accepts it, not just that the app forgot it.
        val authorization = component.userRepository.authorization!!
        val activity = start()
        waitUntil { activity.header(R.id.drawer_email).text == "bo@example.com" }

        activity.open(R.id.drawer_logout)
        waitUntil { activity.drawer().menu.findItem(R.id.drawer_login).isVisible }
        assertFalse(activity.drawer().menu.findItem(R.id.drawer_logout).isVisible)
        assertEquals(View.GONE, activity.header(R.id.drawer_account_balance).visibility)
        assertEquals(401, component.api.getAccount(authorization).execute().code())
    }

    @Test
    fun signUpShowsTheSuccessAndContinuesToTheMainScreenSignedIn() {
        val activity = start()
        activity.open(R.id.drawer_signup)
        waitUntil { activity.screen() is SignupFragment }
        activity.findViewById<EditText>(R.id.signup_email).setText("new@example.com")
        activity.findViewById<EditText>(R.id.signup_password).setText("pw")
        activity.findViewById<View>(R.id.signup_button).performClick()

        waitUntil { activity.screen() is SuccessfulSignupFragment }
        // The server's own record proves the sign-up reached it with the typed password.
        assertEquals("pw", server.accounts["new@example.com"]!!.password)
        activity.findViewById<View>(R.id.continue_button).performClick()
        waitUntil { activity.screen() is StartPageFragment && activity.header(R.id.drawer_email).text == "new@example.com" }
    }

    @Test
    fun previousPurchasesListsTheUsersPurchasesAndPullToRefreshReloads() {
        signIn("cecilia@example.com")
        buy("single-zone-a", "Single ticket, zone A", 36, "p-1")
        val activity = start()
        activity.open(R.id.drawer_previous_purchase)
        waitUntil { activity.screen() is PreviousPurchaseFragment }
        val list = activity.findViewById<RecyclerView>(R.id.recycler)
        // One purchase exists so far, so the first load must show exactly one row.
        waitUntil { list.adapter!!.itemCount == 1 }

        buy("day-zone-a", "24-hour ticket, zone A", 140, "p-2")
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        // The refresh listener is read by reflection and called directly, since no swipe gesture
        // is simulated. This depends on SwipeRefreshLayout keeping it in a private field named
        // mListener.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The second purchase was made after the first load, so a count of 2 proves the list was
        // fetched again.
        waitUntil { list.adapter!!.itemCount == 2 && !swipe.isRefreshing }
    }

    @Test
    fun sendReceiptFromATicketInTheTicketsTab() {
        signIn("david@example.com")
        val ticket = buy("day-zone-a", "24-hour ticket, zone A", 140, "r-1")
        val activity = start()
        waitUntil { activity.findViewById<ViewGroup>(R.id.ticket_list)?.childCount == 1 }
        activity.findViewById<ViewGroup>(R.id.ticket_list).getChildAt(0).performClick()
        waitUntil { activity.screen() is se.melvenor.togo.activeticket.SendReceiptFragment }

        activity.findViewById<TextInputView>(R.id.input).setText("books@example.com")
        activity.findViewById<View>(R.id.send_button).performClick()
        waitUntil { activity.findViewById<View>(R.id.success_view).isShown }
        // The server keeps receipts as pairs of ticket id and address. Filtering by this ticket
        // expects exactly one send, to the typed address.
        assertEquals(listOf(ticket.id to "books@example.com"), server.receipts.filter { it.first == ticket.id })
    }

    @Test
    fun feedbackFormFromTheServerIsRatedSentAndOffersTheStore() {
        val activity = start()
        activity.open(R.id.drawer_feedback)
        waitUntil { activity.findViewById<View>(R.id.star_rating_bar) != null }
        assertTrue(activity.shows(R.string.drawer_feedback))
        // the app went to the background and came back: the form still closes when sent
        controller.pause().resume()
        (activity.findViewById<ViewGroup>(R.id.star_rating_bar).getChildAt(0) as RatingBar).rating = 5f
        // The rating is set after the pause and resume, so the submit below runs in the resumed
        // activity.
        activity.findViewById<EditText>(R.id.ub_form_comment).setText("Nice")
        activity.findViewById<View>(R.id.ub_form_submit).performClick()

        waitUntil { activity.screen() is StartPageFragment }
        // The server keeps each submitted form as a pair of form id and JSON answers. single fails
        // if this form was sent more than once or not at all.
        val answers = server.feedback.single { it.first == "FORM_ID_PLACEHOLDER" }.second
        assertEquals(5, answers["rating"].asInt)
        assertEquals("Nice", answers["comment"].asString)
        // After sending, the feedback form leaves a store-rating dialog fragment under this tag.
        // Its positive button must start a view intent for this app's store page.
        val store = activity.supportFragmentManager.findFragmentByTag("LORROVIA_PLAYSTORE_DIALOG") as DialogFragment
        (store.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets the work posted by the click run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("market://details?id=${activity.packageName}", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun voucherIsCheckedByTheServer() {
        val activity = start()
        activity.open(R.id.drawer_voucher)
        waitUntil { activity.screen() is VoucherFragment }
        fun check(code: String) {
            activity.findViewById<EditText>(R.id.voucher_code).setText(code)
            activity.findViewById<View>(R.id.voucher_button).performClick()
        }
        // The first three codes should each be refused with a different message. Only the last is
        // accepted and opens the flex ticket purchase.
        check("NOSUCHCODE")
        waitUntil { activity.shows(R.string.voucher_unknown) }
        check("USED2023")
        waitUntil { activity.shows(R.string.voucher_used) }
        check("OLDSPRING")
        waitUntil { activity.shows(R.string.voucher_expired) }
        check("welcome10")
        waitUntil { activity.screen() is BuyFlexTicketFragment }
    }

    @Test
    fun pagesOpenAtTheServersAddressAndCallSupportDials() {
        // The remote flag default is set before start, so the drawer is built with the bonus card
        // item shown.
        component.firebaseUtil.remoteConfig.setDefaultsAsync(mapOf("bonus_card_enabled" to true))
        val activity = start()
        for ((item, page) in listOf(R.id.drawer_about to "about", R.id.drawer_settings to "settings",
            R.id.drawer_lend_ticket to "lend-ticket", R.id.drawer_bonus_card to "bonus-card")) {
            assertTrue(activity.drawer().menu.findItem(item).isVisible)
            activity.open(item)
            val intent = shadowOf(activity).nextStartedActivity
            // Each page opens as an ACTION_VIEW intent at the server's base URL followed by the
            // page's path.
            assertEquals(Intent.ACTION_VIEW to server.baseUrl + page, intent.action to intent.dataString)
        }
        activity.open(R.id.drawer_phone)
        // The support item opens the dialer with the number from the string resource, without
        // calling it.
        assertEquals(Intent.ACTION_DIAL to activity.getString(R.string.main_supportphonenumber), shadowOf(activity).nextStartedActivity.let { it.action to it.dataString })
    }

    @Test
    fun theBonusCardIsHiddenWithoutItsRemoteFlag() {
        // With no bonus_card_enabled default set, the item stays hidden.
        assertFalse(start().drawer().menu.findItem(R.id.drawer_bonus_card).isVisible)
    }

    @Test
    fun wrongPasswordShowsTheFieldErrorAndStaysOnTheLogIn() {
        account("erik@example.com")
        val activity = start()
        activity.logIn("erik@example.com", "wrong")
        waitUntil { activity.shows(R.string.login_wrong_credentials) }
        assertTrue(activity.screen() is LoginFragment)
        // A refused log-in must leave no session behind as well as keep the screen.
        assertTrue(component.userRepository.isLoggedOut())
    }

    @Test
    fun aTakenEmailIsRefusedAtSignUp() {
        account("taken@example.com")
        val activity = start()
        activity.open(R.id.drawer_signup)
        waitUntil { activity.screen() is SignupFragment }
        activity.findViewById<EditText>(R.id.signup_email).setText("taken@example.com")
        activity.findViewById<EditText>(R.id.signup_password).setText("other")
        activity.findViewById<View>(R.id.signup_button).performClick()
        waitUntil { activity.shows(R.string.signup_email_in_use) }
        // The existing account keeps its password, so the refused sign-up changed nothing on the
        // server.
        assertEquals("secret", server.accounts["taken@example.com"]!!.password)
    }

    @Test
    fun aBadReceiptAddressIsRefusedAndAFailedSendCanBeRetried() {
        signIn("frida@example.com")
        val ticket = buy("single-zone-a", "Single ticket, zone A", 36, "r-2")
        val activity = start()
        waitUntil { activity.findViewById<ViewGroup>(R.id.ticket_list)?.childCount == 1 }
        activity.findViewById<ViewGroup>(R.id.ticket_list).getChildAt(0).performClick()
        waitUntil { activity.screen() is se.melvenor.togo.activeticket.SendReceiptFragment }

        val input = activity.findViewById<TextInputView>(R.id.input)
        input.setText("not an address")
        activity.findViewById<View>(R.id.send_button).performClick()
        // The address is checked on the click itself, so the error shows without waiting.
        assertTrue(activity.shows(R.string.login_email_invalid))

        // Logging the stored token out on the server makes the next send fail while the app still
        // holds that token, which brings up the retry button.
        component.api.logout(component.userRepository.authorization!!).execute()
        input.setText("frida@example.com")
        // Changing the text clears the field's error straight away.
        assertFalse(activity.shows(R.string.login_email_invalid))
        activity.findViewById<View>(R.id.send_button).performClick()
        waitUntil { activity.findViewById<View>(R.id.retry_button).isShown }
        // Signing in again stores a fresh token, so the retried send goes out authorized and
        // succeeds.
        signIn("frida@example.com")
        activity.findViewById<View>(R.id.retry_button).performClick()
        waitUntil { activity.findViewById<View>(R.id.success_view).isShown }
        assertEquals(listOf(ticket.id to "frida@example.com"), server.receipts.filter { it.first == ticket.id })
    }
}
