/*
 * Builds the app's shared services once, in the order its properties are declared, and hands them
 * out in two ways. View models are created on request by viewModelFactory, which matches the
 * requested class and calls its constructor with the shared instances. Fragments and one dialog
 * get their dependencies through the inject overloads, which assign fields directly or through
 * member injectors. Network services share one Gson and one OkHttpClient, whose interceptors
 * record server time from each response and apply the emergency block; the status API that feeds
 * the emergency handler is built without that client.
 */
package se.melvenor.togo.dependencyinjection

import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import buyticket.BuyEventTicketViewModel
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.lorrovia.sdk.ubform.Lorrovia
import intro.IntroViewModel
import login.LoginViewModel
import okhttp3.OkHttpClient
import purchase.PurchaseService
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import se.melvenor.togo.account.LoginFragment
import se.melvenor.togo.account.LorroviaFragment
import se.melvenor.togo.account.SuccessfulSignupFragment
import se.melvenor.togo.activeticket.SendReceiptFragment
import se.melvenor.togo.agreement.FirstStartFragment
import se.melvenor.togo.agreement.FirstStartViewModel
import se.melvenor.togo.agreement.IntroScreenFragment
import se.melvenor.togo.core.LocationRepository
import se.melvenor.togo.core.Navigator
import se.melvenor.togo.core.ServerTimeTracker
import se.melvenor.togo.core.StartPageFragment
import se.melvenor.togo.core.StartPageViewModel
import se.melvenor.togo.migrate.FromXamarinUpgrader_Factory
import se.melvenor.togo.network.EmergencyNetworkBlockInterceptor
import se.melvenor.togo.network.EndlessRetryManager
import se.melvenor.togo.history.PreviousPurchaseFragment
import se.melvenor.togo.history.PreviousPurchaseViewModel
import se.melvenor.togo.inproductcommunication.InProductCommunicationDisplayer
import se.melvenor.togo.network.ToGoApi
import se.melvenor.togo.serverstatus.DynamicLocalizationsRepository
import se.melvenor.togo.serverstatus.EmergencyDialog
import se.melvenor.togo.purchase.AddCardWithDibsFragment
import se.melvenor.togo.purchase.AddCardWithDibsViewModel
import se.melvenor.togo.purchase.BuyEventTicketFragment
import se.melvenor.togo.purchase.BuyFlexTicketFragment
import se.melvenor.togo.purchase.ChoosePaymentMethodFragment
import se.melvenor.togo.purchase.ChoosePaymentMethodViewModel
import se.melvenor.togo.purchase.ChooseThreeZoneProductFragment
import se.melvenor.togo.purchase.ChooseThreeZoneProductViewModel
import se.melvenor.togo.purchase.ChooseThreeZoneRegionFragment
import se.melvenor.togo.purchase.ChooseThreeZoneRegionViewModel
import se.melvenor.togo.purchase.DibsFragment
import se.melvenor.togo.purchase.DibsViewModel
import se.melvenor.togo.purchase.PurchaseRouter
import se.melvenor.togo.serverstatus.EmergencyHandler
import se.melvenor.togo.ticket.TicketsFragment
import se.melvenor.togo.ticket.TicketsRepository
import se.melvenor.togo.user.UserRepository
import se.melvenor.togo.util.AnalyticsUtil
import se.melvenor.togo.util.FirebaseUtil
import sendreceipt.SendReceiptViewModel
import suggestions.SuggestedTicketsRepository
import se.melvenor.togo.authentication.AuthenticationRepository
import se.melvenor.togo.authentication.PRAuthenticationRepository
import se.melvenor.togo.network.LivePositionsApi
import se.melvenor.togo.network.PlanTripApi
import se.melvenor.togo.tripsearch.JourneyList
import se.melvenor.togo.tripsearch.JourneyList_Factory
import se.melvenor.togo.tripsearch.LocationAutoComplete
import se.melvenor.togo.tripsearch.LocationAutoComplete_Factory
import se.melvenor.togo.tripsearch.PlanTripRepository
import se.melvenor.togo.tripsearch.PlanTripRepository_Factory
import se.melvenor.togo.tripsearch.SearchTripFiltersFlow
import se.melvenor.togo.tripsearch.SearchTripFiltersFlow_Factory
import se.melvenor.togo.tripsearch.SearchTripFlow
import se.melvenor.togo.tripsearch.SearchTripFragment
import se.melvenor.togo.tripsearch.TripSearchHistoryRepository
import se.melvenor.togo.tripsearch.database.TripDBHelper_Factory
import viewmodel.BuyFlexTicketViewModel
import viewmodels.UsabillaViewModel
import se.melvenor.togo.tripsearch.DepartureBoardFragment
import se.melvenor.togo.tripsearch.StopAreaAutoComplete
import se.melvenor.togo.tripsearch.StopAreaAutoComplete_Factory
import se.melvenor.togo.util.OccupancyUtil
import se.melvenor.togo.tripsearch.SelectTimeFragment
import se.melvenor.togo.tripsearch.TripDetailsFragment
import se.melvenor.togo.tripsearch.TripDetailsFragment_MembersInjector
import se.melvenor.togo.tripsearch.TripDetailsViewModel
import se.melvenor.togo.tripsearch.TripDetailsViewModel_Factory
import se.melvenor.togo.tripsearch.SearchViaStopFragment
import se.melvenor.togo.tripsearch.SearchViaStopFragment_MembersInjector
import se.melvenor.togo.tripsearch.SearchViaStopViewModel
import se.melvenor.togo.tripsearch.SearchTripFiltersFragment
import se.melvenor.togo.tripsearch.SearchTripFiltersFragment_MembersInjector
import se.melvenor.togo.tripsearch.SearchTripFiltersViewModel
import se.melvenor.togo.tripsearch.SearchTripFiltersViewModel_Factory
import se.melvenor.togo.tripsearch.SelectTimeFragment_MembersInjector
import se.melvenor.togo.tripsearch.SelectTimeViewModel
import se.melvenor.togo.tripsearch.SelectTimeViewModel_Factory
import se.melvenor.togo.tripsearch.LiveMapFragment
import se.melvenor.togo.tripsearch.LiveMapViewModel
import se.melvenor.togo.tripsearch.SearchOnMapFragment
import se.melvenor.togo.tripsearch.SearchOnMapFragment_MembersInjector
import se.melvenor.togo.tripsearch.SearchOnMapViewModel
import se.melvenor.togo.tripsearch.SearchOnMapViewModel_Factory

