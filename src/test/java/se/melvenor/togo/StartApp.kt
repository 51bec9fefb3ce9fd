package se.melvenor.togo

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import se.melvenor.togo.core.MainActivity
import java.io.File

/**
 * The app's start (README): MainActivity under Robolectric against the stand-in server, going from the
 * first start through the intro to the main screen, with a screenshot of each under target/screens/.
 * Not one of the tests: run it with mvn test -Dtest=StartApp.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {

    private fun MainActivity.screenshot(name: String) {
        val root = window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png")
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { activity.findViewById<View>(R.id.first_start_intro)?.isShown == true }
        activity.screenshot("first-start")
        activity.findViewById<View>(R.id.first_start_skip).performClick()
        waitUntil { activity.findViewById<View>(R.id.intro_continue) != null }
        activity.screenshot("terms")
        activity.findViewById<View>(R.id.intro_continue).performClick()
        waitUntil { activity.findViewById<View>(R.id.ticket_list)?.isShown == true }
        activity.screenshot("main")
    }
}
