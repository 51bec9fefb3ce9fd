package se.melvenor.togo.network.plantripmodel

import java.io.Serializable

/**
 * Serializable so it can be passed in Bundle arguments.
 */
class StopArea (val gid: String, val name: String?, override val latitude: Double, override val longitude: Double) : Serializable,
    IHasLocation
