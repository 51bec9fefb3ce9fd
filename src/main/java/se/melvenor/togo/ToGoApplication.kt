package se.melvenor.togo

import android.app.Application
import se.melvenor.togo.dependencyinjection.DaggerProvider
import se.melvenor.togo.dependencyinjection.ToGoComponent

/** Builds the one ToGoComponent. The server's address is the base_url setting, or the system property togo.baseUrl. */
class ToGoApplication : Application(), DaggerProvider {

    private val component by lazy {
        ToGoComponent(this, System.getProperty(BASE_URL_PROPERTY) ?: getString(R.string.base_url))
    }

    override fun component(): ToGoComponent = component

    override fun onCreate() {
        super.onCreate()
        component.fromXamarinUpgrader.upgradeIfNecessary()
    }

    companion object {
        const val BASE_URL_PROPERTY = "togo.baseUrl"
    }
}
