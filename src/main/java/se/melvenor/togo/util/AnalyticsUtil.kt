package se.melvenor.togo.util

import android.util.Log

/** The app's analytics: each event goes to the log. */
class AnalyticsUtil {

    fun logEvent(name: String) {
        Log.i("Analytics", name)
    }
}
