/*
 * Keeps the log-in screen's state in LiveData. Each text change stores the e-mail (trimmed) or the
 * password (as typed), clears that field's error and recomputes the button. Focus loss sets field
 * errors, and onLoginClicked validates the e-mail, marks loading, and calls the login endpoint on
 * an IO thread in its own MainScope. A returned token signs the user in and navigates; a 401 or
 * failure sets a password error. The scope is cancelled in onCleared.
 */
package login

import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import se.melvenor.togo.R
import se.melvenor.togo.core.Navigator
import se.melvenor.togo.network.ToGoApi
import se.melvenor.togo.network.model.LoginRequest
import se.melvenor.togo.user.UserRepository

/**
 * The field the screen should focus after a failed log-in.
 */
enum class LoginFocusTarget {
    EMAIL,
    PASSWORD
}

/** Log-in: the fields' errors, the button's state, the call to the server and where to go after. */
class LoginViewModel(
    private val api: ToGoApi,
    private val userRepository: UserRepository,
    private val navigator: Navigator,
    private val webUrl: String
) : ViewModel() {

    private val scope = MainScope()

    private var email = ""
    private var password = ""
    private var popBackstackToPrevious = false

    private val loadingData = MutableLiveData(false)
    val loading: LiveData<Boolean> = loadingData

    private val buttonEnabled = MutableLiveData(false)
    val loginButtonEnabled: LiveData<Boolean> = buttonEnabled

    private val emailErrorData = MutableLiveData<Int?>()
    val emailError: LiveData<Int?> = emailErrorData

    private val passwordErrorData = MutableLiveData<Int?>()
    val passwordError: LiveData<Int?> = passwordErrorData

    private val focus = MutableLiveData<LoginFocusTarget>()
    val focusTarget: LiveData<LoginFocusTarget> = focus

    /** With true, a successful log-in returns to the screen before; else it opens the main screen. */
    fun setPopBackstackToPrevious(pop: Boolean) {
        popBackstackToPrevious = pop
    }

    fun getSavedEmail(): String? = userRepository.email

    fun onEmailChanged(text: String) {
        email = text.trim()
        emailErrorData.value = null
        updateButton()
    }

    fun onEmailFocusLost() {
        // A blank field is skipped, so leaving an empty e-mail shows no error until the user
        // clicks log in.
        if (email.isNotEmpty() && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) emailErrorData.value = R.string.login_email_invalid
    }

    fun onPasswordChanged(text: String) {
        password = text
        passwordErrorData.value = null
        updateButton()
    }

    fun onPasswordFocusLost() {
        if (password.isEmpty()) passwordErrorData.value = R.string.login_password_missing
    }

    fun onLoginClicked() {
        // Only the e-mail is checked here. An empty password cannot reach this point, because
        // updateButton keeps the button off.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailErrorData.value = R.string.login_email_invalid
            focus.value = LoginFocusTarget.EMAIL
            return
        }
        loadingData.value = true
        // With loading true, updateButton disables the button, so a second click cannot start
        // another call.
        updateButton()
        scope.launch {
            val response = withContext(Dispatchers.IO) {
                // A thrown network error becomes a null response, which falls to the network_error
                // branch below.
                runCatching { api.login(LoginRequest(email, password, userRepository.personId)).execute() }.getOrNull()
            }
            loadingData.value = false
            updateButton()
            val token = response?.body()
            // A body means success. With no body, a 401 means wrong credentials, and anything else
            // shows network_error; for example, a 500 or no response at all.
            when {
                token != null -> {
                    userRepository.signIn(email, token)
                    if (popBackstackToPrevious) navigator.navigateBack() else navigator.navigate(R.id.action_everythingElse, false)
                }
                response?.code() == 401 -> {
                    passwordErrorData.value = R.string.login_wrong_credentials
                    focus.value = LoginFocusTarget.PASSWORD
                }
                else -> passwordErrorData.value = R.string.network_error
            }
        }
    }

    /** Create an account instead. */
    fun onSecondaryActionClicked() = navigator.navigate(R.id.action_signup, true)

    /** The privacy policy. */
    fun onTertiaryActionClicked() = navigator.openUri(webUrl + "privacy")

    private fun updateButton() {
        // All three must hold: for example, a filled form during loading stays disabled.
        buttonEnabled.value = email.isNotEmpty() && password.isNotEmpty() && loadingData.value != true
    }

    override fun onCleared() = scope.cancel()
}
