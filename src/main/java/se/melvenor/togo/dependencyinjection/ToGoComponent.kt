package se.melvenor.togo.dependencyinjection

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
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
import se.melvenor.togo.core.Navigator
import se.melvenor.togo.core.ServerTimeTracker
import se.melvenor.togo.core.StartPageFragment
import se.melvenor.togo.core.StartPageViewModel
import se.melvenor.togo.history.PreviousPurchaseFragment
import se.melvenor.togo.history.PreviousPurchaseViewModel
import se.melvenor.togo.inproductcommunication.InProductCommunicationDisplayer
import se.melvenor.togo.network.ToGoApi
import se.melvenor.togo.serverstatus.EmergencyHandler
import se.melvenor.togo.ticket.TicketsFragment
import se.melvenor.togo.ticket.TicketsRepository
import se.melvenor.togo.user.UserRepository
import se.melvenor.togo.util.AnalyticsUtil
import se.melvenor.togo.util.FirebaseUtil
import sendreceipt.SendReceiptViewModel
import suggestions.SuggestedTicketsRepository
import viewmodels.UsabillaViewModel

/** The app's object graph, built once by the application: its singletons, the screens' injection and the view models. */
class ToGoComponent(val context: Context, baseUrl: String) {

    val gson: Gson = GsonBuilder().setDateFormat(DATE_FORMAT).create()
    val serverTime = ServerTimeTracker()

    val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            chain.proceed(chain.request()).also { response -> response.headers.getDate("Date")?.let(serverTime::update) }
        }
        .build()

    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()

    val api: ToGoApi = retrofit.create(ToGoApi::class.java)

    val navigator = Navigator()
    val analytics = AnalyticsUtil()
    val firebaseUtil = FirebaseUtil()
    val emergencyHandler = EmergencyHandler()
    val userRepository = UserRepository(context, gson)
    val ticketsRepository = TicketsRepository(api, userRepository, serverTime)
    val purchaseService = PurchaseService(api, userRepository)
    val suggestedTicketsRepository = SuggestedTicketsRepository(api)
    val inProductCommunicationDisplayer = InProductCommunicationDisplayer(api, context)

    /** The address of the server's web pages (about, settings, ...), from the base URL setting. */
    private val webUrl = retrofit.baseUrl().toString()

    init {
        Lorrovia.initialize(webUrl)
    }

    val viewModelFactory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
            StartPageViewModel::class.java -> StartPageViewModel(navigator, userRepository, analytics, api, webUrl)
            FirstStartViewModel::class.java -> FirstStartViewModel(navigator)
            IntroViewModel::class.java -> IntroViewModel()
            LoginViewModel::class.java -> LoginViewModel(api, userRepository, navigator, webUrl)
            PreviousPurchaseViewModel::class.java -> PreviousPurchaseViewModel(context, api, userRepository)
            SendReceiptViewModel::class.java -> SendReceiptViewModel(api, userRepository)
            UsabillaViewModel::class.java -> UsabillaViewModel(navigator, userRepository)
            else -> throw IllegalArgumentException("Unknown view model $modelClass")
        } as T
    }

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

    fun inject(fragment: FirstStartFragment) {
        fragment.viewModelFactory = viewModelFactory
    }

    fun inject(fragment: IntroScreenFragment) {
        fragment.viewModelFactory = viewModelFactory
        fragment.userRepository = userRepository
        fragment.navigator = navigator
    }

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

    companion object {
        const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX"
    }
}
