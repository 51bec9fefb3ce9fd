package se.melvenor.togo.core

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import se.melvenor.togo.R
import se.melvenor.togo.account.LoginFragment
import se.melvenor.togo.account.LorroviaFragment
import se.melvenor.togo.account.SignupFragment
import se.melvenor.togo.account.SuccessfulSignupFragment
import se.melvenor.togo.account.VoucherFragment
import se.melvenor.togo.activeticket.SendReceiptFragment
import se.melvenor.togo.agreement.IntroFragment
import se.melvenor.togo.purchase.AddCardWithDibsFragment
import se.melvenor.togo.purchase.BuyEventTicketFragment
import se.melvenor.togo.purchase.BuyFlexTicketFragment
import se.melvenor.togo.purchase.ChoosePaymentMethodFragment
import se.melvenor.togo.purchase.ChooseThreeZoneProductFragment
import se.melvenor.togo.purchase.ChooseThreeZoneRegionFragment
import se.melvenor.togo.purchase.DibsFragment
import se.melvenor.togo.history.PreviousPurchaseFragment
import se.melvenor.togo.util.Event
import se.melvenor.togo.tripsearch.SelectTimeFragment
import se.melvenor.togo.tripsearch.SearchTripFiltersFragment
import se.melvenor.togo.tripsearch.SearchTripFiltersHelpFragment
import se.melvenor.togo.tripsearch.SearchViaStopFragment
import se.melvenor.togo.tripsearch.TripDetailsFragment
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import kotlin.coroutines.resume
import se.melvenor.togo.tripsearch.LiveMapFragment
import se.melvenor.togo.tripsearch.SearchOnMapFragment

/** Moves between the screens of the one activity; the screens fill its content view, one at a time. */
class Navigator {

    private var activity: MainActivity? = null

    private val tabSelection = MutableLiveData<Event<StartPageTab>>()

    /** The tab that the main screen is asked to show. */
    val selectedTab: LiveData<Event<StartPageTab>> = tabSelection

    fun attach(mainActivity: MainActivity) {
        activity = mainActivity
    }

    fun detach(mainActivity: MainActivity) {
        if (activity === mainActivity) activity = null
    }

    private val fragmentManager: FragmentManager?
        get() = activity?.supportFragmentManager?.takeUnless { it.isStateSaved }

    private fun show(fragment: Fragment, addToBackStack: Boolean) {
        val manager = fragmentManager ?: return
        val transaction = manager.beginTransaction().replace(android.R.id.content, fragment)
        if (addToBackStack) transaction.addToBackStack(null)
        transaction.commit()
    }

    fun openMainScreen() {
        navigate(R.id.action_everythingElse, false)
    }

    fun showStartPage(tab: StartPageTab) {
        val manager = fragmentManager ?: return
        if (manager.findFragmentById(android.R.id.content) !is StartPageFragment || manager.backStackEntryCount > 0) {
            openMainScreen()
        }
        tabSelection.value = Event(tab)
    }

    /** Shows the screen of a navigation action, with args; with addToBackStack back returns here, else the way back is cleared. */
    fun navigate(actionId: Int, addToBackStack: Boolean, args: Bundle? = null) {
        val destination = destinations[actionId] ?: return
        if (!addToBackStack) fragmentManager?.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        show(destination().apply { args?.let { arguments = it } }, addToBackStack)
    }

    /** Shows the screen of a navigation action with its arguments, on top of this one. */
    fun navigate(actionId: Int, args: Bundle?, navOptions: Any?) {
        val destination = destinations[actionId] ?: return
        show(destination().apply { arguments = args }, true)
    }

    fun openUri(uri: String) {
        activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
    }

