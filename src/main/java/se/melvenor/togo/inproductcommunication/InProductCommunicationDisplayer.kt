/*
 * Fetches the message for a screen off the main thread and shows it in a Dialog built from the
 * in-product popup binding. Each shown message id is stored as true in private shared preferences,
 * so later calls skip that message unless force is set. The work runs in GlobalScope and is not
 * cancelled with the screen. Instead, the view's attachment is checked once the fetch is done.
 */
package se.melvenor.togo.inproductcommunication

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import se.melvenor.togo.databinding.InProductPopupHighBinding
import se.melvenor.togo.network.ToGoApi

/** Shows the server's message for a screen in a popup over it, each message once unless forced. */
class InProductCommunicationDisplayer(private val api: ToGoApi, context: Context) {

    private val prefs = context.getSharedPreferences("in_product_communication", Context.MODE_PRIVATE)

    fun checkAndShow(screen: InProductCommunicationScreen, view: View, force: Boolean) {
        GlobalScope.launch(Dispatchers.Main) {
            val message = withContext(Dispatchers.IO) {
                // A failed call or an empty body ends the launch without showing anything.
                runCatching { api.getInProductMessage(screen.name).execute().body() }.getOrNull()
            } ?: return@launch
            // Also stops if the view left its window during the fetch, since the dialog uses the
            // view's context.
            if ((!force && prefs.getBoolean(message.id, false)) || !view.isAttachedToWindow) return@launch
            // Marks the message as shown even when forced.
            prefs.edit().putBoolean(message.id, true).apply()
            val dialog = Dialog(view.context)
            val binding = InProductPopupHighBinding.inflate(LayoutInflater.from(view.context))
            binding.firstText.text = message.title
            binding.secondText.text = message.text
            binding.actionButton.text = message.button
            binding.actionButton.setOnClickListener { dialog.dismiss() }
            dialog.setContentView(binding.root)
            dialog.show()
        }
    }
}