/** The app's object graph, built once by the application: its singletons, the screens' injection and the view models. */
class ToGoComponent(val context: Context, baseUrl: String) {

    /**
     * Dates are read and written with DATE_FORMAT. The same Gson goes to both Retrofit converters
     * and to UserRepository, so every date they handle uses that pattern.
     */
    val gson: Gson = GsonBuilder().setDateFormat(DATE_FORMAT).create()
    /**
     * One tracker, fed by the OkHttp interceptor below and read by the repositories and view
     * models that are given serverTime.
     */
    val serverTime = ServerTimeTracker()
    /**
     * Public and mutable, so any holder of the component can post to it or observe it. It is
     * passed to EndlessRetryManager at construction.
     */
    val reloadEverythingEvents = MutableLiveData<Unit>()
    /**
     * applicationContext must be an Application for this cast; otherwise construction fails with
     * ClassCastException.
     */
    val endlessRetryManager = EndlessRetryManager(context.applicationContext as Application, reloadEverythingEvents)

    /** The status call goes past the emergency block, so that the end of an emergency is seen. */
    private val statusApi: ToGoApi = Retrofit.Builder().baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create(gson)).build().create(ToGoApi::class.java)
    /**
     * Declared before okHttpClient because Kotlin runs property initializers from top to bottom
     * and the interceptor below needs this instance. A null versionName becomes an empty string.
     */
    val emergencyHandler = EmergencyHandler(statusApi, endlessRetryManager,
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "")

    /**
     * OkHttp runs application interceptors in the order they were added, so the Date interceptor
     * wraps the emergency interceptor and reads the header of whatever response comes back through
     * it. getDate returns null for a missing or unparsable Date header, and serverTime is then
     * left as it was.
     */
    val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            chain.proceed(chain.request()).also { response -> response.headers.getDate("Date")?.let(serverTime::update) }
        }
        .addInterceptor(EmergencyNetworkBlockInterceptor(emergencyHandler))
        .build()

    /**
     * Built on okHttpClient, so api, planTripApi and livePositionsApi all pass through both
     * interceptors. Retrofit requires baseUrl to end in a slash and throws
     * IllegalArgumentException otherwise.
     */
    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()

    val api: ToGoApi = retrofit.create(ToGoApi::class.java)

    /**
     * One Navigator is handed to PurchaseRouter, to the view models and to the fragments, so all
     * of them navigate through the same instance.
     */
    val navigator = Navigator()
    val analytics = AnalyticsUtil()
    val firebaseUtil = FirebaseUtil()
    val userRepository = UserRepository(context, gson)
    val ticketsRepository = TicketsRepository(api, userRepository, serverTime)
    val purchaseService = PurchaseService(api, userRepository)
    val suggestedTicketsRepository = SuggestedTicketsRepository(api)
    /**
     * This repository is handed to both ticket purchase fragments, under different field names:
     * dynamicLocalizationsRepository and localizationsRepository.
     */
    val dynamicLocalizationsRepository = DynamicLocalizationsRepository(context.resources, api, endlessRetryManager)
    val fromXamarinUpgrader = FromXamarinUpgrader_Factory.newFromXamarinUpgrader(context, userRepository)
    val locationRepository = LocationRepository()
    val purchaseRouter = PurchaseRouter(navigator)
    val planTripApi: PlanTripApi = retrofit.create(PlanTripApi::class.java)
    val livePositionsApi: LivePositionsApi = retrofit.create(LivePositionsApi::class.java)
    /**
     * Receives new PRAuthenticationRepository and AuthenticationRepository instances that no other
     * object in the component holds.
     */
    val planTripRepository: PlanTripRepository = PlanTripRepository_Factory.newPlanTripRepository(
        planTripApi, api, livePositionsApi, PRAuthenticationRepository(), AuthenticationRepository(), locationRepository, context.resources, serverTime
    )
    /**
     * The trip database helper is created here and held by tripSearchHistoryRepository. That
     * repository is shared by both autocompletes, two view models and SearchTripFragment.
     */
    val tripSearchHistoryRepository = TripSearchHistoryRepository(TripDBHelper_Factory.newInstance(context))
    /**
     * One SearchTripFlow is shared by SearchTripFragment, JourneyList and the select-time, filters
     * and search-on-map view models, so any state it holds is seen by all of them.
     */
    val searchTripFlow = SearchTripFlow()
    /**
     * A separate instance from searchTripFlow, shared only by SearchTripFragment and
     * SearchViaStopViewModel.
     */
    val searchTripFiltersFlow: SearchTripFiltersFlow = SearchTripFiltersFlow_Factory.newInstance()
    val locationAutoComplete: LocationAutoComplete = LocationAutoComplete_Factory.newInstance(
        locationRepository, tripSearchHistoryRepository, context.resources, planTripRepository, analytics, navigator, context
    )
    /**
     * Among the injected screens, only LoginFragment receives this displayer.
     */
    val inProductCommunicationDisplayer = InProductCommunicationDisplayer(api, context)

    val stopAreaAutoComplete: StopAreaAutoComplete = StopAreaAutoComplete_Factory.newStopAreaAutoComplete(
        locationRepository, userRepository, tripSearchHistoryRepository, context.resources, planTripRepository
    )

    /**
     * Runs after every property declared above it and before viewModelFactory is built, following
     * declaration order. It sets a global resources field on OccupancyUtil and initializes the
     * imported form SDK with the same base URL as the APIs.
     */
    init {
        OccupancyUtil.resources = context.resources
        Lorrovia.initialize(baseUrl)
    }

    /**
     * Each create call builds a new instance. ViewModelProvider keeps that instance per owner, so
     * a screen gets the same view model back until its owner is cleared. when compares classes
     * with equals, so only the exact listed classes match; a subclass or any unlisted class throws
     * IllegalArgumentException.
     */
    val viewModelFactory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        // The cast to T holds because each branch returns an instance of the class it matched.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
            StartPageViewModel::class.java -> StartPageViewModel(navigator, userRepository, analytics, api, baseUrl)
            FirstStartViewModel::class.java -> FirstStartViewModel(navigator)
            IntroViewModel::class.java -> IntroViewModel()
            ChooseThreeZoneRegionViewModel::class.java -> ChooseThreeZoneRegionViewModel(api, locationRepository, purchaseRouter)
            ChooseThreeZoneProductViewModel::class.java -> ChooseThreeZoneProductViewModel(api, purchaseRouter)
            ChoosePaymentMethodViewModel::class.java -> ChoosePaymentMethodViewModel(purchaseRouter, navigator, api, userRepository)
            // This branch and the next build their view models from the same seven dependencies,
            // so both share purchaseService, ticketsRepository and serverTime with the rest of the
            // app.
            DibsViewModel::class.java ->
                DibsViewModel(context, api, purchaseRouter, purchaseService, userRepository, ticketsRepository, serverTime)
            AddCardWithDibsViewModel::class.java ->
                AddCardWithDibsViewModel(context, api, purchaseRouter, purchaseService, userRepository, ticketsRepository, serverTime)
            // Requesting this needs a Class<T> with T a ViewModel, so JourneyList reaches this
            // branch only as a ViewModel subclass. It is the one branch that also receives
            // emergencyHandler.
            JourneyList::class.java -> JourneyList_Factory.newInstance(
                context.resources, planTripRepository, navigator, analytics, userRepository, serverTime, searchTripFlow, firebaseUtil, emergencyHandler
            )
            // Retrofit has already required baseUrl to end in a slash, so appending flex-ticket
            // gives a path one level below it; for example, a base ending in /api/ yields one
            // ending in /api/flex-ticket.
            BuyFlexTicketViewModel::class.java -> BuyFlexTicketViewModel(purchaseRouter, context.resources, api, baseUrl + "flex-ticket")
            BuyEventTicketViewModel::class.java -> BuyEventTicketViewModel(purchaseRouter, context.resources, api)
            LoginViewModel::class.java -> LoginViewModel(api, userRepository, navigator, baseUrl)
            PreviousPurchaseViewModel::class.java -> PreviousPurchaseViewModel(context, api, userRepository)
            SendReceiptViewModel::class.java -> SendReceiptViewModel(api, userRepository)
            UsabillaViewModel::class.java -> UsabillaViewModel(navigator, userRepository)
            SelectTimeViewModel::class.java ->
                SelectTimeViewModel_Factory.newSelectTimeViewModel(searchTripFlow, navigator, context.resources, analytics, serverTime)
            SearchTripFiltersViewModel::class.java -> SearchTripFiltersViewModel_Factory.newSearchTripFiltersViewModel(
                searchTripFlow, userRepository, navigator, context.resources, analytics, firebaseUtil, serverTime
            )
            SearchViaStopViewModel::class.java ->
                SearchViaStopViewModel(context.resources, planTripRepository, tripSearchHistoryRepository, searchTripFiltersFlow)
            TripDetailsViewModel::class.java -> TripDetailsViewModel_Factory.newTripDetailsViewModel(
                context, context.resources, planTripRepository, tripSearchHistoryRepository, navigator, userRepository, analytics, firebaseUtil,
                serverTime, ticketsRepository
            )
            SearchOnMapViewModel::class.java -> SearchOnMapViewModel_Factory.newSearchOnMapViewModel(
                searchTripFlow, planTripRepository, locationRepository, analytics, context, navigator
            )
            LiveMapViewModel::class.java -> LiveMapViewModel(planTripRepository)
            else -> throw IllegalArgumentException("Unknown view model $modelClass")
        } as T
    }

    /**
     * StartPageFragment gets eleven fields, the most of any overload. Each receives the
     * component's single instance, so the fragment and the view models it obtains share
     * repositories and the navigator.
     */
    fun inject(fragment: StartPageFragment) {
        fragment.viewModelFactory = viewModelFactory
        fragment.applicationContext = context
        fragment.emergencyHandler = emergencyHandler
        fragment.analytics = analytics
        fragment.purchaseService = purchaseService
        fragment.userRepository = userRepository
        fragment.serverTime = serverTime
        fragment.suggestedTicketsRepository = suggestedTicketsRepository
        fragment.ticketsRepository = ticketsRepository
        fragment.firebaseUtil = firebaseUtil
        fragment.navigator = navigator
    }

    /**
     * Overloads are chosen by the static type of the argument, so each screen calls the one for
     * its own class; this one sets only the factory.
     */
    fun inject(fragment: FirstStartFragment) {
        fragment.viewModelFactory = viewModelFactory
    }

    fun inject(fragment: IntroScreenFragment) {
        fragment.viewModelFactory = viewModelFactory
        fragment.userRepository = userRepository
        fragment.navigator = navigator
    }

    /**
     * TicketsFragment gets no viewModelFactory, only the shared ticketsRepository and navigator.
     */
    fun inject(fragment: TicketsFragment) {
        fragment.ticketsRepository = ticketsRepository
        fragment.navigator = navigator
    }

    fun inject(fragment: LoginFragment) {
        fragment.viewModelFactory = viewModelFactory
        fragment.analytics = analytics
        fragment.inProductCommunicationDisplayer = inProductCommunicationDisplayer
    }

    fun inject(fragment: SuccessfulSignupFragment) {
        fragment.navigator = navigator
    }

    fun inject(fragment: PreviousPurchaseFragment) {
        fragment.viewModelFactory = viewModelFactory
    }

    fun inject(fragment: SendReceiptFragment) {
        fragment.viewModelFactory = viewModelFactory
    }

    fun inject(fragment: LorroviaFragment) {
        fragment.viewModelFactory = viewModelFactory
    }

    /**
     * The only overload for a dialog. EmergencyDialog shares the emergencyHandler that the network
     * interceptor and JourneyList also use.
     */
    fun inject(dialog: EmergencyDialog) {
        dialog.emergencyHandler = emergencyHandler
    }

    fun inject(fragment: ChooseThreeZoneRegionFragment) {
        fragment.viewModelFactory = viewModelFactory
    }

    fun inject(fragment: ChooseThreeZoneProductFragment) {
        fragment.viewModelFactory = viewModelFactory
    }

    fun inject(fragment: ChoosePaymentMethodFragment) {
        fragment.viewModelFactory = viewModelFactory
        fragment.firebaseUtil = firebaseUtil
    }

    fun inject(fragment: DibsFragment) {
        fragment.viewModelFactory = viewModelFactory
        fragment.analytics = analytics
    }

    fun inject(fragment: AddCardWithDibsFragment) {
        fragment.viewModelFactory = viewModelFactory
        fragment.analytics = analytics
    }

    fun inject(fragment: SearchTripFragment) {
        fragment.viewModelFactory = viewModelFactory
        fragment.searchTripFlow = searchTripFlow
        fragment.searchTripFiltersFlow = searchTripFiltersFlow
        fragment.locationAutoComplete = locationAutoComplete
        fragment.tripHistory = tripSearchHistoryRepository
        fragment.navigator = navigator
        fragment.serverTime = serverTime
        fragment.firebaseUtil = firebaseUtil
    }

    fun inject(fragment: BuyFlexTicketFragment) {
        fragment.viewModelFactory = viewModelFactory
        fragment.userRepository = userRepository
        fragment.firebaseUtil = firebaseUtil
        fragment.analytics = analytics
        fragment.dynamicLocalizationsRepository = dynamicLocalizationsRepository
    }

    fun inject(fragment: BuyEventTicketFragment) {
        fragment.viewModelFactory = viewModelFactory
        fragment.localizationsRepository = dynamicLocalizationsRepository
        fragment.navigator = navigator
    }

    fun inject(fragment: DepartureBoardFragment) {
        fragment.stopAreaAutoComplete = stopAreaAutoComplete
        fragment.planTripRepository = planTripRepository
        fragment.serverTime = serverTime
        fragment.firebaseUtil = firebaseUtil
        fragment.navigator = navigator
    }

    /**
     * Member injectors take providers, so each field is filled by calling a lambda that returns
     * the component's existing instance, and no new object is created. The expression body returns
     * whatever injectMembers returns.
     */
    fun inject(fragment: SelectTimeFragment) =
        SelectTimeFragment_MembersInjector.create({ ticketsRepository }, { viewModelFactory }).injectMembers(fragment)

    fun inject(fragment: SearchTripFiltersFragment) =
        SearchTripFiltersFragment_MembersInjector.create { viewModelFactory }.injectMembers(fragment)

    fun inject(fragment: SearchViaStopFragment) =
        SearchViaStopFragment_MembersInjector.create({ viewModelFactory }, { navigator }).injectMembers(fragment)

    fun inject(fragment: TripDetailsFragment) =
        TripDetailsFragment_MembersInjector.create({ ticketsRepository }, { viewModelFactory }).injectMembers(fragment)

    fun inject(fragment: SearchOnMapFragment) =
        SearchOnMapFragment_MembersInjector.create({ ticketsRepository }, { viewModelFactory }, { navigator }).injectMembers(fragment)

    fun inject(fragment: LiveMapFragment) {
        fragment.viewModelFactory = viewModelFactory
    }

    companion object {
        /**
         * XXX reads and writes an ISO 8601 zone offset such as +01:00, or Z for UTC, so server
         * timestamps keep their offset.
         */
        const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX"
    }
}
