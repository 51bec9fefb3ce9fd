package se.melvenor.togo.tripsearch.database

import se.melvenor.togo.network.model.HafasLocationType
import se.melvenor.togo.network.plantripmodel.LocationType

// Property names match the JSON keys that Gson reads from the stored locations
class XamarinLocation(
    val Id: String?,
    val Lat: Double?,
    val Lon: Double?,
    val Type: Int,
    val Name: String
) {
    /**
     * Null when no HafasLocationType has a matching typeId, so the stored fromType or toType
     * column is then null.
     */
    val locationType: LocationType?
        get() {
            return HafasLocationType.values().find { it.typeId == Type }?.asLocationType
        }
}
