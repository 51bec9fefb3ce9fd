/*
 * Writes a file where the old app kept its trip searches and runs ToGoApplication.onCreate again.
 * It then checks that the file has moved to the app's database path with its content unchanged.
 */
package se.melvenor.togo.migrate

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import se.melvenor.togo.AppTest
import se.melvenor.togo.ToGoApplication
import java.io.File

class FromXamarinUpgraderTest : AppTest() {

    @Test
    fun theOldAppsTripSearchesMoveToTheDatabasesAtStart() {
        val app = ApplicationProvider.getApplicationContext<ToGoApplication>()
        val oldFile = File(app.filesDir, "tripsearches.db3").apply { writeText("old trip searches") }

        app.onCreate()

        assertFalse(oldFile.exists())
        assertEquals("old trip searches", app.getDatabasePath("tripsearches").readText())
    }
}
