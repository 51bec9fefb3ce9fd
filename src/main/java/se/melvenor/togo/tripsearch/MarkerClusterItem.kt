/*
 * Wraps a location with its coordinates and title as an item the map clustering library can place,
 * while keeping the source location.
 */
package se.melvenor.togo.tripsearch

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

import se.melvenor.togo.network.plantripmodel.Location

class MarkerClusterItem(
    val latLng: LatLng,
    val markerTitle: String,
    val location: Location
) : ClusterItem {

    /**
     * Always empty, so these markers show no snippet.
     */
    override fun getSnippet() = ""

    override fun getTitle() = markerTitle

    override fun getPosition() = latLng
}
