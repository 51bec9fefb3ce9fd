/*
 * Shows the successful-signup screen. onCreate injects the navigator, and onCreateView lets the
 * base class inflate the binding. It then wires the continue button to navigate to
 * R.id.action_everythingElse.
 */
package se.melvenor.togo.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import se.melvenor.togo.databinding.FragmentSuccessfulSignupBinding

import javax.inject.Inject

import se.melvenor.togo.R
import se.melvenor.togo.core.ColorfulTopFragment
import se.melvenor.togo.core.Navigator

class SuccessfulSignupFragment : ColorfulTopFragment<FragmentSuccessfulSignupBinding>(
    SuccessfulSignupBindingInflater,
) {
    @Inject lateinit var navigator: Navigator

    /**
     * Uses the navigator of the fragment passed in and ignores view; the navigator is injected in
     * onCreate, before any click can occur.
     */
    private fun onContinueClicked(
        fragment: SuccessfulSignupFragment,
        view: View,
    ) {
        fragment.navigator.navigate(R.id.action_everythingElse, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        daggerComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The listener is set only after super.onCreateView, because binding is inflated inside
        // that call.
        binding.continueButton.setOnClickListener {
            onContinueClicked(
                this,
                it,
            )
        }

        return view
    }
}
