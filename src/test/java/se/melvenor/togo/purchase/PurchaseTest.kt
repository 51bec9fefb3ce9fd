/*
 * Runs purchase flows end to end against the test server: suggestions, the product list, zone,
 * flex and event tickets, vouchers, a payment method switched off remotely, and the DibsFragment
 * payment window. openBuyTab creates a fresh signed-in account on the buy tab, and the other
 * helpers move between screens by clicking views and waiting for the fragment in the content view
 * to change. The payment window is never rendered. The test marks the server's payment paid when
 * needed, asks the window address for its redirect without following it, and hands that redirect
 * to the web view client as a navigation.
 */
package se.melvenor.togo.purchase

import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import se.melvenor.togo.AppTest
import se.melvenor.togo.R
import se.melvenor.togo.core.MainActivity
import se.melvenor.togo.network.model.LoginRequest
import se.melvenor.togo.network.model.Voucher
import se.melvenor.togo.view.SegmentedButton
import se.melvenor.togo.view.button.PrimaryButton
import standin.ToGoServer

class PurchaseTest : AppTest() {

    /**
     * Both are set by openBuyTab, which every test calls before it uses either one.
     */
    private lateinit var activity: MainActivity
    private lateinit var email: String

    private fun screen() = activity.supportFragmentManager.findFragmentById(android.R.id.content)

    /** Signed in, on the buy tab. */
    private fun openBuyTab() {
        // nanoTime makes each address unique, so accounts from different tests never clash.
        email = "buyer${System.nanoTime()}@example.com"
        server.accounts[email] = ToGoServer.Account(email, "secret")
        component.userRepository.acceptAgreement()
        component.userRepository.signIn(email, component.api.login(LoginRequest(email, "secret", component.userRepository.personId)).execute().body()!!)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.buyTicketEntryFragment
        // Waits for at least one suggestion row; a list that is not there yet counts as zero rows.
        waitUntil { activity.findViewById<ViewGroup>(R.id.suggestions_list)?.childCount ?: 0 > 0 }
    }

    private fun RecyclerView.rows(): List<TextView> {
        // A RecyclerView creates no child rows until it is measured and laid out, and the fixed
        // 1000 by 2000 bounds give room for the rows these tests expect. Each row is cast to
        // TextView, so a row of any other type throws.
        measure(0, 0); layout(0, 0, 1000, 2000)
        return (0 until childCount).map { getChildAt(it) as TextView }
    }

    private fun click(id: Int) = activity.findViewById<View>(id).performClick()

    /** From a suggestion of the buy tab to the payment window; its address is what the web view loads. */
    private fun openPaymentWindow(): String {
        // The suggestion is picked by its leading text, so its position in the list does not
        // matter.
        val suggestions = activity.findViewById<ViewGroup>(R.id.suggestions_list)
        (0 until suggestions.childCount).map { suggestions.getChildAt(it) as TextView }
            .first { it.text.startsWith("Single ticket, zone A") }.performClick()
        waitUntil { screen() is ChoosePaymentMethodFragment }
        click(R.id.button_card_payment)
        // The address is read only after the web view has started loading, which follows
        // DibsFragment being shown.
        waitUntil { screen() is DibsFragment && webView().url != null }
        return webView().url!!
    }

    private fun webView() = activity.findViewById<WebView>(R.id.dibs_webview)

    /** Plays the payment window: asks it where it ends (accept or decline) and hands that redirect to the screen. */
    private fun finishPaymentWindow(windowUrl: String) {
        // Redirects are not followed, so the Location header gives the place the window would send
        // the browser. The !! fails the test if no such header is sent, and use closes the
        // response.
        val redirect = OkHttpClient.Builder().followRedirects(false).build()
            .newCall(Request.Builder().url(windowUrl).build()).execute().use { it.header("Location")!! }
        navigateWebView(redirect)
    }

    /** Hands a page's navigation to url to the screen's web view client; true when the screen handled it. */
    private fun navigateWebView(url: String): Boolean {
        // A main-frame redirect with no gesture, as a page makes when it navigates by itself.
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // Calls the client that the fragment installed on the web view and returns its answer.
        return shadowOf(webView()).webViewClient.shouldOverrideUrlLoading(webView(), request)
    }

    private fun ticketsOnServer() = server.accounts[email]!!.tickets.map { it.productName }

