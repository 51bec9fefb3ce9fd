/*
 * Runs the sign-up screen from the app's component. A click checks the trimmed e-mail against
 * Patterns.EMAIL_ADDRESS and that the password is non-empty, showing the first failure in
 * signup_error. Otherwise an IO coroutine signs up, and on success logs in with the same request
 * and stores the token through userRepository.signIn. The main thread then navigates. A 409 reply
 * is read as SignupConflictResponse to tell an e-mail already in use from other conflicts; any
 * other outcome shows the network error.
 */
package se.melvenor.togo.account

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import se.melvenor.togo.R
import se.melvenor.togo.dependencyinjection.DaggerProvider
import se.melvenor.togo.network.model.LoginRequest
import se.melvenor.togo.network.model.SignupConflictResponse

/** Sign-up: e-mail and password. The new account is signed in and SuccessfulSignupFragment follows. */
class SignupFragment : Fragment() {

    private val scope = MainScope()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_signup, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        scope.coroutineContext.cancelChildren()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The application must implement DaggerProvider, or this cast throws.
        val component = (requireActivity().application as DaggerProvider).component()
        val error = view.findViewById<TextView>(R.id.signup_error)
        fun showError(message: Int) {
            error.setText(message)
            error.visibility = View.VISIBLE
        }
        view.findViewById<View>(R.id.signup_button).setOnClickListener {
            val email = view.findViewById<EditText>(R.id.signup_email).text.toString().trim()
            val password = view.findViewById<EditText>(R.id.signup_password).text.toString()
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) return@setOnClickListener showError(R.string.login_email_invalid)
            if (password.isEmpty()) return@setOnClickListener showError(R.string.login_password_missing)
            // This hides any earlier error before the new attempt.
            error.visibility = View.GONE
            scope.launch {
                val request = LoginRequest(email, password, component.userRepository.personId)
                val response = withContext(Dispatchers.IO) {
                    runCatching {
                        component.api.signUp(request).execute().also {
                            // If this login throws or has no body, runCatching turns the whole
                            // step into null. The network error then shows even though sign-up
                            // returned success.
                            if (it.isSuccessful) component.userRepository.signIn(email, component.api.login(request).execute().body()!!)
                        }
                    }.getOrNull()
                }
                when {
                    response?.isSuccessful == true -> component.navigator.navigate(R.id.action_successfulSignup, false)
                    // A 409 shows the in-use message only when the parsed body says emailInUse is
                    // true. Any other parse result shows network_error.
                    response?.code() == 409 -> {
                        val conflict = component.gson.fromJson(response.errorBody()?.charStream(), SignupConflictResponse::class.java)
                        showError(if (conflict?.emailInUse == true) R.string.signup_email_in_use else R.string.network_error)
                    }
                    else -> showError(R.string.network_error)
                }
            }
        }
    }
}
