/*
 * Checks a voucher code with the server and routes the result. A blank code does nothing, and
 * otherwise the lookup runs on an IO thread in the fragment's MainScope. A returned voucher
 * navigates to the voucher purchase with it as an argument. Failures map to one message in
 * voucher_error: no response, a 404, or an error code parsed from the error body. The scope's
 * children are cancelled when the view is destroyed.
 */
package se.melvenor.togo.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import se.melvenor.togo.R
import se.melvenor.togo.dependencyinjection.DaggerProvider
import se.melvenor.togo.network.model.ErrorCode
import se.melvenor.togo.network.model.StandardErrorResponse

/** A voucher code, checked by the server; a valid voucher goes on to the purchase with it as the argument "voucher". */
class VoucherFragment : Fragment() {

    private val scope = MainScope()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_voucher, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        scope.coroutineContext.cancelChildren()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val component = (requireActivity().application as DaggerProvider).component()
        val error = view.findViewById<TextView>(R.id.voucher_error)
        view.findViewById<View>(R.id.voucher_button).setOnClickListener {
            val code = view.findViewById<EditText>(R.id.voucher_code).text.toString().trim()
            // A blank code neither calls the server nor shows an error.
            if (code.isEmpty()) return@setOnClickListener
            error.visibility = View.GONE
            scope.launch {
                // An exception gives a null response, which shows network_error below.
                val response = withContext(Dispatchers.IO) { runCatching { component.api.getVoucher(code).execute() }.getOrNull() }
                val voucher = response?.body()
                if (voucher != null) {
                    component.navigator.navigate(R.id.action_toVoucherPurchase, true, bundleOf("voucher" to voucher))
                    return@launch
                }
                // The error body is parsed only when there is a non-404 response. A failed parse
                // leaves errorCode null, which leads to voucher_invalid.
                val errorCode = if (response == null || response.code() == 404) null else runCatching {
                    component.gson.fromJson(response.errorBody()?.charStream(), StandardErrorResponse::class.java).errorCode
                }.getOrNull()
                error.setText(
                    when {
                        response == null -> R.string.network_error
                        response.code() == 404 -> R.string.voucher_unknown
                        errorCode == ErrorCode.VOUCHER_USED -> R.string.voucher_used
                        errorCode == ErrorCode.VOUCHER_EXPIRED -> R.string.voucher_expired
                        else -> R.string.voucher_invalid
                    }
                )
                error.visibility = View.VISIBLE
            }
        }
    }
}
