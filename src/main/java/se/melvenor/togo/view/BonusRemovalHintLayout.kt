/*
 * Custom view that shows a bonus removal hint in Swedish or English, following the device's
 * primary locale, and opens a given URI when its link is tapped.
 */
package se.melvenor.togo.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.ConfigurationCompat
import se.melvenor.togo.databinding.BonusRemovalHintBinding
import se.melvenor.togo.core.Navigator
import se.melvenor.togo.network.model.BonusRemovalHint

class BonusRemovalHintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): ConstraintLayout(context, attrs, defStyleAttr) {
    private val binding: BonusRemovalHintBinding = BonusRemovalHintBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Must be set before the link is tapped, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var navigator: Navigator

    fun bind(bonusRemovalHint: BonusRemovalHint, uri: String) {
        // Index 0 is the user's primary locale; a null result falls to English.
        val primaryLocale = context.resources.configuration.let { ConfigurationCompat.getLocales(it) }.get(0)

        if (primaryLocale?.language == "sv") {
            binding.hintText.text = bonusRemovalHint.textSv
            binding.hintLink.text = bonusRemovalHint.linkTextSv
        } else {
            binding.hintText.text = bonusRemovalHint.textEn
            binding.hintLink.text = bonusRemovalHint.linkTextEn
        }

        binding.hintLink.setOnClickListener {
            navigator.openUri(uri)
        }

        visibility = View.VISIBLE
    }
}
