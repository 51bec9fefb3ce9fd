/*
 * Shows a splash logo that animates in, waits three seconds or until the screen is tapped, then
 * animates it out and reveals the intro and skip cards. The fragment is its own coroutine scope. A
 * Job created in onCreate and cancelled in onDestroy ties the wait coroutine to the fragment's
 * life. The animations and view model load lazily on first use, after injection has supplied the
 * factory. Card taps are passed to the view model, while a tap elsewhere on the root view cancels
 * the pending wait.
 */
package se.melvenor.togo.agreement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import se.melvenor.togo.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import se.melvenor.togo.dependencyinjection.DaggerProvider
import se.melvenor.togo.dependencyinjection.ToGoComponent
import se.melvenor.togo.view.card.CardView
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

class FirstStartFragment : Fragment(), CoroutineScope {

    /**
     * This is lazy so the factory is read only after onCreate has injected it, because reading the
     * lateinit field earlier throws.
     */
    private val firstStartVMDelegate = lazy { ViewModelProviders.of(this, viewModelFactory).get(FirstStartViewModel::class.java) }
    /**
     * Loaded lazily because requireContext() throws before the fragment is attached.
     */
    private val enterAnimationDelegate = lazy {
        AnimationUtils.loadAnimation(requireContext(), R.anim.splash_screen_enter)
    }
    private val exitAnimationDelegate = lazy {
        // The listener is attached once, when the animation is first built, so every later use of
        // this animation runs the same reveal.
        AnimationUtils.loadAnimation(requireContext(), R.anim.splash_screen_exit).apply {
            setAnimationListener(exitAnimationListener)
        }
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var job: Job
    /**
     * Holds the running three-second wait. It is null until onResume starts one.
     */
    private var skipJob: Job? = null
    /**
     * The Main dispatcher keeps launched code on the UI thread, and adding job lets onDestroy
     * cancel every coroutine launched here at once.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    private fun getComponent(): ToGoComponent = (activity!!.application as DaggerProvider).provideComponent()
    private val firstStartVM: FirstStartViewModel
        get() = firstStartVMDelegate.value
    private val enterAnimation: Animation
        get() = enterAnimationDelegate.value
    private val exitAnimation: Animation
        get() = exitAnimationDelegate.value
    /**
     * Once the exit animation ends, the logo is swapped for the texts and cards. After that the
     * intro card is visible, which onResume checks.
     */
    private val exitAnimationListener = object : Animation.AnimationListener {
        override fun onAnimationEnd(animation: Animation?) {
            requireView().findViewById<TextView>(R.id.first_start_header_text).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.first_start_body_text).visibility = View.VISIBLE
            requireView().findViewById<CardView>(R.id.first_start_intro).visibility = View.VISIBLE
            requireView().findViewById<CardView>(R.id.first_start_skip).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.first_start_logo).visibility = View.GONE
        }

        override fun onAnimationRepeat(animation: Animation?) {
            // NO-OP
        }

        override fun onAnimationStart(animation: Animation?) {
            // NO-OP
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        job = Job()

        getComponent().inject(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_first_start, null)
    }

    override fun onResume() {
        super.onResume()
        // A visible intro card means the splash has already run for this view, so resuming again
        // does not replay it.
        if (requireView().findViewById<CardView>(R.id.first_start_intro).visibility != View.VISIBLE) {
            requireView().findViewById<ImageView>(R.id.first_start_logo).startAnimation(enterAnimation)

            launch(Dispatchers.Main) {
                // Tapping the view cancels this wait and shows the exit animation at once
                skipJob = launch {
                    delay(3000)
                }
                // join returns both when the delay completes and when a tap cancels the child.
                // Cancelling the child does not cancel this parent coroutine, so the exit
                // animation still starts.
                skipJob?.join()
                requireView().findViewById<ImageView>(R.id.first_start_logo).startAnimation(exitAnimation)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<CardView>(R.id.first_start_intro).setOnClickListener {
            firstStartVM.onIntroClicked()
        }
        requireView().findViewById<CardView>(R.id.first_start_skip).setOnClickListener {
            firstStartVM.onSkipClicked()
        }
        // Fires only for clicks on the root view itself, because the cards handle their own taps.
        view.setOnClickListener {
            skipJob?.cancel()
        }
    }
}
