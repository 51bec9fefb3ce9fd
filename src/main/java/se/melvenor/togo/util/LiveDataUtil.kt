package se.melvenor.togo.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import livedata.observeWith

/** livedata.observeWith in the call form of the older screens. */
object LiveDataUtil {
    fun <T> observe(data: LiveData<T>, owner: LifecycleOwner, observer: Observer<T>) = data.observeWith(owner, observer)
}