    @Test
    fun aSuggestionPaidInThePaymentWindowShowsInTheTicketsTab() {
        openBuyTab()
        val window = openPaymentWindow()
        // The payment whose reference ends the window address is marked paid; single fails if no
        // payment matches or more than one does.
        server.payments.values.single { window.endsWith(it.reference) }.paid = true
        finishPaymentWindow(window)
        waitUntil { activity.findViewById<View>(R.id.ticket_list)?.isShown == true && activity.findViewById<ViewGroup>(R.id.ticket_list).childCount == 1 }
        assertEquals(listOf("Single ticket, zone A"), ticketsOnServer())
        assertEquals(null, component.userRepository.pendingPurchase)
    }

    @Test
    fun aDeclinedPaymentBuysNothingAndOpensANewWindow() {
        openBuyTab()
        val window = openPaymentWindow()
        // Without the paid mark, the window's redirect is the decline outcome.
        finishPaymentWindow(window)
        // A new window loads in the same fragment, so the address changes while the screen stays
        // DibsFragment.
        waitUntil { webView().url != window }
        assertEquals(activity.getString(R.string.payment_declined), ShadowToast.getTextOfLatestToast())
        assertTrue(screen() is DibsFragment)
        assertEquals(emptyList<String>(), ticketsOnServer())
    }

    @Test
    fun anIntentLinkInThePaymentWindowOpensNoComponentAndAMalformedOneIsIgnored() {
        openBuyTab()
        openPaymentWindow()
        // A link that names a component counts as handled, yet no activity is started.
        assertTrue(navigateWebView("intent:#Intent;component=se.melvenor.togo/.core.MainActivity;end"))
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        // A link without its end marker is also reported as handled.
        assertTrue(navigateWebView("intent:#Intent;S.x=y"))
    }

    @Test
    fun aMalformedIntentLinkInTheAddCardWindowIsIgnored() {
        openBuyTab()
        component.navigator.navigate(R.id.action_toAddCardWithDibs, true)
        waitUntil { screen() is AddCardWithDibsFragment }
        assertTrue(navigateWebView("intent:#Intent;S.x=y"))
    }

    @Test
    fun aSwitchedOffPaymentMethodIsGreyedAndDoesNothing() {
        // The pay_with_swish_enabled default is switched off before the tab opens, and the finally
        // block switches it back on for later tests.
        component.firebaseUtil.remoteConfig.setDefaultsAsync(mapOf("pay_with_swish_enabled" to false))
        try {
            openBuyTab()
            activity.findViewById<ViewGroup>(R.id.suggestions_list).getChildAt(0).performClick()
            waitUntil { screen() is ChoosePaymentMethodFragment }
            assertEquals(activity.getString(R.string.choosepayment_swish_disabled), activity.findViewById<TextView>(R.id.payment_notice_info_box).text)
            assertFalse(activity.findViewById<View>(R.id.button_swish_payment).hasOnClickListeners())
            // A switched-off method is drawn at half opacity and has no click listener.
            assertEquals(0.5f, activity.findViewById<View>(R.id.button_swish_payment).alpha)
        } finally {
            component.firebaseUtil.remoteConfig.setDefaultsAsync(mapOf("pay_with_swish_enabled" to true))
        }
    }

    @Test
    fun productListIsFilteredAndAProductGoesOnToPayment() {
        openBuyTab()
        click(R.id.buy_products)
        val list = { activity.findViewById<RecyclerView>(R.id.products_list) }
        // The unfiltered list holds four products; the filter text leaves only the one that
        // matches.
        waitUntil { list()?.rows()?.size == 4 }
        activity.findViewById<EditText>(R.id.product_filter_input).setText("24-hour")
        waitUntil { list().rows().size == 1 }
        list().rows().single().performClick()
        waitUntil { screen() is ChoosePaymentMethodFragment }
        // The router keeps the chosen product's specification for the payment step.
        assertEquals("day-zone-a", component.purchaseRouter.ticketSpecification!!.productId)
    }

