package intro

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The intro pages' shared state: the page shown, and the last page that the user completed. */
class IntroViewModel : ViewModel() {

    private val page = MutableLiveData(0)
    private val completed = MutableLiveData<Int>()

    fun page(): LiveData<Int> = page

    fun completion(): LiveData<Int> = completed

    fun start(firstPage: Int) {
        page.value = firstPage
    }

    /** The user is done with the page shown: the next page follows, the last page completes the intro. */
    fun onContinueClicked() {
        val current = page.value ?: 0
        if (current < LAST_PAGE) page.value = current + 1
        completed.value = current
    }

    companion object {
        const val LAST_PAGE = 1
    }
}
