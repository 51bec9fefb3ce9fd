/*
 * Holds one LiveData slot for an optional Location, unset until assigned.
 */
package se.melvenor.togo.tripsearch

import androidx.lifecycle.MutableLiveData
import se.melvenor.togo.network.plantripmodel.Location

class SearchTripFiltersFlow {

    val viaStopArea = MutableLiveData<Location?>()

}
