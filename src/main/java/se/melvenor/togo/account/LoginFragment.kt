/*
 * Login screen that connects the email and password fields and three buttons to LoginViewModel.
 * Text changes, focus loss and clicks are passed to the view model, and its LiveData values for
 * loading, button enablement, field errors and focus target are drawn back onto the binding. Hint
 * and password-visibility taps go only to analytics. Order matters: onCreate must inject
 * dependencies before anything reads viewModel, because the lazy view model needs
 * viewModelFactory.
 */
package se.melvenor.togo.account

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import se.melvenor.togo.view.toVisibility
import javax.inject.Inject
import login.LoginFocusTarget
import login.LoginViewModel
import se.melvenor.togo.core.ColorfulTopFragment
import se.melvenor.togo.databinding.FragmentLoginBinding
import se.melvenor.togo.inproductcommunication.InProductCommunicationDisplayer
import se.melvenor.togo.inproductcommunication.InProductCommunicationScreen
import se.melvenor.togo.util.AnalyticsUtil

class LoginFragment : ColorfulTopFragment<FragmentLoginBinding>(FragmentLoginBinding::inflate) {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var analytics: AnalyticsUtil

    @Inject
    lateinit var inProductCommunicationDisplayer: InProductCommunicationDisplayer

    /**
     * The view model is lazy so the provider is built only after injection has set
     * viewModelFactory; reading it before inject runs would throw
     * UninitializedPropertyAccessException.
     */
    private val viewModel: LoginViewModel by lazy { createViewModel() }
    private fun createViewModel() = ViewModelProvider(this, viewModelFactory)[LoginViewModel::class.java]

    /**
     * The observers are kept as fields, so the same instances are registered each time
     * onCreateView runs.
     */
    private val loadingObserver = Observer<Boolean> { loading ->
        updateLoadingState(loading)
    }

    private val loginButtonEnabledObserver = Observer<Boolean> { enabled ->
        setLoginButtonEnabled(enabled)
    }

    private val emailErrorObserver = Observer<Int?> { emailError ->
        setEmailErrorMessage(emailError)
    }

    private val passwordErrorObserver = Observer<Int?> { passwordError ->
        setPasswordErrorMessage(passwordError)
    }

