package se.melvenor.togo.history

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import se.melvenor.togo.core.ColorfulTopFragment
import se.melvenor.togo.databinding.FragmentPreviousPurchaseBinding

class PreviousPurchaseFragment : ColorfulTopFragment<FragmentPreviousPurchaseBinding>(FragmentPreviousPurchaseBinding::inflate) {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val viewModel: PreviousPurchaseViewModel by lazy { createViewModel() }

    /**
     * Asserts non-null; a null state posted to the LiveData would crash here.
     */
    private val stateObserver = Observer<PreviousPurchaseViewModel.State> { render(it!!) }
    private val adapter = PreviousPurchaseAdapter()

    private fun createViewModel(): PreviousPurchaseViewModel {
        return ViewModelProvider(this, viewModelFactory).get(PreviousPurchaseViewModel::class.java)
    }

    private fun render(state: PreviousPurchaseViewModel.State) {

        // The refresh spinner shows only for Loading; every other state hides it.
        binding.swipeRefresh.isRefreshing = (state == PreviousPurchaseViewModel.State.Loading)

        when (state) {
            is PreviousPurchaseViewModel.State.Success -> {
                binding.recycler.visibility = View.VISIBLE
                adapter.setData(state.items)
                binding.emptyText.visibility = View.GONE
            }

            is PreviousPurchaseViewModel.State.Error -> {
                binding.recycler.visibility = View.GONE
                binding.emptyText.visibility = View.VISIBLE
                binding.emptyText.text = state.message
                binding.emptyText.setTextColor(ResourcesCompat.getColor(resources, state.color, null))
            }

            else -> {}
        }
    }

    private fun reloadPurchases() {
        viewModel.reload()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen before the lazy view model is first read, since it needs
        // viewModelFactory.
        daggerComponent.inject(this)
    }

    override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        binding.recycler.adapter = adapter

        // Observes with the view lifecycle so updates stop when the view is destroyed, even if the
        // fragment lives on.
        viewModel.state().observe(viewLifecycleOwner, stateObserver)

        binding.swipeRefresh.setOnRefreshListener { reloadPurchases() }

        return view
    }

    override fun onPause() {
        super.onPause()
        // Clears the secure flag on pause so other screens of the same activity are not left
        // secure.
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    override fun onResume() {
        super.onResume()
        // Marks the window secure while this screen is showing, blocking screenshots and
        // recent-apps previews of purchases.
        requireActivity().window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
    }
}
