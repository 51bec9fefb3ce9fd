/*
 * Offers card (Dibs) and Swish payment, and passes a tap on either to
 * ChoosePaymentMethodViewModel. For each option, a remote config boolean decides between a click
 * listener and a grayed, inactive card with text in the shared notice box. The view model is
 * refreshed on each resume, and its card-removed event also writes to that box.
 */
package se.melvenor.togo.purchase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.viewbinding.ViewBinding
import se.melvenor.togo.R
import javax.inject.Inject
import se.melvenor.togo.core.ColorfulTopFragment
import se.melvenor.togo.util.FirebaseUtil
import se.melvenor.togo.util.LiveDataUtil
import se.melvenor.togo.view.ColorTheme
import se.melvenor.togo.view.ViewUtil
import se.melvenor.togo.view.card.CardView

class ChoosePaymentMethodFragment : ColorfulTopFragment<ViewBinding>() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var firebaseUtil: FirebaseUtil

    /**
     * Built on first access, which must come after inject in onCreate, or the lateinit factory
     * throws.
     */
    val choosePaymentMethodVM: ChoosePaymentMethodViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(ChoosePaymentMethodViewModel::class.java)
    }

    /**
     * Writes into the shared notice box only on true; false leaves the box as it was.
     */
    private val cardRemovedObserver = Observer<Boolean> {
        if (it) {
            view!!.findViewById<TextView>(R.id.payment_notice_info_box).setText(R.string.choosepayment_card_removed_dfp2)
            view!!.findViewById<TextView>(R.id.payment_notice_info_box).visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills firebaseUtil and viewModelFactory, both of which onCreateView reads right away.
        daggerComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_choosepaymentmethod, null)

        configureTop(view, getString(R.string.choosepayment_title), ColorTheme.BLUE)

        // When this flag is false, the card button gets no click listener and is dimmed instead.
        if (firebaseUtil.remoteConfig.getBoolean("pay_with_dibs_enabled")) {
            view.findViewById<CardView>(R.id.button_card_payment)
                    .setOnClickListener { choosePaymentMethodVM.selectDibs() }
        } else {
            view.findViewById<TextView>(R.id.payment_notice_info_box).setText(R.string.choosepayment_dibs_disabled)
            view.findViewById<TextView>(R.id.payment_notice_info_box).visibility = View.VISIBLE

            val dibsLogo = view.findViewById<ImageView>(R.id.image_card_payment)
            ViewUtil.grayOut(dibsLogo)

            // Half alpha and zero elevation make the card look inactive beside the grayed logo.
            view.findViewById<CardView>(R.id.button_card_payment).alpha = 0.5f
            view.findViewById<ImageView>(R.id.image_card_payment).alpha = 0.5f
            view.findViewById<CardView>(R.id.button_card_payment).elevation = 0f
        }

        if (firebaseUtil.remoteConfig.getBoolean("pay_with_swish_enabled")) {
            view.findViewById<CardView>(R.id.button_swish_payment)
                    .setOnClickListener { choosePaymentMethodVM.selectSwish() }
        } else {
            // This is the same notice box as in the card branch, so with both flags off this Swish
            // text replaces the card text.
            view.findViewById<TextView>(R.id.payment_notice_info_box).setText(R.string.choosepayment_swish_disabled)
            view.findViewById<TextView>(R.id.payment_notice_info_box).visibility = View.VISIBLE

            view.findViewById<ImageView>(R.id.image_swish_payment)
                    .also { ViewUtil.grayOut(it) }

            view.findViewById<CardView>(R.id.button_swish_payment).alpha = 0.5f
            view.findViewById<ImageView>(R.id.image_swish_payment).alpha = 0.5f
            view.findViewById<CardView>(R.id.button_swish_payment).elevation = 0f
        }

        return view
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the screen comes back, not only on first creation.
        choosePaymentMethodVM.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Subscribes once the view exists, since the observer writes into it.
        LiveDataUtil.observe(choosePaymentMethodVM.cardRemovedEvent(), this, cardRemovedObserver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