    private val focusTargetObserver = Observer<LoginFocusTarget> { target ->
        requestFocusOn(target)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before the view model is used on the last line of this method.
        daggerComponent.inject(this)
        // The argument is optional. API 33 and above use the typed getSerializable overload, and
        // older versions use a safe cast. A missing key or a non-Boolean value gives null, which
        // becomes false below.
        val popBackstackToPrevious = arguments?.let { arguments ->
            if (Build.VERSION.SDK_INT >= 33) {
                arguments.getSerializable("pop_backstack_to_previous", Boolean::class.javaObjectType)
            } else {
                arguments.getSerializable("pop_backstack_to_previous") as? Boolean
            }
        }
        viewModel.setPopBackstackToPrevious(popBackstackToPrevious ?: false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        binding.editTextLoginEmail.onTextChangedToString { onEmailChanged(it) }
        binding.editTextLoginEmail.setOnFocusChangeListener { view, hasFocus ->
            onEmailFocusChanged(
                view,
                hasFocus
            )
        }
        binding.editTextLoginEmail.setOnToggleDetailsClickListener { onEmailHintClicked() }
        binding.editTextLoginPassword.onTextChangedToString { onPasswordChanged(it) }
        binding.editTextLoginPassword.setOnFocusChangeListener { view, hasFocus ->
            onPasswordFocusChanged(
                view,
                hasFocus
            )
        }
        binding.editTextLoginPassword.setOnToggleDetailsClickListener { onPasswordHintClicked() }
        binding.editTextLoginPassword.setOnTogglePasswordVisibilityClickListener { shown ->
            onPasswordVisibilityToggled(
                shown
            )
        }
        binding.loginButton.setOnClickListener { onLoginClicked(it) }
        binding.textLoginButton.setOnClickListener { onSecondaryActionClicked(it) }
        binding.privacyPolicyButton.setOnClickListener { onTertiaryActionClicked(it) }
        // If the view model returns a saved email, it is written into the field; null leaves the
        // field as inflated.
        viewModel.getSavedEmail()?.let { savedEmail ->
            binding.editTextLoginEmail.setText(savedEmail)
        }

        // The observers are bound to viewLifecycleOwner rather than the fragment, so they stop
        // when the view is destroyed and are not doubled when the view is recreated.
        viewModel.loading.observe(viewLifecycleOwner, loadingObserver)
        viewModel.loginButtonEnabled.observe(viewLifecycleOwner, loginButtonEnabledObserver)
        viewModel.emailError.observe(viewLifecycleOwner, emailErrorObserver)
        viewModel.passwordError.observe(viewLifecycleOwner, passwordErrorObserver)
        viewModel.focusTarget.observe(viewLifecycleOwner, focusTargetObserver)

        inProductCommunicationDisplayer.checkAndShow(InProductCommunicationScreen.LOGIN, binding.root, false)
        return view
    }

    private fun updateLoadingState(loading: Boolean) {
        // The button and the progress indicator swap visibility: loading=true hides the button and
        // shows the indicator, and false does the reverse.
        binding.loginButton.visibility = (!loading).toVisibility()
        binding.linearProgressIndicator.visibility = loading.toVisibility()
    }

    private fun setLoginButtonEnabled(enabled: Boolean) {
        binding.loginButton.isEnabled = enabled
    }

    /**
     * A null resource id from the view model is passed on unchanged to the field.
     */
    private fun setEmailErrorMessage(stringId: Int?) {
        binding.editTextLoginEmail.setErrorMessage(stringId)
    }

    private fun setPasswordErrorMessage(stringId: Int?) {
        binding.editTextLoginPassword.setErrorMessage(stringId)
    }


    private fun requestFocusOn(target: LoginFocusTarget) {
        // The view model chooses which field receives focus; each enum value maps to exactly one
        // field.
        when (target) {
            LoginFocusTarget.EMAIL -> {
                binding.editTextLoginEmail.requestFocus()
            }

            LoginFocusTarget.PASSWORD -> {
                binding.editTextLoginPassword.requestFocus()
            }
        }
    }

    private fun onEmailChanged(email: String) {
        viewModel.onEmailChanged(email)
    }

    private fun onEmailFocusChanged(view: View, hasFocus: Boolean) {
        // The view model hears only about losing focus; gaining focus does nothing.
        if (!hasFocus) {
            viewModel.onEmailFocusLost()
        }
    }

    private fun onPasswordChanged(password: String) {
        viewModel.onPasswordChanged(password)
    }

    private fun onPasswordFocusChanged(view: View, hasFocus: Boolean) {
        if (!hasFocus) {
            viewModel.onPasswordFocusLost()
        }
    }

    /**
     * The clicked view is ignored; every button handler only forwards the event to the view model.
     */
    private fun onLoginClicked(view: View) {
        viewModel.onLoginClicked()
    }

    private fun onSecondaryActionClicked(view: View) {
        viewModel.onSecondaryActionClicked()
    }

    private fun onTertiaryActionClicked(view: View) {
        viewModel.onTertiaryActionClicked()
    }

    /**
     * Hint taps are recorded in analytics and are not sent to the view model.
     */
    private fun onEmailHintClicked() {
        analytics.logEvent("login_email_hint")
    }

    private fun onPasswordHintClicked() {
        analytics.logEvent("login_password_hint")
    }

    private fun onPasswordVisibilityToggled(visible: Boolean) {
        // The shown flag maps to "hide_password_on" when true and "hide_password_off" when false.
        analytics.logEvent(if (visible) "hide_password_on" else "hide_password_off")
    }

}
