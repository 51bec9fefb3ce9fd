package se.melvenor.togo.network.model

import se.melvenor.togo.network.plantripmodel.LocationType

/** The location types of the old app's saved searches, by their stored number. */
enum class HafasLocationType(val typeId: Int, val asLocationType: LocationType?) {
    STOP_AREA(1, LocationType.STOP_AREA),
    ADDRESS(2, LocationType.ADDRESS),
    POINT_OF_INTEREST(4, LocationType.POINT_OF_INTEREST),
    MY_POSITION(8, LocationType.MY_POSITION)
}
