/*
 * Tests how the app reacts to the server's status and texts. It covers an emergency that locks the
 * start page's drawer and blocks API calls, a deprecated app version, server texts that replace
 * resource strings, and retries of failing loads. Tests change the server's emergency,
 * compatibility and outage tables, and resetServer clears these after each test. The helpers find
 * the EmergencyDialog among the start page's child fragments and read the lock mode of the drawer
 * that forms the start page's root view.
 */
package se.melvenor.togo.serverstatus

import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import se.melvenor.togo.AppTest
import se.melvenor.togo.R
import se.melvenor.togo.core.MainActivity
import se.melvenor.togo.core.StartPageFragment
import se.melvenor.togo.network.EmergencyNetworkBlockInterceptor.EmergencyNetworkBlockException
import se.melvenor.togo.network.EndlessRetryManager
import se.melvenor.togo.network.model.CompabilityStatus
import standin.ToGoServer
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger

class ServerStatusTest : AppTest() {

    private fun MainActivity.startPage() = supportFragmentManager.findFragmentById(android.R.id.content) as? StartPageFragment

    private fun MainActivity.emergencyDialog() =
        startPage()?.childFragmentManager?.fragments?.filterIsInstance<EmergencyDialog>()?.firstOrNull()

    private fun MainActivity.drawerLockMode() = (startPage()!!.view as DrawerLayout).getDrawerLockMode(GravityCompat.START)

    @After
    fun resetServer() {
        server.emergency = null
        server.compatibility.clear()
        server.outages.clear()
    }

    @Test
    fun anEmergencyLocksTheDrawerAndShowsItsNoticeUntilItEnds() {
        // The emergency ends 600000 ms from now and carries an English message.
        server.emergency = ToGoServer.Emergency(Date(System.currentTimeMillis() + 600_000), mapOf("english" to "Storm: no trams today."))
        component.userRepository.acceptAgreement()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()

        waitUntil { activity.emergencyDialog()?.view?.findViewById<TextView>(R.id.emergency_message)?.text?.isNotEmpty() == true }
        val dialog = activity.emergencyDialog()!!
        // The user cannot dismiss the notice.
        assertFalse(dialog.isCancelable)
        assertTrue(dialog.requireView().findViewById<TextView>(R.id.emergency_message).text.startsWith("Storm: no trams today. "))
        // 600 seconds are left at the start, and loading takes some time, so the countdown must
        // lie between 500 and 600.
        assertTrue(dialog.requireView().findViewById<TextView>(R.id.countdown).text.toString().toInt() in 500..600)
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, activity.drawerLockMode())
        // no calls get through meanwhile
        assertThrows(EmergencyNetworkBlockException::class.java) { component.api.getSuggestions().execute() }

        // the emergency ends; coming back to the app, the status is asked again
        server.emergency = null
        // Once the new status arrives, the dialog closes, the drawer unlocks and calls reach the
        // server again, which answers 200.
        controller.pause().stop().start().resume()
        waitUntil { activity.emergencyDialog() == null }
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, activity.drawerLockMode())
        assertEquals(200, component.api.getSuggestions().execute().code())
    }

    @Test
    fun aDeprecatedAppVersionMakesNoMoreCalls() {
        val app = component.context
        // The server marks the app's own versionName as deprecated.
        server.compatibility[app.packageManager.getPackageInfo(app.packageName, 0).versionName!!] = "DEPRECATED"
        Robolectric.buildActivity(MainActivity::class.java).setup()

        // A deprecated version blocks calls even though no emergency is set.
        waitUntil { component.emergencyHandler.compatibility.value?.status == CompabilityStatus.DEPRECATED }
        assertNull(component.emergencyHandler.emergency.value)
        assertThrows(EmergencyNetworkBlockException::class.java) { component.api.getSuggestions().execute() }
    }

    @Test
    fun theServersTextsReplaceTheAppsOwn() {
        val repository = component.dynamicLocalizationsRepository
        // The repository loads in the background, and the timeout fails the test after ten seconds
        // instead of letting it hang.
        runBlocking { withTimeout(10_000) { repository.awaitJob() } }

        assertEquals("Summer festival ticket", repository.getLocalizedString(R.string.dynamic_event_ticket_title))
        assertEquals(Color.parseColor("#7B1FA2"), repository.getEventTicketBgColor())
        // a text that the server doesn't give stays the app's
        val app = component.context
        assertEquals(app.getString(R.string.dynamic_event_ticket_description_to),
            repository.getLocalizedString(R.string.dynamic_event_ticket_description_to))
    }

    @Test
    fun aFailingLoadIsRetriedUntilTheServerAnswers() {
        // The shared repository finishes first, so its load cannot use up outages meant for the
        // new one.
        runBlocking { withTimeout(10_000) { component.dynamicLocalizationsRepository.awaitJob() } }
        // The next two localization calls fail, and the count reaching 0 shows that both failures
        // were used.
        server.outages["/api/localizations"] = 2

        // A second repository built from the component's parts meets the outage on its first load
        // and has to retry.
        val repository = DynamicLocalizationsRepository(component.context.resources, component.api, component.endlessRetryManager)
        runBlocking { withTimeout(20_000) { repository.awaitJob() } }

        assertEquals(0, server.outages["/api/localizations"])
        assertEquals("Summer festival ticket", repository.getLocalizedString(R.string.dynamic_event_ticket_title))
    }

    @Test
    fun jobsThatKeepFailingAreRetriedNoMoreOnceTheActivityStops() {
        // A fresh manager whose activity callbacks are invoked by hand below.
        val manager = EndlessRetryManager(component.context.applicationContext as Application, MutableLiveData())
        val attempts = AtomicInteger()
        // each failed first attempt restarts the worker, and so do two activity starts, in quick succession
        repeat(5) { manager.doWithEndlessRetries<Unit> { attempts.incrementAndGet(); EndlessRetryManager.RetryResult.FAILURE to null } }
        Thread.sleep(300)
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        repeat(2) { manager.onActivityStarted(activity) }
        Thread.sleep(300)

        // After onActivityStopped, no job may run again: the count taken now must be the same 2.5
        // seconds later.
        manager.onActivityStopped(activity)
        val stoppedAt = attempts.get()
        Thread.sleep(2500)

        assertEquals(stoppedAt, attempts.get())
    }
}
