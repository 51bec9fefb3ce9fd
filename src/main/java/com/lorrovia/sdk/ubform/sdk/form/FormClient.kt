/*
 * Turns a FormModel that Lorrovia has loaded into a working screen. FormClient packs the form as
 * JSON, the screenshot and a HashMap copy of the custom variables into a new FormFragment's
 * arguments, and the fragment reads them back. On submit the fragment gathers the rating, the
 * comment, the base64 screenshot and the variables, and sends them through Lorrovia.submit on an
 * IO thread. After a successful send it may offer the store dialog, then emits ClosingFormData
 * through Lorrovia.closeForm. Its coroutines run in the fragment's own MainScope, whose children
 * are cancelled when the view is destroyed.
 */
package com.lorrovia.sdk.ubform.sdk.form

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.lorrovia.sdk.ubform.ClosingFormData
import com.lorrovia.sdk.ubform.Lorrovia
import com.lorrovia.sdk.ubform.R
import com.lorrovia.sdk.ubform.customViews.StarRatingBar
import com.lorrovia.sdk.ubform.customViews.UBPlayStoreDialog
import com.lorrovia.sdk.ubform.sdk.UBScreenshot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** A form as the server gives it: a star rating and a comment; a rating of storeRating or more offers the store. */
data class FormModel(val id: String, val title: String, val submitText: String, val storeRating: Int)

/** A loaded form. */
class FormClient internal constructor(
    private val form: FormModel,
    private val screenshot: UBScreenshot?,
    private val customVariables: Map<String, String>
) {
    fun getFragment(): Fragment = FormFragment().apply {
        // The form goes in as JSON text and the variables as a HashMap, so both fit a Bundle. The
        // fragment parses the same keys back out.
        arguments = bundleOf("form" to Lorrovia.gson.toJson(form), "screenshot" to screenshot, "variables" to HashMap(customVariables))
    }
}

/** The form's screen: rate, comment, send. */
class FormFragment : Fragment() {

    /**
     * This scope outlives each view. cancelChildren in onDestroyView stops pending sends without
     * killing the scope, so a recreated view can launch again.
     */
    private val scope = MainScope()

    /**
     * This is parsed on first use, which is after getFragment has set the arguments.
     * requireArguments throws if the fragment was made without them.
     */
    private val form by lazy { Lorrovia.gson.fromJson(requireArguments().getString("form"), FormModel::class.java) }
    /**
     * The rating stays 0 until the star bar reports a change, so an unrated form sends 0.
     */
    private var rating = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.ub_form, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        scope.coroutineContext.cancelChildren()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.ub_form_title).text = form.title
        view.findViewById<StarRatingBar>(R.id.star_rating_bar).setOnRatingBarChangeListener { rating = it }
        val submit = view.findViewById<Button>(R.id.ub_form_submit)
        submit.text = form.submitText
        submit.setOnClickListener {
            // The button stays off until the send finishes either way, which blocks a second
            // submit of the same answers.
            submit.isEnabled = false
            val answers = mapOf(
                "rating" to rating,
                "comment" to view.findViewById<EditText>(R.id.ub_form_comment).text.toString(),
                "screenshot" to requireArguments().getParcelable<UBScreenshot>("screenshot")?.encodeToBase64(requireContext()),
                "customVariables" to requireArguments().getSerializable("variables")
            )
            scope.launch {
                val sent = withContext(Dispatchers.IO) { Lorrovia.submit(form.id, answers) }
                submit.isEnabled = true
                view.findViewById<View>(R.id.ub_form_error).visibility = if (sent) View.GONE else View.VISIBLE
                if (!sent) return@launch
                // For example, with storeRating 4, a rating of 4 or 5 shows the store dialog and 3
                // does not. Either way the form then closes.
                if (rating >= form.storeRating) {
                    val store = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + requireContext().packageName))
                    UBPlayStoreDialog.show(requireActivity().supportFragmentManager, requireContext().applicationInfo.loadLabel(requireContext().packageManager).toString(), store)
                }
                // This runs only after a successful send, because a failure returned above.
                Lorrovia.closeForm(ClosingFormData(form.id, rating))
            }
        }
    }
}
