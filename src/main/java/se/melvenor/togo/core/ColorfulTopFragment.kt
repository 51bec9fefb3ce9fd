package se.melvenor.togo.core

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import se.melvenor.togo.dependencyinjection.DaggerProvider as AppComponentProvider
import se.melvenor.togo.dependencyinjection.ToGoComponent

abstract class ColorfulTopFragment<VB : ViewBinding>(
    inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB,
    destroyBinding: Boolean = true
) : ViewBindingFragment<VB>(inflate, destroyBinding) {

    /**
     * Requires the application to implement AppComponentProvider; otherwise the cast throws.
     */
    protected val daggerComponent: ToGoComponent
        get() = (requireActivity().application as AppComponentProvider).component()
}
