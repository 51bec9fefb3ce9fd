/*
 * Shows a dialog with a message and an icon for about one second, then dismisses it. setContext
 * must run before show, because display reads the lateinit context and would throw if it were
 * unset. Each show call starts its own coroutine, so overlapping calls can leave several dialogs
 * on screen at once.
 */
package se.melvenor.togo.core

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import se.melvenor.togo.R
import se.melvenor.togo.databinding.LayoutHudBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HeadsUpDisplay {

    private lateinit var context: Context

    fun setContext(activityContext: Context) {
        this.context = activityContext
    }

    fun show(@StringRes messageResId: Int, @DrawableRes iconResId: Int) {
        // Android dialogs are built and shown on the main thread, and GlobalScope means this
        // coroutine is tied to no lifecycle.
        GlobalScope.launch(Dispatchers.Main) {
            display(messageResId, iconResId)
        }
    }

    private suspend fun display(@StringRes messageResId: Int, @DrawableRes iconResId: Int) {
        // Initialize binding
        val binding = LayoutHudBinding.inflate(LayoutInflater.from(this.context))

        // Set message
        binding.message.setText(messageResId)

        // Set icon
        binding.icon.setImageResource(iconResId)

        // Create alert dialog
        val alertDialog = AlertDialog.Builder(this.context)
            .setView(binding.root)
            .create()

        // Show alert dialog
        alertDialog.show()

        // Set dialog size
        val size = this.context.resources.getDimensionPixelSize(R.dimen.hud_size)
        // Width and height both use hud_size, so the window is square.
        alertDialog.window?.setLayout(size, size)

        // Delay
        delay(1_000L)

        // Dismiss
        alertDialog.dismiss()
    }
}
