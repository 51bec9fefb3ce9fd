/*
 * Inflates a view binding through the inflate function passed to the constructor and exposes it as
 * binding from onCreateView until onDestroyView, where it is released unless destroyBinding is
 * false.
 */
package se.melvenor.togo.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

abstract class ViewBindingFragment<VB : ViewBinding>(
    private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB,
    private val destroyBinding: Boolean = true
) : Fragment() {

    private var _binding: VB? = null
    /**
     * Reading this before onCreateView, or after onDestroyView when destroyBinding is true, throws
     * NullPointerException.
     */
    val binding: VB get() = _binding!!
    var title: String? = null
        set(value) {
            (activity as? AppCompatActivity)?.supportActionBar?.setTitle(value)
            field = value
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root itself.
        _binding = inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (destroyBinding) {
            _binding = null
        }
    }
}
