/*
 * Hosts the start page, a drawer layout with a navigation drawer and a bottom navigation bar that
 * swaps child fragments, one per StartPageTab, each tagged with its tab name. onCreate injects
 * dependencies, shows the tickets tab on a fresh start and may retry a recently stored pending
 * purchase. onCreateView inflates the binding, wires the bottom bar and drawer listeners, and
 * observes view-model tab events, drawer state, ticket lists and emergency state. A bottom bar
 * selection runs navigateTo, which detaches the shown child and attaches or adds the next one. A
 * tab event from the view model sets the bar's selected item, and the shown tab's name survives
 * recreation through the saved instance state.
 */
package se.melvenor.togo.core

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import emergency.EmergencyDisplayer
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import se.melvenor.togo.R
import se.melvenor.togo.databinding.FragmentStartPageBinding
import se.melvenor.togo.dependencyinjection.DaggerProvider
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import livedata.observeWith
import purchase.PurchaseService
import se.melvenor.togo.dependencyinjection.ToGoComponent
import se.melvenor.togo.network.model.Ticket
import se.melvenor.togo.serverstatus.Emergency
import se.melvenor.togo.serverstatus.EmergencyHandler
import se.melvenor.togo.ticket.TicketsRepository
import se.melvenor.togo.user.UserRepository
import se.melvenor.togo.util.AnalyticsUtil
import se.melvenor.togo.util.Event
import se.melvenor.togo.util.FirebaseUtil
import suggestions.SuggestedTicketsRepository
import se.melvenor.togo.view.toVisibility

/**
 * Acts as the drawer's item listener itself; onCreateView registers it on the NavigationView.
 */
class StartPageFragment : Fragment(), NavigationView.OnNavigationItemSelectedListener {
    /**
     * These injected fields are filled by daggerComponent.inject in onCreate, so reading any of
     * them earlier throws because they are lateinit.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var applicationContext: Context

    @Inject
    lateinit var emergencyHandler: EmergencyHandler

    @Inject
    lateinit var analytics: AnalyticsUtil

    @Inject
    lateinit var purchaseService: PurchaseService

    @Inject
    lateinit var userRepository: UserRepository

    @Inject
    lateinit var serverTime: ServerTimeTracker

    @Inject
    lateinit var suggestedTicketsRepository: SuggestedTicketsRepository

    @Inject
    lateinit var ticketsRepository: TicketsRepository

    @Inject
    lateinit var firebaseUtil: FirebaseUtil

    @Inject
    lateinit var navigator: Navigator

    /**
     * Built on first access from the injected factory, so it must not be touched before injection;
     * the view model is scoped to this fragment.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, viewModelFactory)[StartPageViewModel::class.java]
    }

    /**
     * Each observer forwards to one of the companion extension functions, which need access to
     * this fragment's members.
     */
    private val fragmentObserver = Observer<Event<StartPageTab>> { selectTab(it) }

    private val viewStateObserver = Observer<StartPageViewModel.DrawerState> { updateDrawerHeader(it) }

    private val ticketsObserver = Observer<Pair<List<Ticket>, TicketsRepository.TicketListType>> { showTicketBadge(it) }

    private val emergencyObserver = Observer<Emergency?> { onEmergencyChanged(it) }

    /**
     * Names the tab whose child fragment is shown, and its name is the tag navigateTo uses to find
     * that fragment to detach; it changes only in navigateTo and when restored from saved state.
     */
    private var currentFragment: StartPageTab = StartPageTab.TICKETS

    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! access assumes it runs
     * inside that window.
     */
    private var binding: FragmentStartPageBinding? = null
    /**
     * Non-null while the buy-tab badge is on screen, which stops showTicketBadge from adding a
     * second one; cleared when the buy tab is selected.
     */
    private var badgeView: View? = null

    /**
     * The application must implement DaggerProvider, or this cast throws ClassCastException.
     */
    private val daggerComponent: ToGoComponent
        get() = (requireActivity().application as DaggerProvider).component()

    /**
     * Null states are ignored; otherwise the first drawer header view gets the email, the balance
     * text and its visibility, and the login-dependent menu items follow.
     */
    private fun updateDrawerHeader(viewState: StartPageViewModel.DrawerState?) {
        viewState ?: return

        binding!!.drawerAll.getHeaderView(0).apply {
            findViewById<TextView>(R.id.drawer_email)?.text = viewState.email
            findViewById<TextView>(R.id.drawer_account_balance)?.visibility = viewState.balanceVisible.toVisibility()
            findViewById<TextView>(R.id.drawer_account_balance)?.text = viewState.balance
        }

        updateDrawerMenu(viewState.loggedIn)
    }

