package se.melvenor.togo.network.plantripmodel

/**
 * A place with coordinates; either may be unknown (null), as on a Location.
 */
interface IHasLocation {
    val latitude: Double?
    val longitude: Double?
}
