/*
 * Hosts a card-adding payment page in a WebView and turns its navigation into view-model calls.
 * The view model's url LiveData decides what the WebView loads. The inner client watches each URL
 * for accept, decline and cancel markers, reports them to the view model, and passes BankID and
 * intent-scheme links to an external app. Injection in onCreate must run before addCardVM is first
 * read, because the lazy view model needs viewModelFactory. After each page finishes, injected
 * script hides the page header and pushes the form down.
 */
package se.melvenor.togo.purchase

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import se.melvenor.togo.R
import java.net.URISyntaxException
import javax.inject.Inject
import se.melvenor.togo.core.ColorfulTopFragment
import se.melvenor.togo.purchase.DibsArguments.argumentKey
import androidx.viewbinding.ViewBinding
import se.melvenor.togo.util.AnalyticsUtil
import se.melvenor.togo.util.LiveDataUtil
import se.melvenor.togo.view.ColorTheme

class AddCardWithDibsFragment : ColorfulTopFragment<ViewBinding>() {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject
    lateinit var analytics: AnalyticsUtil

    /**
     * Built on first access, which happens in onCreate right after inject. Any earlier read would
     * hit the uninitialized lateinit viewModelFactory.
     */
    val addCardVM: AddCardWithDibsViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory)[AddCardWithDibsViewModel::class.java]
    }
    /**
     * Null urls are skipped. The WebView is found through requireView, so a url emitted while no
     * view exists would throw IllegalStateException.
     */
    private val urlObserver = Observer<String?> { url ->
        if (url != null) {
            requireView().findViewById<WebView>(R.id.dibs_webview).loadUrl(url)
        }
    }
    private val webClient = DibsWebViewClient()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inject dependencies first thing so we have them available further down.
        daggerComponent.inject(this)
        // getBoolean returns false when argumentKey is absent. With no arguments bundle at all,
        // the view model gets no call.
        arguments?.let {
            addCardVM.setArgumentFlag(it.getBoolean(argumentKey))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.fragment_addcardwithdibs, null)

        configureTop(v, getString(R.string.choosepayment_title), ColorTheme.BLUE)
        LiveDataUtil.observe(addCardVM.url, this, urlObserver)

        // JavaScript and DOM storage must stay enabled. hideDibsPageElements relies on the page
        // running script.
        val settings = v.findViewById<WebView>(R.id.dibs_webview).settings
        settings.allowContentAccess = true
        settings.allowFileAccess = true
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        settings.javaScriptEnabled = true
        settings.builtInZoomControls = true
        settings.displayZoomControls = false

        v.findViewById<WebView>(R.id.dibs_webview).webViewClient = webClient
        v.findViewById<WebView>(R.id.dibs_webview).webChromeClient = WebChromeClient()

        return v
    }

    /**
     * resolveActivity returning null means no installed app takes the intent. The user then sees a
     * long toast instead of a crash from startActivity.
     */
    private fun tryLaunchBankId(intent: Intent, errorResourceId: Int) {
        val packageManager = requireContext().packageManager
        if (intent.resolveActivity(packageManager) != null) {
            analytics.logEvent("bankid_installed")
            analytics.logEvent("open_bankid")
            startActivity(intent)
        } else {
            analytics.logEvent("bankid_not_installed")
            Toast.makeText(context, errorResourceId, Toast.LENGTH_LONG).show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private inner class DibsWebViewClient: WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // From API N the framework calls the request overload. Its default implementation
            // forwards to this one, so the version check keeps each URL from being handled twice.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                if (handleUrl(url)) {
                    return true
                }
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            // Guarded like the URL overrides, so each load error reaches onLoadError once per API
            // level.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                addCardVM.onLoadError(errorCode)
            }
            super.onReceivedError(view, errorCode, description, failingUrl)
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                addCardVM.onLoadError(error.errorCode)
            }
            super.onReceivedError(view, request, error)
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (handleUrl(request.url.toString())) {
                    return true
                }
            }
            return super.shouldOverrideUrlLoading(view, request)
        }

        /**
         * Checks run in order, so a URL containing both "/accept" and "dibsCancel" counts as
         * accepted. Accept and decline still return false so the WebView loads that page, and
         * clearing history stops Back from returning to the form. Only cancel and app links return
         * true, which stops the WebView from loading them.
         */
        fun handleUrl(url: String): Boolean {
            if (url.contains("/accept")) {
                addCardVM.onAccepted()
                requireView().findViewById<WebView>(R.id.dibs_webview).clearHistory()
            } else if (url.contains("/decline")) {
                addCardVM.onDeclined()
                requireView().findViewById<WebView>(R.id.dibs_webview).clearHistory()
            } else if (url.contains("dibsCancel")) {
                addCardVM.onCancelled()
                return true
            } else if (url.startsWith("bankid://")) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                tryLaunchBankId(intent, R.string.error_bankid_not_installed)
                return true
            } else if (url.startsWith("intent")) {
                // An intent link that fails to parse still returns true, so the WebView never
                // tries to load it as a page.
                val intent = browsableIntent(url) ?: return true
                tryLaunchBankId(intent, R.string.error_bankid_not_installed)
                return true
            } else {
                return false
            }

            return false
        }

        /**
         * The loading spinner is hidden as soon as any page starts, but only while the fragment is
         * resumed, since requireView would fail without a view.
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            if (isResumed) {
                requireView().findViewById<ProgressBar>(R.id.dibs_loading).visibility = View.GONE
            }
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            hideDibsPageElements()
            super.onPageFinished(view, url)
        }

        /**
         * Runs after every finished page, including redirects. The jQuery calls do nothing visible
         * when the page has no matching elements.
         */
        fun hideDibsPageElements() {
            if (isResumed) {
                // Hide the DIBS site header.
                requireView().findViewById<WebView>(R.id.dibs_webview).evaluateJavascript("$('.header').hide()", null)
                // Add some margin at top of payments form.
                requireView().findViewById<WebView>(R.id.dibs_webview).evaluateJavascript("$('.region-wrapper').css('margin-top', '20px')", null)
            }
        }
    }
}

/**
 * An intent-scheme link from a payment page as an intent that only a browsable activity takes, with
 * no component, selector or URI grants of its own; null when the link does not parse.
 */
internal fun browsableIntent(url: String): Intent? {
    // A URISyntaxException gives null rather than a partly built intent.
    val intent = try { Intent.parseUri(url, Intent.URI_INTENT_SCHEME) } catch (e: URISyntaxException) { return null }
    intent.addCategory(Intent.CATEGORY_BROWSABLE)
    // With component and selector cleared, resolution rests only on action, data and the BROWSABLE
    // category. The link cannot name a specific activity.
    intent.component = null
    intent.selector = null
    // Masks out just the four URI-grant flags and keeps every other flag the link carried.
    intent.flags = intent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
            Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
            Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
            Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
    return intent
}
