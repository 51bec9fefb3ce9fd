/*
 * Hosts a feedback form on a colorful-top screen. After Dagger injection in onCreate, the view
 * model's visibility LiveData drive the top and bottom bars. onViewCreated asks Lorrovia to load a
 * form with the view model's parameters, passing this fragment as the callback. On success the
 * form's fragment fills the child container, and on failure the view model is told. While the
 * fragment is resumed, a main-thread scope collects the SDK's closing-form flow and forwards each
 * event to the view model.
 */
package se.melvenor.togo.account

import se.melvenor.togo.view.toVisibility

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.lorrovia.sdk.ubform.Lorrovia
import com.lorrovia.sdk.ubform.LorroviaFormCallback
import com.lorrovia.sdk.ubform.sdk.form.FormClient

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import kotlinx.coroutines.Dispatchers

import viewmodels.UsabillaViewModel

import se.melvenor.togo.databinding.FragmentUsabillaBinding

import se.melvenor.togo.R
import se.melvenor.togo.core.ColorfulTopFragment

class LorroviaFragment :
    ColorfulTopFragment<FragmentUsabillaBinding>(LorroviaBindingInflater),
    LorroviaFormCallback {
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Created lazily because viewModelFactory is only injected in onCreate; touching viewModel
     * earlier would throw for an uninitialized lateinit.
     */
    private val viewModel: UsabillaViewModel by lazy {
        ViewModelProvider(this, viewModelFactory)[UsabillaViewModel::class.java]
    }

    /**
     * Hide/Show the bottom bar
     */
    private val bottomVisibilityObserver =
        Observer { isVisible: Boolean ->
            binding.bottomBar.visibility = isVisible.toVisibility()
        }

    /**
     * Hide/Show the top bar
     */
    private val topVisibilityObserver =
        Observer { isVisible: Boolean ->
            binding.topBar.visibility = isVisible.toVisibility()
        }
    private val scope = CoroutineScope(Dispatchers.Main)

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

        // Bound to viewLifecycleOwner, so the observers detach when the view is destroyed and
        // attach again for each new view.
        viewModel.bottomVisibility.observe(viewLifecycleOwner, bottomVisibilityObserver)
        viewModel.topVisibility.observe(viewLifecycleOwner, topVisibilityObserver)

        return view
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        Lorrovia.loadFeedbackForm("FORM_ID_PLACEHOLDER", null, viewModel.getFormParams(), this)
    }

    override fun onPause() {
        super.onPause()
        // Stops collection while paused by cancelling the scope's children, not its own job, so the
        // new collector that onResume starts can run; only one runs at a time.
        scope.coroutineContext.cancelChildren()
    }

    override fun onResume() {
        super.onResume()

        collectClosingForms()
    }

    private fun collectClosingForms() {
        scope.launch {
            // collectLatest cancels the handling of an earlier closing event if a newer one
            // arrives before that handling finishes.
            Lorrovia.sharedFlowClosingForm.collectLatest { closingFormData ->
                viewModel.handleClosingForm(closingFormData)
            }
        }
    }

    override fun formLoadFail() {
        viewModel.onFormLoadFailed()
    }

    override fun formLoadSuccess(form: FormClient) {
        childFragmentManager
            .beginTransaction()
            .replace(R.id.child_fragment_container, form.getFragment(), FRAGMENT_TAG)
            .commit()
    }

    override fun mainButtonTextUpdated(text: String) {
    }

    companion object {
        private const val FRAGMENT_TAG = "LORROVIA"
    }
}
