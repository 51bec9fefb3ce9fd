/*
 * Non-cancelable dialog that reuses a layout that also has ticket fields to show an emergency. It
 * hides the ticket fields and scales the card to fit the screen. It then shows the handler's level
 * as a countdown, its notice as a localized message with a timestamp, and the notice source's
 * drawable as an image. Dependencies are injected in onCreate, the binding is made in
 * onCreateView, and the observers start in onViewCreated after the views are prepared. A null
 * notice dismisses the dialog.
 */
package se.melvenor.togo.serverstatus

import emergency.EmergencyNotice
import emergencyimage.EmergencyNoticeSource
import timezone.TimeZoneProvider
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject
import se.melvenor.togo.databinding.EmergencyDialogBinding
import se.melvenor.togo.R
import se.melvenor.togo.dependencyinjection.DaggerProvider

class EmergencyDialog(): DialogFragment(R.layout.emergency_dialog) {

    @Inject
    lateinit var emergencyHandler: EmergencyHandler

    private val noticeSource = EmergencyNoticeSource()

    private var binding: EmergencyDialogBinding? = null
    /**
     * Throws if read before onCreateView assigns binding, so every view access must happen after
     * that point.
     */
    private val viewBinding: EmergencyDialogBinding
        get() = binding!!

    private val levelObserver = Observer<Int> {
        showCountdown(it)
    }

    private val noticeObserver = Observer<EmergencyNotice?>{
        showNotice(it)
    }

    private val imageObserver = Observer<Drawable> {
        showImage(it)
    }

    private fun showImage(drawable: Drawable) {
        viewBinding.emergencyImage.setImageDrawable(drawable)
    }

    private fun showNotice(notice: EmergencyNotice?) {
        // A null notice is the only way this dialog closes, because isCancelable is false.
        if(notice == null) {
            dismiss()
            return
        }
        val country: String
        val dateFormat: DateFormat
        // A Swedish locale selects the "swedish" message and a format with the word "kl"; every
        // other locale selects "english". Both formats use the provider's time zone.
        if (Locale.getDefault().language == Locale("sv").language) {
            country = "swedish"
            dateFormat = SimpleDateFormat("yyyy-MM-dd 'kl' HH:mm", Locale.getDefault())
            dateFormat.timeZone = TimeZoneProvider.timeZone()
        } else {
            country = "english"
            dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale("en"))
            dateFormat.timeZone = TimeZoneProvider.timeZone()
        }

        val messages = notice.content.messages
        // Falls back first to any available language's message, then to a fixed string resource,
        // so an empty map still gives text.
        val message = messages[country] ?: messages.values.firstOrNull() ?: resources.getString(2131952010)
        val updateText = "$message ${dateFormat.format(notice.time)}"
        viewBinding.emergencyMessage.text = updateText
    }

    private fun adjustLayout() {
        // The card is sized against a 351 by 757 dp reference. For example, on a 1080 by 2340 px
        // screen at density 3, the reference is 1053 by 2271 px, so widthScale is about 1.026 and
        // heightScale about 1.030. The smaller value, 1.026, is used, which keeps the whole card
        // on screen.
        val elementHeight = 757f * resources.displayMetrics.density
        val elementWidth = 351f * resources.displayMetrics.density

        val heightScale = resources.displayMetrics.heightPixels / elementHeight
        val widthScale = resources.displayMetrics.widthPixels / elementWidth
        val scale = widthScale.coerceAtMost(heightScale)

        viewBinding.card.scaleX = scale
        viewBinding.card.scaleY = scale

        val layoutParams = viewBinding.card.layoutParams as ConstraintLayout.LayoutParams
        // Margins are cleared so the scaled card is not offset by its layout margins.
        layoutParams.setMargins(0,0,0,0)

        viewBinding.card.layoutParams = layoutParams
    }

    private fun configureViews() {
        viewBinding.apply {
            emergencyInfo.visibility = View.VISIBLE
            title.setText(R.string.emergency)
            subTitle.setText(R.string.there_is_an_emergency)
            ticketTypeText.visibility = View.GONE
            activationButton.visibility = View.GONE
            priceText.visibility = View.GONE
            zoneText.visibility = View.GONE
            travellerText.visibility = View.GONE
            validFromText.visibility = View.GONE
            validToText.visibility = View.GONE
            qrCode.visibility = View.GONE
            controlCode.visibility = View.GONE
            emergencyMessage.visibility = View.VISIBLE
            // Place the emergency info below the subtitle
            val infoLayoutParams = emergencyInfo.layoutParams as ConstraintLayout.LayoutParams
            // Changes the existing params object in place; it takes effect when the view is next
            // laid out.
            infoLayoutParams.topToBottom = R.id.sub_title
            infoButton.visibility = View.GONE
            footer.visibility = View.GONE
        }
        // The action button is tinted with the emergency color.
        ViewCompat.setBackgroundTintList(viewBinding.actionButton, ColorStateList.valueOf(
            ResourcesCompat.getColor(resources, R.color.emergency_button, null)))
    }

    private fun showCountdown(i: Int) {

        viewBinding.countdown.text = i.toString()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity().application as DaggerProvider).component().inject(this)
        // Back presses and touches outside the dialog cannot dismiss it.
        isCancelable = false
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = EmergencyDialogBinding.inflate(inflater, container, false)
        val view = viewBinding.root
        // The opaque, clickable, raised root covers and blocks the content underneath.
        viewBinding.root.background = ResourcesCompat.getDrawable(resources, R.color.white_background, null)
        viewBinding.root.isClickable = true
        viewBinding.root.elevation = 100f
        viewBinding.card.foreground = null
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Views are configured and scaled before the observers start, so the first delivered
        // values land on a prepared layout.
        configureViews()
        adjustLayout()
        emergencyHandler.level().observe(viewLifecycleOwner, levelObserver)
        emergencyHandler.notice().observe(viewLifecycleOwner, noticeObserver)
        noticeSource.observe(viewLifecycleOwner, imageObserver)
    }

}