    /** Chooses the place of the field by typing its start and tapping the suggestion. */
    private fun choose(field: Int, typed: String, place: String) {
        activity.findViewById<EditText>(field).apply { requestFocus(); setText(typed) }
        val list = { activity.findViewById<RecyclerView>(R.id.autocomplete_list) }
        waitUntil { list().rows().any { it.text == place } }
        list().rows().first { it.text == place }.performClick()
        // Idling the main looper runs the work the tap posted before the caller goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun zoneTicketFromMyLocationToATypedPlaceAsksBeforeBuying() {
        openBuyTab()
        click(R.id.buy_zone_ticket)
        waitUntil { screen() is ChooseThreeZoneRegionFragment }
        click(R.id.from_fill_my_location)
        waitUntil { activity.findViewById<EditText>(R.id.from_edit_text).text.toString() == "Central Station" }
        choose(R.id.to_edit_text, "uni", "University")
        val tickets = { activity.findViewById<RecyclerView>(R.id.common_tickets_list) }
        waitUntil { tickets().isShown && tickets().rows().isNotEmpty() }
        // Only one ticket covers both places, listed with its name and price.
        assertEquals(listOf("Single ticket, zones A+B · 52 kr"), tickets().rows().map { it.text.toString() })
        tickets().rows().single().performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Choosing the ticket first opens a confirmation alert, and its positive button leads on
        // to payment at the listed 52.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(R.string.chooseregion_areyousuretitle), shadowOf(dialog).title)
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { screen() is ChoosePaymentMethodFragment }
        assertEquals(52, component.purchaseRouter.price)
    }

    @Test
    fun placesWithNoCommonTicketShowTheNoTripDialog() {
        openBuyTab()
        click(R.id.buy_zone_ticket)
        waitUntil { screen() is ChooseThreeZoneRegionFragment }
        choose(R.id.from_edit_text, "Cen", "Central Station")
        choose(R.id.to_edit_text, "Air", "Airport")
        // With no common ticket, an alert opens and the ticket list stays hidden.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals(activity.getString(R.string.chooseregion_notripfoundtitle), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        assertFalse(activity.findViewById<View>(R.id.common_tickets_list).isShown)
    }

    private fun buyButtonText(id: Int) = activity.findViewById<PrimaryButton>(id)?.getButtonLabel()?.text?.toString()

    @Test
    fun aYouthFlexTicketFromTheBuyTabIsPaidAndShowsInTheTicketsTab() {
        openBuyTab()
        click(R.id.buy_flex_ticket)
        // The first price shown is 320; an enter key on the age selector switches it to 240.
        waitUntil { screen() is BuyFlexTicketFragment && buyButtonText(R.id.buy_button) == "Buy · 320 kr" }
        assertEquals("Flex ticket: 10 journeys in zone A within 30 days", activity.findViewById<TextView>(R.id.description_text).text)
        activity.findViewById<SegmentedButton>(R.id.age_type_selector).dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        assertEquals("Buy · 240 kr", buyButtonText(R.id.buy_button))
        click(R.id.buy_button)
        waitUntil { screen() is ChoosePaymentMethodFragment }
        click(R.id.button_card_payment)
        waitUntil { screen() is DibsFragment && webView().url != null }
        val window = webView().url!!
        // The same paid-window steps as in the suggestion test follow, and the server stores the
        // ticket at 240.
        server.payments.values.single { window.endsWith(it.reference) }.paid = true
        finishPaymentWindow(window)
        waitUntil { ticketsOnServer().isNotEmpty() }
        assertEquals(240, server.accounts[email]!!.tickets.single().price)
    }

    @Test
    fun theEventTicketIsOfferedInTheServersTextsAndColour() {
        openBuyTab()
        val button = { activity.findViewById<TextView>(R.id.buy_event_ticket) }
        // The button's text and the event screen's texts and logo colour come from the server, not
        // the app's resources.
        waitUntil { button().isShown }
        assertEquals("Summer festival ticket", button().text)
        button().performClick()
        waitUntil { screen() is BuyEventTicketFragment && buyButtonText(R.id.info_button) == "Buy · 60 kr" }
        assertEquals("Summer festival ticket", activity.findViewById<TextView>(R.id.title).text)
        assertEquals("Festival", activity.findViewById<TextView>(R.id.details_label).text)
        assertEquals("Valid from the start of the event until the end of the day.", activity.findViewById<TextView>(R.id.description).text)
        // The logo background must be a ColorDrawable; any other drawable type fails the cast.
        assertEquals(0xFF7B1FA2.toInt(), (activity.findViewById<View>(R.id.logo).background as ColorDrawable).color)
    }

    @Test
    fun anUnknownVoucherCodeBlocksTheBuyButton() {
        openBuyTab()
        // A voucher code that the server does not know is passed straight to the voucher screen.
        component.navigator.navigate(R.id.action_toVoucherPurchase, true, bundleOf("voucher" to Voucher("NOSUCHCODE")))
        // The buy button then shows the unknown-voucher text instead of a price, and it is
        // disabled.
        waitUntil { screen() is BuyFlexTicketFragment && buyButtonText(R.id.buy_button) == activity.getString(R.string.buyticket_voucher_unknown) }
        assertFalse(activity.findViewById<View>(R.id.buy_button).isEnabled)
    }
}
