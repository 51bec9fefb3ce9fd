package viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lorrovia.sdk.ubform.ClosingFormData
import se.melvenor.togo.core.Navigator
import se.melvenor.togo.user.UserRepository

/** The feedback screen: its title bar, the failure bar when the form can't be loaded, and leaving when the form closes. */
class UsabillaViewModel(private val navigator: Navigator, private val userRepository: UserRepository) : ViewModel() {

    private val top = MutableLiveData(true)
    val topVisibility: LiveData<Boolean> = top

    private val bottom = MutableLiveData(false)
    val bottomVisibility: LiveData<Boolean> = bottom

    /** What the form is sent with: the signed-in user's e-mail. */
    fun getFormParams(): Map<String, String> =
        userRepository.email?.takeUnless { userRepository.isLoggedOut() }?.let { mapOf("email" to it) } ?: emptyMap()

    fun handleClosingForm(data: ClosingFormData) = navigator.navigateBack()

    fun onFormLoadFailed() {
        bottom.value = true
    }
}