    /**
     * Login and signup show only when logged out and logout only when logged in, so exactly one of
     * the two groups is visible.
     */
    private fun updateDrawerMenu(loggedIn: Boolean) {
        val menu = binding!!.drawerAll.menu
        menu.findItem(R.id.drawer_login).setVisible(!loggedIn)
        menu.findItem(R.id.drawer_signup).setVisible(!loggedIn)
        menu.findItem(R.id.drawer_logout).setVisible(loggedIn)
    }

    private fun tintLogoutTitle(view: NavigationView) {
        val item = view.menu.findItem(R.id.drawer_logout)
        // The span runs from 0 to the full title length, so the whole logout title is drawn in the
        // emergency colour.
        val newTitle = SpannableString(item.title)
        newTitle.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.emergency_red)),
            0,
            newTitle.length,
            0
        )
        item.setTitle(newTitle)
    }

    /**
     * Drawer clicks go to the view model, except the support phone item, which is logged and
     * dialled here; returning true for every id, unknown ones too, marks the item as handled.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.drawer_voucher -> viewModel.onVoucherClicked()
            R.id.drawer_bonus_card -> viewModel.onBonusCardClicked()
            R.id.drawer_feedback -> viewModel.onFeedbackClicked()
            R.id.drawer_lend_ticket -> viewModel.onLendTicketClicked()
            R.id.drawer_previous_purchase -> viewModel.onPreviousPurchasesClicked()
            R.id.drawer_phone -> {
                analytics.logEvent("menu_call_support")
                callSupport()
            }

            R.id.drawer_about -> viewModel.onAboutClicked()
            R.id.drawer_settings -> viewModel.onSettingsClicked()
            R.id.drawer_logout -> viewModel.onLogoutClicked()
            R.id.drawer_login -> viewModel.onLoginClicked()
            R.id.drawer_signup -> viewModel.onSignupClicked()
            else -> {}
        }

        return true
    }

    /**
     * Returns false without changing anything once state is saved, because committing a
     * transaction after onSaveInstanceState throws. For example, with TICKETS shown, selecting BUY
     * for the first time detaches TICKETS and adds a new BUY fragment tagged "BUY". Selecting
     * TICKETS again detaches BUY and reattaches the kept TICKETS instance.
     */
    private fun navigateTo(fragmentType: StartPageTab): Boolean {
        if (isStateSaved) {
            FirebaseCrashlytics.getInstance().recordException(IllegalStateException("Tried navigating after state was saved"))
            return false
        }

        val nextFragment = childFragmentManager.findFragmentByTag(fragmentType.name)
        val previewsFragment = childFragmentManager.findFragmentByTag(currentFragment.name)

        if (previewsFragment != null && previewsFragment === nextFragment) {
            // Don't replace an already displayed fragment.
            return true
        }

        val transaction = childFragmentManager.beginTransaction()

        if (previewsFragment != null) {
            transaction.detach(previewsFragment)
        }

        if (nextFragment == null) {
            // The tab name is used as the tag so later findFragmentByTag calls locate this
            // instance.
            transaction.add(R.id.startpage_fragment_container, fragmentType.createFragment(), fragmentType.name)
        } else {
            transaction.attach(nextFragment)
        }

        transaction.commit()
        currentFragment = fragmentType

        return true
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call itself.
     */
    private fun callSupport() {
        val intent = Intent(
            Intent.ACTION_DIAL,
            Uri.parse(getString(R.string.main_supportphonenumber))
        )
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        daggerComponent.inject(this)

        // After recreation the child fragments are restored by the fragment manager and
        // currentFragment by onViewStateRestored, so the tickets tab is only forced on a fresh
        // start.
        if (savedInstanceState == null) {
            navigateTo(StartPageTab.TICKETS)
        }

        // Recover after failed purchase.
        val purchase = userRepository.pendingPurchase
        // 1000 * 60 * 5 is 300000 ms, five minutes of server time. A purchase created at server
        // time T is retried at T+4 min, but at T+6 min it is left stored and untouched.
        if (purchase != null && serverTime.now().time - purchase.createdAt.time < 1000 * 60 * 5) {
            val dialog = ProgressDialog(context)
            dialog.setTitle(R.string.performing_purchase)
            dialog.setIndeterminate(true)
            dialog.show()

            // The pending purchase is cleared before the retry starts, so a second onCreate during
            // the retry cannot start the same purchase again; a failed attempt puts it back for a
            // later start.
            userRepository.clearPendingPurchase()

            // Runs in GlobalScope on the main thread, so it is not cancelled with the fragment;
            // the purchase call runs on IO, and runCatching turns any thrown exception into a null
            // result.
            GlobalScope.launch(Dispatchers.Main) {
                val bought = withContext(Dispatchers.IO) {
                    runCatching { purchaseService.purchaseTicket(
                        purchase.ticketSpecification,
                        purchase.reference,
                        purchase.validFrom,
                        purchase.paymentSystem,
                        purchase.price,
                        purchase.receipt
                    ) }.getOrNull()
                }
                // A null result, from an exception or from the call itself, restores the purchase
                // so a later onCreate can retry it.
                if (bought == null) userRepository.pendingPurchase = purchase
                // Tickets and suggestions are refreshed whether or not the purchase succeeded.
                withContext(Dispatchers.IO) {
                    ticketsRepository.refreshTickets(false)
                    suggestedTicketsRepository.refresh()
                }
                dialog.dismiss()

                val expires = userRepository.latestTicketExpiry
                // Jumps to the tickets tab only when the latest ticket expiry is still later than
                // server time now.
                if (expires != null && expires.after(serverTime.now())) {
                    navigator.showStartPage(StartPageTab.TICKETS)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentStartPageBinding.inflate(inflater, container, false)
        val view = binding!!.root

        binding!!.startPageContent.bottomNavigation.setOnNavigationItemSelectedListener { item ->
            onBottomNavItemSelected(
                item
            )
        }

        // The bottom bar's first child holds the item views; the padding of each item's large
        // label is removed, and the loop is skipped if that child is not a ViewGroup.
        val parent = binding!!.startPageContent.bottomNavigation.getChildAt(0)
        if (parent is ViewGroup) {
            for (i in 0..<parent.getChildCount()) {
                val menuView: View? = parent.getChildAt(i)
                val largeLabel = menuView?.findViewById<View>(R.id.navigation_bar_item_large_label_view)
                if (largeLabel != null) {
                    largeLabel.setPadding(0, 0, 0, 0)
                }
            }
        }

        val packageManager = applicationContext.packageManager
        // versionName and versionCode from this package fill the drawer footer's version text
        // below.
        val packageInfo = packageManager.getPackageInfo(context?.packageName ?: "", 0)

        val drawerFooter = binding!!.drawerAll.menu.findItem(R.id.drawer_footer_item).actionView
        if (drawerFooter != null) {
            drawerFooter.findViewById<TextView>(R.id.version)?.apply {
                text = getString(
                    R.string.version,
                    packageInfo.versionName,
                    packageInfo.versionCode
                )
                setOnClickListener { item ->
                    onVersionClicked(
                        item
                    )
                }
            }
        }

        // The environment label is given text but kept hidden.
        drawerFooter?.findViewById<TextView>(R.id.environment)?.let {
            it.text = "PROD"
            it.visibility = View.GONE
        }

        // Show bonus card item in drawer menu if it is enabled server side.
        if (!firebaseUtil.remoteConfig
                .getBoolean("bonus_card_enabled")
        ) {
            // When the remote config flag reads false, the bonus card item is hidden.
            binding!!.drawerAll.menu.findItem(R.id.drawer_bonus_card).setVisible(false)
        }

        binding!!.drawerAll.setNavigationItemSelectedListener(this)

        // Disable NavigationView's icon tint.
        binding!!.drawerAll.setItemIconTintList(null)
        tintLogoutTitle(binding!!.drawerAll)

        // The fragment itself is passed as owner for all five observations; the notice stream
        // shows an EmergencyDisplayer for every non-null value.
        viewModel.selectedTab.observeWith(this, fragmentObserver)
        viewModel.drawerState.observeWith(this, viewStateObserver)
        ticketsRepository.tickets.observeWith(this, ticketsObserver)
        emergencyHandler.emergency
            .observeWith(this, emergencyObserver)
        emergencyHandler.notice()
            .observeWith(this, Observer { if (it != null) EmergencyDisplayer(childFragmentManager).show() })

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed view hierarchy; later binding!! calls would
        // throw.
        binding = null
    }

    /**
     * Leaving this screen restores resizing for the soft keyboard, which onResume turns off while
     * the start page is in front.
     */
    override fun onPause() {
        requireActivity().window
            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        super.onPause()
    }

    override fun onResume() {
        requireActivity().window
            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only the tab name is saved; the child fragments themselves are restored by the fragment
        // manager.
        outState.putString(CURRENT_FRAGMENT_NAME_KEY, currentFragment.name)
        super.onSaveInstanceState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        if (savedInstanceState != null) {
            savedInstanceState.getString(CURRENT_FRAGMENT_NAME_KEY)?.let {
                // valueOf throws IllegalArgumentException if the saved name matches no
                // StartPageTab constant.
                currentFragment = StartPageTab.valueOf(it)
            }
        }
    }

    companion object {
        private const val CURRENT_FRAGMENT_NAME_KEY = "current_fragment_name"

        /**
         * Returns navigateTo's result, so a false result after state is saved leaves the bar's
         * selection unchanged; any id outside the four tabs throws.
         */
        private fun StartPageFragment.onBottomNavItemSelected(item: MenuItem): Boolean {
            return when (item.itemId) {
                R.id.buyTicketEntryFragment -> {
                    // Remove badge when item is selected.
                    badgeView?.apply {
                        (parent as? ViewGroup)?.removeView(this)
                    }
                    badgeView = null

                    navigateTo(StartPageTab.BUY)
                }
                R.id.departureBoardFragment -> {
                    navigateTo(StartPageTab.DEPARTURE_BOARD)
                }
                R.id.searchTripFragment -> {
                    navigateTo(StartPageTab.TRAVEL_PLANNING)
                }
                R.id.ticketsFragment -> {
                    navigateTo(StartPageTab.TICKETS)
                }
                else -> {
                    throw IllegalArgumentException("Id ${item.itemId} should not be present in bottom navigation")
                }
            }
        }

        /**
         * Adds the buy-tab badge only when the user is logged in, the list holds trusted tickets,
         * the repository allows it, no badge is shown and both views are found. It marks the badge
         * as shown for the user just before adding it.
         */
        private fun StartPageFragment.showTicketBadge(it: Pair<List<Ticket>, TicketsRepository.TicketListType>) {
            // If user is not logged in.
            if (userRepository.isLoggedOut()) {
                return
            }

            // Only trusted tickets should be considered.
            if (it.second != TicketsRepository.TicketListType.TRUSTED_TICKETS) {
                return
            }

            if (!ticketsRepository.shouldShowBuyTicketBadge()) {
                return
            }

            // Badge is already shown.
            if (badgeView != null) {
                return
            }

            // Find bottom navigation.
            val bottomNavigation = (activity?.findViewById<View>(android.R.id.content) as? ViewGroup)
                ?.getChildAt(0)?.findViewById<BottomNavigationView>(R.id.bottom_navigation)
            if (bottomNavigation == null) {
                return
            }

            // Find the buy ticket menu item in bottom navigation.
            val menuView = (activity?.findViewById<View>(android.R.id.content) as? ViewGroup)
                ?.getChildAt(0)?.findViewById<BottomNavigationItemView>(R.id.buyTicketEntryFragment)
            if (menuView == null) {
                return
            }

            // Store that we've shown the badge before for this user.
            userRepository.setTicketBadgeShown()

            // Add badge to parent.
            badgeView = LayoutInflater
                .from(context)
                .inflate(R.layout.badge, bottomNavigation, false)
                .also { menuView.addView(it) }
        }

        /**
         * getContentIfNotHandled makes each event act at most once, so a redelivered event does
         * nothing. Setting selectedItemId fires onBottomNavItemSelected, and the drawer then
         * closes without animation.
         */
        private fun StartPageFragment.selectTab(event: Event<StartPageTab>?) {
            val evt = event ?: return

            val type = evt.getContentIfNotHandled() ?: return
            (activity?.findViewById<View>(android.R.id.content) as? ViewGroup)
                ?.getChildAt(0)?.findViewById<BottomNavigationView>(R.id.bottom_navigation)
                ?.selectedItemId = type.menuItemId
            (view as DrawerLayout).closeDrawer(GravityCompat.START, false)
        }

        /**
         * The clicked view is not used; the click is only forwarded to the view model.
         */
        private fun StartPageFragment.onVersionClicked(view: View) {
            viewModel.onVersionClicked()
        }

        /**
         * The drawer is locked closed while an emergency is present and unlocked when it clears;
         * this assumes the fragment's root view is a DrawerLayout.
         */
        private fun StartPageFragment.onEmergencyChanged(it: Emergency?) {
            (view as DrawerLayout)
                .setDrawerLockMode(if (it != null) DrawerLayout.LOCK_MODE_LOCKED_CLOSED else DrawerLayout.LOCK_MODE_UNLOCKED)
        }
    }
}
