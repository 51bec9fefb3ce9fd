package se.melvenor.togo.serverstatus

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** The emergency that the server announces, null while there is none. */
class EmergencyHandler {

    private val current = MutableLiveData<Emergency?>(null)
    val emergency: LiveData<Emergency?> = current
}