    /** Asks for a day between min and max (Stockholm time) in the platform's date picker; null when cancelled. */
    suspend fun selectDate(initial: Date?, min: Date, max: Date): Date? = suspendCancellableCoroutine { continuation ->
        val context = activity ?: return@suspendCancellableCoroutine continuation.resume(null)
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("Europe/Stockholm")).apply { time = initial ?: min }
        DatePickerDialog(context, { _, year, month, day ->
            calendar.set(year, month, day)
            if (continuation.isActive) continuation.resume(calendar.time)
        }, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]).apply {
            datePicker.minDate = min.time
            datePicker.maxDate = max.time
            setOnCancelListener { if (continuation.isActive) continuation.resume(null) }
            show()
        }
    }

    /** Asks for (hour, minute) in the platform's time picker; null when cancelled. */
    suspend fun selectTime(initial: Pair<Int, Int>): Pair<Int, Int>? = suspendCancellableCoroutine { continuation ->
        val context = activity ?: return@suspendCancellableCoroutine continuation.resume(null)
        TimePickerDialog(context, { _, hour, minute ->
            if (continuation.isActive) continuation.resume(hour to minute)
        }, initial.first, initial.second, true).apply {
            setOnCancelListener { if (continuation.isActive) continuation.resume(null) }
            show()
        }
    }

    /** Shows the place in the device's map app. */
    fun showLocationOnMap(latitude: Double, longitude: Double) {
        openUri("geo:$latitude,$longitude?q=$latitude,$longitude")
    }

    /** Shows the walk from one place to another in the device's map app. */
    fun showRoute(fromLatitude: Double, fromLongitude: Double, toLatitude: Double, toLongitude: Double) {
        openUri("https://maps.google.com/maps?saddr=$fromLatitude,$fromLongitude&daddr=$toLatitude,$toLongitude&dirflg=w")
    }

    fun navigateBack() {
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    /** The screens that navigation actions lead to, by action id. */
    private val destinations: Map<Int, () -> Fragment> = mapOf(
        R.id.action_everythingElse to ::StartPageFragment,
        R.id.action_firstStart_to_intro to { IntroFragment.newInstance(0) },
        R.id.action_firstStart_to_terms to { IntroFragment.newInstance(1) },
        R.id.action_toChooseThreeZoneRegion to ::ChooseThreeZoneRegionFragment,
        R.id.action_toChooseThreeZoneProduct to ::ChooseThreeZoneProductFragment,
        R.id.action_toChoosePaymentMethod to ::ChoosePaymentMethodFragment,
        R.id.action_toDibs to ::DibsFragment,
        R.id.action_toAddCardWithDibs to ::AddCardWithDibsFragment,
        R.id.action_toBuyFlexTicket to ::BuyFlexTicketFragment,
        R.id.action_toBuyEventTicket to ::BuyEventTicketFragment,
        // args: "voucher" (network.model.Voucher), checked by the server on the flex ticket screen
        R.id.action_toVoucherPurchase to ::BuyFlexTicketFragment,
        // args: "ticketSpecification", "adult" and "proceedToPurchase": a ticket chosen elsewhere goes on to payment
        R.id.action_toBuyTicketFragment to ::BuyFlexTicketFragment,
        R.id.action_login to ::LoginFragment,
        R.id.action_signup to ::SignupFragment,
        R.id.action_successfulSignup to ::SuccessfulSignupFragment,
        R.id.action_previousPurchases to ::PreviousPurchaseFragment,
        R.id.action_feedback to ::LorroviaFragment,
        R.id.action_voucher to ::VoucherFragment,
        R.id.action_sendReceipt to ::SendReceiptFragment,
        R.id.action_toSelectTimeFragment to ::SelectTimeFragment,
        R.id.action_toSearchTripFiltersFragment to ::SearchTripFiltersFragment,
        R.id.action_toSearchTripFiltersHelpFragment to ::SearchTripFiltersHelpFragment,
        R.id.action_toSearchViaStopFragment to ::SearchViaStopFragment,
        R.id.action_toTripDetailsFragment to ::TripDetailsFragment,
        R.id.action_toSearchOnMapFragment to ::SearchOnMapFragment,
        // args: "tripLeg", "originalPosition", "line", "invertColors" (TripDetailsViewModel)
        R.id.action_toLiveMapFragment to ::LiveMapFragment
    )
}
