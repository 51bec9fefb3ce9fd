package se.melvenor.togo.tripsearch

import androidx.lifecycle.MutableLiveData
import se.melvenor.togo.account.TransferTime
import se.melvenor.togo.network.plantripmodel.Location

/** The choices of a trip search, shared by its screens: from, to, time and filters. */
class SearchTripFlow {

    val from = MutableLiveData<Location?>()
    val to = MutableLiveData<Location?>()
    private val searchTime = MutableLiveData<SearchTime?>()
    val transferTime = MutableLiveData(TransferTime.NORMAL)
    val walkToNearbyStops = MutableLiveData(false)
    val walkingTrips = MutableLiveData(false)
    val bikeTrips = MutableLiveData(false)
    val bikeRange = MutableLiveData(BikeRange.NORMAL)
    val bikeSpeed = MutableLiveData(BikeSpeed.NORMAL)

    fun getSearchTime(): MutableLiveData<SearchTime?> = searchTime
}
