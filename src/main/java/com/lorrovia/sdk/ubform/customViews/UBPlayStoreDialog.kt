/*
 * Asks the user whether to open the Play Store for a named app and, on confirmation, starts the
 * intent supplied by the caller. show() packs the name and intent into the fragment arguments.
 * onCreateDialog unpacks them into fields before building the AlertDialog, so they are available
 * again if the fragment is recreated.
 */
package com.lorrovia.sdk.ubform.customViews

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.lorrovia.sdk.ubform.R

class UBPlayStoreDialog : DialogFragment() {

    private var playStoreIntent: Intent? = null
    private var appName: String? = null

    companion object {

        fun show(fragmentManager: FragmentManager, appName: String, playStoreIntent: Intent) {
            val dialog = UBPlayStoreDialog()
            val bundle = Bundle()
            // These keys must match the ones read back in onCreateDialog.
            bundle.putString("appName", appName)
            bundle.putParcelable("intent", playStoreIntent)
            dialog.arguments = bundle
            dialog.show(fragmentManager, "LORROVIA_PLAYSTORE_DIALOG")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        playStoreIntent = arguments?.getParcelable("intent")
        appName = arguments?.getString("appName")
        return createPlayStoreDialog(activity!!)
    }

    private fun createPlayStoreDialog(context: Context): Dialog {
        val builder = AlertDialog.Builder(context)
        with(builder) {
            // Without arguments appName is null, and the title ends in the literal text null.
            setTitle("${context.getString(R.string.ub_dialog_playStore_title)} $appName")
            setMessage(context.getString(R.string.ub_dialog_playStore_message))
            // Both buttons dismiss the dialog, and only the positive one also launches the stored
            // intent.
            setPositiveButton(context.getString(R.string.ub_dialog_playStore_positive).uppercase()) { _, _ -> context.startActivity(playStoreIntent) }
            setNegativeButton(context.getString(R.string.ub_dialog_playStore_negative).uppercase()) { _, _ -> }
        }

        return builder.create()
    }
}
