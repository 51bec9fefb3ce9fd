package se.melvenor.togo.agreement

import androidx.lifecycle.ViewModel
import se.melvenor.togo.R
import se.melvenor.togo.core.Navigator

/** The first start: the intro shows both pages, skip goes straight to the terms. */
class FirstStartViewModel(private val navigator: Navigator) : ViewModel() {

    fun onIntroClicked() = navigator.navigate(R.id.action_firstStart_to_intro, true)

    fun onSkipClicked() = navigator.navigate(R.id.action_firstStart_to_terms, true)
}
