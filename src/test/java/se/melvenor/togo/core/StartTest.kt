/*
 * Drives MainActivity under Robolectric through the first-start intro and agreement, the bottom
 * navigation tabs of StartPageFragment, the tickets tab, a stored pending purchase and the buy-tab
 * badge. Tests prepare the user repository and the test server first and then build a fresh
 * activity, because the activity reads that state as it starts. The helper screen returns the
 * fragment in the content view, tickets returns the names of the rendered ticket rows, and signIn
 * registers an account on the server and stores the token that login returns.
 */
package se.melvenor.togo.core

import android.app.ProgressDialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import se.melvenor.togo.AppTest
import se.melvenor.togo.R
import se.melvenor.togo.network.model.LoginRequest
import se.melvenor.togo.network.model.TicketSpecification
import se.melvenor.togo.purchase.PaymentMethod
import se.melvenor.togo.user.PendingPurchase
import standin.ToGoServer
import java.util.Date

class StartTest : AppTest() {

    private fun MainActivity.screen() = supportFragmentManager.findFragmentById(android.R.id.content)

    private fun MainActivity.tickets(): List<String> {
        // A missing list gives an empty result instead of failing, so waitUntil can poll before
        // the tickets tab is inflated.
        val list = findViewById<ViewGroup>(R.id.ticket_list) ?: return emptyList()
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.ticket_name).text.toString() }
    }

    private fun signIn(email: String) {
        // The account must exist on the server before login, with the same password in both
        // places; login also sends the repository's personId.
        server.accounts[email] = ToGoServer.Account(email, "secret")
        val token = component.api.login(LoginRequest(email, "secret", component.userRepository.personId)).execute().body()!!
        component.userRepository.signIn(email, token)
    }

    @Test
    fun firstStartLeadsThroughTheIntroToTheMainScreen() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val intro = activity.findViewById<View>(R.id.first_start_intro)
        waitUntil { intro.visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.first_start_logo).visibility)

        intro.performClick()
        waitUntil { activity.findViewById<View>(R.id.intro_continue) != null }
        activity.findViewById<View>(R.id.intro_continue).performClick()
        // The same button changes its label to the accept text on the next page, and the agreement
        // stays pending until that button is pressed.
        waitUntil { activity.findViewById<TextView>(R.id.intro_continue).text == activity.getString(R.string.intro_accept) }
        assertTrue(component.userRepository.isAgreementPending)
        activity.findViewById<View>(R.id.intro_continue).performClick()

        waitUntil { activity.screen() is StartPageFragment }
        assertFalse(component.userRepository.isAgreementPending)
        // the main screen's view is the first child of the content view, as StartPageFragment expects
        assertNotNull((activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)).findViewById(R.id.bottom_navigation))

        // A second activity goes straight to the start page, which shows that the accepted
        // agreement is remembered.
        val later = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { later.screen() is StartPageFragment }
    }

    @Test
    fun bottomNavigationSwitchesTabsAndTheTabSurvivesRecreation() {
        component.userRepository.acceptAgreement()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil { controller.get().findViewById<View>(R.id.ticket_list) != null }

        controller.get().findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.searchTripFragment
        // Tabs are child fragments tagged with their StartPageTab name, and leaving a tab detaches
        // it instead of removing it.
        waitUntil { controller.get().screen()!!.childFragmentManager.findFragmentByTag(StartPageTab.TRAVEL_PLANNING.name)?.isAdded == true }
        assertTrue(controller.get().screen()!!.childFragmentManager.findFragmentByTag(StartPageTab.TICKETS.name)!!.isDetached)

        // The selected item survives recreation, and switching back reattaches the tickets tab so
        // its list shows again.
        controller.recreate()
        waitUntil { controller.get().screen() is StartPageFragment }
        assertEquals(R.id.searchTripFragment, controller.get().findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId)
        controller.get().findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.ticketsFragment
        waitUntil { controller.get().findViewById<View>(R.id.ticket_list)?.isShown == true }
    }

    @Test
    fun ticketsTabListsTheSignedInUsersTickets() {
        component.userRepository.acceptAgreement()
        signIn("traveller@example.com")
        val product = TicketSpecification("day-zone-a", "24-hour ticket, zone A", 140, 105)
        // The purchase is made through the service before the activity exists, so the tab must
        // show it on its first load.
        assertNotNull(component.purchaseService.purchaseTicket(product, "ref-1", null, PaymentMethod.CREDIT_CARD, 140, null))

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { activity.tickets() == listOf("24-hour ticket, zone A") }
    }

    @Test
    fun aPendingPurchaseIsCompletedAtStartOnlyWhenYoungerThanFiveMinutes() {
        component.userRepository.acceptAgreement()
        signIn("pending@example.com")
        val product = TicketSpecification("single-zone-a", "Single ticket, zone A", 36, 27)
        // Builds a purchase dated minutesAgo minutes back; for example, 6 gives now minus 360000
        // ms, and the age goes into the reference so each reference differs.
        fun pending(minutesAgo: Int) = PendingPurchase(
            Date(System.currentTimeMillis() - minutesAgo * 60_000L), product, "ref-$minutesAgo", null, PaymentMethod.SWISH, 36, null
        )

        // Six minutes is past the limit, so the purchase is not completed: the tab stays empty and
        // the record is kept.
        component.userRepository.pendingPurchase = pending(6)
        val first = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { first.findViewById<View>(R.id.tickets_empty)?.isShown == true }
        assertNotNull(component.userRepository.pendingPurchase)

        // Four minutes is within the limit, so the start completes it, the ticket shows and the
        // record is cleared.
        component.userRepository.pendingPurchase = pending(4)
        val second = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { second.tickets() == listOf("Single ticket, zone A") }
        assertNull(component.userRepository.pendingPurchase)
    }

    @Test
    fun aFailedPendingPurchaseAtStartIsKeptAndItsDialogDismissed() {
        component.userRepository.acceptAgreement()
        signIn("failing@example.com")
        val pending = PendingPurchase(
            Date(), TicketSpecification("single-zone-a", "Single ticket, zone A", 36, 27), "ref-fail", null, PaymentMethod.SWISH, 36, null
        )
        component.userRepository.pendingPurchase = pending
        // The purchases path is made to fail, and the finally block removes the outage so later
        // tests meet a working server.
        server.outages["/api/purchases"] = 100
        try {
            Robolectric.buildActivity(MainActivity::class.java).setup()
            // A ProgressDialog appears while the purchase is attempted, and it must be dismissed
            // once the attempt fails.
            waitUntil { ShadowDialog.getLatestDialog() is ProgressDialog }
            waitUntil { !ShadowDialog.getLatestDialog().isShowing }
        } finally {
            server.outages.remove("/api/purchases")
        }
        assertEquals(pending.reference, component.userRepository.pendingPurchase?.reference)
    }

    @Test
    fun buyTabBadgeIsShownOnceToASignedInUserWithoutTickets() {
        component.userRepository.acceptAgreement()
        signIn("new@example.com")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val buyItem = activity.findViewById<ViewGroup>(R.id.buyTicketEntryFragment)
        // A signed-in user with no tickets gets a badge view inside the buy item.
        waitUntil { buyItem.findViewById<View>(R.id.badge) != null }

        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.buyTicketEntryFragment
        // Selecting the buy tab removes the badge at once, with no wait.
        assertNull(buyItem.findViewById(R.id.badge))

        val later = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { later.findViewById<View>(R.id.tickets_empty)?.isShown == true }
        // The badge does not come back in a later activity, even though the user still has no
        // tickets.
        assertNull(later.findViewById<ViewGroup>(R.id.buyTicketEntryFragment).findViewById(R.id.badge))
    }
}
