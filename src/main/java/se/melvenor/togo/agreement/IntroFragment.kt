/*
 * Shows intro pages one at a time in a child container while IntroViewModel holds the current page
 * index. The continue button only reports clicks; the page LiveData then sets the button label and
 * swaps in the matching IntroScreenFragment.
 */
package se.melvenor.togo.agreement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import intro.IntroViewModel
import se.melvenor.togo.R
import se.melvenor.togo.dependencyinjection.DaggerProvider

/** Holds the intro pages (welcome, terms) as child screens that share one IntroViewModel. */
class IntroFragment : Fragment() {

    private val viewModel by lazy {
        val component = (requireActivity().application as DaggerProvider).component()
        ViewModelProvider(this, component.viewModelFactory)[IntroViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_intro, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only on a fresh start; after recreation the view model keeps its page, and calling start
        // again would reset it.
        if (savedInstanceState == null) viewModel.start(requireArguments().getInt(FIRST_PAGE))
        val button = view.findViewById<Button>(R.id.intro_continue)
        button.setOnClickListener { viewModel.onContinueClicked() }
        viewModel.page().observe(viewLifecycleOwner) { page ->
            button.setText(if (page == IntroViewModel.LAST_PAGE) R.string.intro_accept else R.string.intro_next)
            // The page number doubles as the fragment tag, so a page already restored or shown
            // (tag "1" for page 1) is not replaced again.
            if (childFragmentManager.findFragmentByTag(page.toString()) == null) {
                childFragmentManager.beginTransaction()
                    .replace(R.id.intro_page_container, IntroScreenFragment().apply { arguments = bundleOf(PAGE_ARG to page) }, page.toString())
                    .commit()
            }
        }
    }

    companion object {
        private const val FIRST_PAGE = "first_page"
        private const val PAGE_ARG = "page_index"

        /**
         * Navigator passes 0 for the intro action and 1 for the terms action.
         */
        fun newInstance(firstPage: Int) = IntroFragment().apply { arguments = bundleOf(FIRST_PAGE to firstPage) }
    }
}
