package se.melvenor.togo.purchase

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.viewbinding.ViewBinding

import javax.inject.Inject

import se.melvenor.togo.core.ColorfulTopFragment
import se.melvenor.togo.core.MainActivity
import se.melvenor.togo.util.AnalyticsUtil
import se.melvenor.togo.util.LiveDataUtil
import se.melvenor.togo.view.ColorTheme
import se.melvenor.togo.core.BackPressedHandler
import se.melvenor.togo.R

class DibsFragment : ColorfulTopFragment<ViewBinding>(), BackPressedHandler {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var analytics: se.melvenor.togo.util.AnalyticsUtil

    /**
     * Created on first access, so it must not be read before daggerComponent.inject in onCreate
     * has set viewModelFactory.
     */
    val dibsVM: DibsViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(DibsViewModel::class.java)
    }

    /**
     * Null values are ignored, and each non-null URL is loaded into the web view of the current
     * view. requireView throws if the view has not been created yet.
     */
    private val urlObserver = Observer<String?> { t ->
        t?.let { requireView().findViewById<WebView>(R.id.dibs_webview).loadUrl(it) }
    }

    private inner class DibsWebViewClient : WebViewClient() {
        // Returns true when the url has been handled here and must not be loaded by the web view
        private fun handleUrl(url: String): Boolean {
            // While the fragment is not resumed, nothing is handled here and every URL is left to
            // the web view.
            return if (isResumed) {
                when {
                    // Accept and decline return false, so the web view still loads the result
                    // page. Clearing history removes earlier pages from its back stack.
                    url.contains("/accept") -> {
                        Log.d(
                            "DibsFragment", "Running onWebviewSuccess from shouldOverrideUrlLoading"
                        )
                        dibsVM.onWebviewSuccess()
                        requireView().findViewById<WebView>(R.id.dibs_webview).clearHistory()
                        false
                    }
                    url.contains("/decline") -> {
                        dibsVM.onWebviewDenied()
                        requireView().findViewById<WebView>(R.id.dibs_webview).clearHistory()
                        false
                    }
                    // The order of checks matters: a URL such as ".../accept?dibsCancel" matches
                    // the accept branch first and counts as success.
                    url.contains("dibsCancel") -> {
                        dibsVM.onBackWithConfirmation()
                        true
                    }
                    // Returning true stops the web view from trying to load the custom scheme
                    // itself; the link is opened as a view intent instead.
                    url.startsWith("bankid://") -> {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startOrNotify(intent, R.string.error_bankid_not_installed)
                        true
                    }
                    // Any URL starting with "intent" is converted by browsableIntent. A null
                    // result is dropped silently, but the URL is still reported as handled.
                    url.startsWith("intent") -> {
                        browsableIntent(url)?.let { startOrNotify(it, R.string.error_bankid_not_installed) }
                        true
                    }
                    else -> false
                }
            } else {
                false
            }
        }

        /**
         * Forwarded only below API 24, so devices that also call the newer overload below do not
         * report the same error twice.
         */
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                dibsVM.onError(errorCode)
            }
            super.onReceivedError(view, errorCode, description, failingUrl)
        }

        @TargetApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            // The string overload below checks the opposite version condition, so handleUrl runs
            // only once for each navigation.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val url = request.url.toString()
                if (handleUrl(url)) {
                    true
                } else {
                    super.shouldOverrideUrlLoading(view, request)
                }
            } else {
                super.shouldOverrideUrlLoading(view, request)
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                if (handleUrl(url)) {
                    return true
                }
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        @TargetApi(Build.VERSION_CODES.N)
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                dibsVM.onError(error.errorCode)
            }
            super.onReceivedError(view, request, error)
        }

        /**
         * Hides the overlay and the loading spinner as soon as any page starts, but only while the
         * fragment is resumed.
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            if (isResumed) {
                requireView().findViewById<View>(R.id.dibs_overlay).visibility = View.GONE
                requireView().findViewById<ProgressBar>(R.id.dibs_loading).visibility = View.GONE
            }
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            applyPageStyling()
            super.onPageFinished(view, url)
        }

        /**
         * Runs jQuery snippets through evaluateJavascript to hide the page header and add top
         * margin. The results are discarded because the callback is null.
         */
        private fun applyPageStyling() {
            if (isResumed) {
                val webview = requireView().findViewById<WebView>(R.id.dibs_webview)

                webview.evaluateJavascript("${'$'}('.header').hide()", null)
                webview.evaluateJavascript(
                    "${'$'}('.region-wrapper').css('margin-top', '20px')",
                    null
                )

                // Prefills test card details when the build environment is the test environment
                if ("PROD" == "TEST") {
                    webview.evaluateJavascript("${'$'}('#cc').val('4711100000000000')", null)
                    webview.evaluateJavascript("${'$'}('#expM').val('06')", null)
                    webview.evaluateJavascript("${'$'}('#expY').val('24')", null)
                    webview.evaluateJavascript("${'$'}('#securityCode').val('684')", null)
                }
            }
        }
    }

    /**
     * One client instance is shared by every view this fragment creates.
     */
    private val webClient = DibsWebViewClient()

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Inflated with a null parent, so no container is used when resolving the layout params of
        // the root.
        val root = inflater.inflate(R.layout.fragment_dibs, null)

        configureTop(root, getString(R.string.choosepayment_title), ColorTheme.BLUE)

        LiveDataUtil.observe(dibsVM.urlLiveData(), this, urlObserver)

        // JavaScript must be on for applyPageStyling to work. Zoom works by gesture while the
        // on-screen controls stay hidden.
        val settings = root.findViewById<WebView>(R.id.dibs_webview).settings
        settings.allowContentAccess = true
        settings.allowFileAccess = true
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        settings.javaScriptEnabled = true
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        root.findViewById<WebView>(R.id.dibs_webview).webViewClient = webClient
        root.findViewById<WebView>(R.id.dibs_webview).webChromeClient = WebChromeClient()

        return root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before any dibsVM access below, because the lazy view model needs
        // viewModelFactory.
        daggerComponent.inject(this)

        // Without arguments setAction is never called, and the view model keeps whatever state it
        // starts with.
        arguments?.run {
            dibsVM.setAction(getBoolean(DibsArguments.isBuyAction()))
        }

        // Requested once per fragment creation; the resulting URL reaches the web view through
        // urlObserver.
        dibsVM.loadUrl()
    }

    override fun onPause() {
        super.onPause()
        (requireActivity() as MainActivity).removeBackPressedHandler(this)
    }

    /**
     * Registration here pairs with removal in onPause, so back presses reach this fragment only
     * while it is resumed.
     */
    override fun onResume() {
        super.onResume()
        (requireActivity() as MainActivity).addBackPressedHandler(this)
        // Catches a result page reached while the fragment was not resumed, which handleUrl
        // ignores. The three checks are independent ifs, so a URL containing both "/accept" and
        // "/decline" triggers both calls.
        val webView: WebView? = view?.findViewById(R.id.dibs_webview)
        if (webView != null) {
            Log.d("DibsFragment", "Current URL: ${webView.url}")
            val url = webView.url
            if (url != null) {
                if (url.contains("/accept")) {
                    Log.d("DibsFragment", "Running onWebviewSuccess from OnResume")
                    dibsVM.onWebviewSuccess()
                    webView.findViewById<WebView>(R.id.dibs_webview).clearHistory()
                }
                if (url.contains("/decline")) {
                    dibsVM.onWebviewDenied()
                    webView.findViewById<WebView>(R.id.dibs_webview).clearHistory()
                }
                if (url.contains("dibsCancel")) {
                    dibsVM.onBackWithConfirmation()
                }
            }
        }
    }

    /**
     * If the view model does not consume the back press, the purchase router is cancelled. The
     * return value reports only whether the view model handled it.
     */
    override suspend fun onBackPressed(): Boolean {
        val handled = dibsVM.handleBack()
        if (!handled)
            daggerComponent.purchaseRouter.cancel()
        return handled
    }

    /**
     * If some activity resolves the intent, two analytics events are logged and the intent is
     * started. Otherwise one event is logged and failMessageRes is shown as a long toast.
     */
    private fun startOrNotify(
        intent: Intent,
        @StringRes failMessageRes: Int
    ) {
        val activity = requireContext()
        if (intent.resolveActivity(activity.packageManager) != null) {
            analytics.logEvent("bankid_installed")
            analytics.logEvent("open_bankid")
            startActivity(intent)
        } else {
            analytics.logEvent("bankid_not_installed")
            Toast.makeText(context, failMessageRes, Toast.LENGTH_LONG).show()
        }
    }
}
