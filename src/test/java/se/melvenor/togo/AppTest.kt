package se.melvenor.togo

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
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
