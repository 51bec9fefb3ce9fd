/*
 * Shows one page of the intro flow and picks the welcome or terms layout from its page index. On
 * the terms page it accepts a pending agreement and opens the main screen once the shared
 * IntroViewModel reports that page 1 is complete.
 */
package se.melvenor.togo.agreement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import se.melvenor.togo.dependencyinjection.DaggerProvider
import intro.IntroViewModel
import javax.inject.Inject
import se.melvenor.togo.R
import se.melvenor.togo.core.Navigator
import se.melvenor.togo.dependencyinjection.ToGoComponent
import se.melvenor.togo.user.UserRepository

class IntroScreenFragment : Fragment() {

    companion object {
        private const val PAGE_ARG = "page_index"
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var userRepository: UserRepository

    @Inject
    lateinit var navigator: Navigator

    private val viewModel by lazy {
        // Scoping to the parent fragment gives every page the same IntroViewModel instance.
        ViewModelProvider(requireParentFragment(), viewModelFactory)[IntroViewModel::class.java]
    }

    private val completionObserver = Observer<Int> { page ->
        if (page == 1 && userRepository.isAgreementPending) {
            userRepository.acceptAgreement()
            navigator.openMainScreen()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        daggerComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val pageIndex = arguments?.getInt(PAGE_ARG)
        // Bundle.getInt returns 0 for a missing key, so arguments without the key give the welcome
        // page, while null arguments give null and the terms page.
        val layout = if (pageIndex == 0) R.layout.fragment_intro_welcome
                     else R.layout.fragment_intro_tos
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pageIndex = arguments?.getInt(PAGE_ARG)
        // Only the terms page subscribes, so the welcome page never accepts or navigates.
        if (pageIndex == 1) {
            viewModel.completion().observe(viewLifecycleOwner, completionObserver)
        }
    }

    private val daggerComponent: ToGoComponent
        get() = (requireActivity().application as DaggerProvider).component()
}
