/*
 * Renders clustered map items, giving each single item a stop pin or an address pin and attaching
 * the item to its marker. Both pin descriptors are built once at construction and reused for every
 * item. Groups of four or more items become one cluster marker, and smaller groups are drawn as
 * separate pins. Tagging the marker lets touch handling read the item back from the marker.
 */
package se.melvenor.togo.tripsearch

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import se.melvenor.togo.R

import se.melvenor.togo.network.plantripmodel.LocationType

class MarkerClusterRenderer<T: ClusterItem>(
    val context: Context,
    googleMap: GoogleMap,
    clusterManager: ClusterManager<T>
) : DefaultClusterRenderer<T>(context, googleMap, clusterManager) {

    /**
     * Built during construction, so context must already be usable when the renderer is created.
     */
    private var pinIcon = createPin(LocationType.ADDRESS)
    private var stopIcon = createPin(LocationType.STOP_AREA)

    override fun onBeforeClusterItemRendered(item: T, markerOptions: MarkerOptions) {
        super.onBeforeClusterItemRendered(item, markerOptions)
        (item as? MarkerClusterItem)?.let {
            // Every location type other than STOP_AREA gets the blue pin, not just ADDRESS.
            if (it.location.locationType == LocationType.STOP_AREA) {
                markerOptions.icon(stopIcon)
            } else {
                markerOptions.icon(pinIcon)
            }
        }
    }

    override fun onClusterItemRendered(clusterItem: T, marker: Marker) {
        super.onClusterItemRendered(clusterItem, marker)
        marker.tag = clusterItem
    }

    /**
     * Three nearby items stay as three pins; adding a fourth merges them into one cluster marker.
     */
    override fun shouldRenderAsCluster(cluster: Cluster<T>) = cluster.size >= 4

    private fun createPin(type: LocationType): BitmapDescriptor {
        val width = context.resources.getDimensionPixelSize(R.dimen.map_pin_width)
        val height = context.resources.getDimensionPixelSize(R.dimen.map_pin_height)

        val res = when (type) {
            LocationType.STOP_AREA -> R.drawable.ic_pin_stop
            else -> R.drawable.ic_pin_blue
        }

        val icon = BitmapLoader.load(context, res, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        // Scales the loaded drawable to fill the whole width by height box, with no padding.
        canvas.drawBitmap(icon, null, Rect(0, 0, width, height), paint)
        icon.recycle()
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }
}
