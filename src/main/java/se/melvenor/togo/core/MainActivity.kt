/*
 * Hosts every screen in its content view and routes back presses through the registered handlers
 * before popping the back stack or finishing. The Navigator is attached in onCreate and detached
 * in onDestroy, and the emergency handler is refreshed on each start.
 */
package se.melvenor.togo.core

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import se.melvenor.togo.agreement.FirstStartFragment
import se.melvenor.togo.dependencyinjection.DaggerProvider

/** The one activity: each screen fills its content view; the first start shows the splash and the intro. */
class MainActivity : AppCompatActivity() {

    private val component by lazy { (application as DaggerProvider).component() }
    private val backPressedHandlers = mutableListOf<BackPressedHandler>()
    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Attached before the first screen is chosen, since the Navigator shows nothing while it
        // has no activity.
        component.navigator.attach(this)
        // On recreation the fragment manager restores the shown screen itself.
        if (savedInstanceState == null) {
            if (component.userRepository.isAgreementPending) {
                supportFragmentManager.beginTransaction().replace(android.R.id.content, FirstStartFragment()).commit()
            } else {
                component.navigator.openMainScreen()
            }
        }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Handlers suspend, so the back press runs in the activity's main scope; none
                // stops at the first handler that returns true.
                scope.launch {
                    // The newest handler is asked first; without one that handles it, the screen before is shown.
                    if (backPressedHandlers.reversed().none { it.onBackPressed() }) {
                        if (supportFragmentManager.backStackEntryCount > 0) supportFragmentManager.popBackStack() else finish()
                    }
                }
            }
        })
    }

    override fun onStart() {
        super.onStart()
        component.emergencyHandler.refresh()
    }

    override fun onDestroy() {
        // Navigator only clears its reference when it still holds this activity.
        component.navigator.detach(this)
        scope.cancel()
        super.onDestroy()
    }

    fun addBackPressedHandler(handler: BackPressedHandler) {
        backPressedHandlers.add(handler)
    }

    fun removeBackPressedHandler(handler: BackPressedHandler) {
        backPressedHandlers.remove(handler)
    }
}
