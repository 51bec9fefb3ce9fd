package com.lorrovia.sdk.ubform

import com.google.gson.Gson
import com.lorrovia.sdk.ubform.sdk.UBScreenshot
import com.lorrovia.sdk.ubform.sdk.form.FormClient
import com.lorrovia.sdk.ubform.sdk.form.FormModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** The feedback SDK's entry points. Forms come from the server given to initialize, and answers go back to it. */
object Lorrovia {

    private var serverUrl = ""
    private val client = OkHttpClient()
    internal val gson = Gson()

    private val closingForms = MutableSharedFlow<ClosingFormData>(extraBufferCapacity = 1)

    /** A form that was sent or closed; its screen should go. */
    val sharedFlowClosingForm: SharedFlow<ClosingFormData> = closingForms

    fun initialize(serverUrl: String) {
        this.serverUrl = serverUrl
    }

    /** Loads the form; the callback gets it, on the main thread, as a FormClient that gives its fragment. */
    fun loadFeedbackForm(formId: String, screenshot: UBScreenshot?, customVariables: Map<String, String>, callback: LorroviaFormCallback) {
        GlobalScope.launch(Dispatchers.Main) {
            val form = withContext(Dispatchers.IO) {
                runCatching {
                    client.newCall(Request.Builder().url(serverUrl + "api/forms/" + formId).build()).execute().use {
                        if (it.isSuccessful) gson.fromJson(it.body!!.charStream(), FormModel::class.java) else null
                    }
                }.getOrNull()
            }
            if (form == null) return@launch callback.formLoadFail()
            callback.formLoadSuccess(FormClient(form, screenshot, customVariables))
            callback.mainButtonTextUpdated(form.submitText)
        }
    }

    /** Blocking: sends the answers of a form; true when the server took them. */
    internal fun submit(formId: String, answers: Map<String, Any?>): Boolean = runCatching {
        val body = gson.toJson(answers).toRequestBody("application/json".toMediaType())
        client.newCall(Request.Builder().url(serverUrl + "api/forms/" + formId + "/feedback").post(body).build()).execute()
            .use { it.isSuccessful }
    }.getOrDefault(false)

    internal suspend fun closeForm(data: ClosingFormData) = closingForms.emit(data)
}

/** The form that closed and the rating given (0 for none). */
data class ClosingFormData(val formId: String, val rating: Int)

interface LorroviaFormCallback {
    fun formLoadFail()
    fun formLoadSuccess(form: FormClient)
    fun mainButtonTextUpdated(text: String)
}

/** The SDK's log. */
object Logger {
    fun logError(message: String) {
        android.util.Log.e("Lorrovia", message)
    }
}
