/*
 * A serializable stop area with coordinates; toLocation makes a STOP_AREA Location, using an empty
 * name when name is null.
 */
package se.melvenor.togo.network.plantripmodel

import java.io.Serializable

class StopArea (val gid: String, val name: String?, override val latitude: Double, override val longitude: Double) : Serializable,
    IHasLocation {
    val lat: Double get() = latitude
    val long: Double get() = longitude

    fun toLocation() = Location(gid, name ?: "", LocationType.STOP_AREA, latitude, longitude, null)
}
