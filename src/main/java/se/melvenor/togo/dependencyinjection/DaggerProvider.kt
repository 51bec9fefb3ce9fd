package se.melvenor.togo.dependencyinjection

/** The application, which hands out the one ToGoComponent. */
interface DaggerProvider {
    fun component(): ToGoComponent

    fun provideComponent(): ToGoComponent = component()
}
