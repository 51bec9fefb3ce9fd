package se.melvenor.togo

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import androidx.test.core.app.ApplicationProvider
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.melvenor.togo.core.MainActivity
import se.melvenor.togo.dependencyinjection.ToGoComponent
import standin.ToGoServer
import java.time.Duration

/** Tests that start the app against the stand-in server on a free port of this machine. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
abstract class AppTest {

    val component: ToGoComponent
        get() = ApplicationProvider.getApplicationContext<ToGoApplication>().component()

    /** Runs the main thread until the condition holds; the app's background calls go on meanwhile. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met in time" }
            Thread.sleep(20)
        }
    }

    /** Starts the app past the agreement and opens a tab of the bottom navigation, until the view shownId shows. */
    fun openTab(menuItemId: Int, shownId: Int): MainActivity {
        component.userRepository.acceptAgreement()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { activity.findViewById<BottomNavigationView>(R.id.bottom_navigation) != null }
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = menuItemId
        waitUntil { activity.findViewById<View>(shownId)?.isShown == true }
        return activity
    }

    /** The rows that a list shows, and the texts of one view in each. */
    fun MainActivity.rows(list: Int): List<View> =
        findViewById<RecyclerView>(list)?.let { l -> (0 until l.childCount).map { l.getChildAt(it) } }.orEmpty()

    fun MainActivity.rowTexts(list: Int, id: Int) = rows(list).mapNotNull { it.findViewById<TextView>(id)?.text?.toString() }

    companion object {
        lateinit var server: ToGoServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = ToGoServer()
            System.setProperty(ToGoApplication.BASE_URL_PROPERTY, server.baseUrl)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.close()
    }
}
