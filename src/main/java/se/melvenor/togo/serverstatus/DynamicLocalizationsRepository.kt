/*
 * Fetches server-sent localizations for the current language in an endless retry loop started at
 * construction, and keeps them as a key-to-string map. A successful fetch also caches event ticket
 * bitmaps and a background color taken from that map. Until then the getters return null and
 * getLocalizedString falls back to the app's string resources; awaitJob suspends until loading
 * ends.
 */
package se.melvenor.togo.serverstatus

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.Base64
import kotlinx.coroutines.Job
import language.LanguageProvider
import se.melvenor.togo.network.EndlessRetryManager
import se.melvenor.togo.network.ToGoApi
import se.melvenor.togo.network.executeSafely
import se.melvenor.togo.network.model.Localization
import se.melvenor.togo.util.Either
import strings.DynamicStringKeys

class DynamicLocalizationsRepository(
        private val resources: Resources,
        private val api: ToGoApi,
        private val endlessRetryManager: EndlessRetryManager
) {
    private var retryJob: Job? = null
    private var eventTicketLogo: Bitmap? = null
    private var eventTicketBgColor: Int? = null
    private var eventTicketSmallLogo: Bitmap? = null
    private var localizations: Map<String, String> = emptyMap()

    /**
     * Returns null instead of throwing when the text is not valid Base64 or when BitmapFactory
     * cannot decode the bytes.
     */
    private fun decodeBitmap(base64: String): Bitmap? {
        var bitmap: Bitmap? = null

        try {
            val data = Base64.decode(base64, Base64.DEFAULT)
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
        } catch (ignored: Exception) {
        }

        return bitmap
    }

    private fun scheduleLoad() {
        // Keeps the Job so awaitJob can suspend until the retry loop stops.
        retryJob = endlessRetryManager.doWithEndlessRetries {
            fetchLocalizations()
        }
    }

    /**
     * Placed after the field declarations so their initializers have run before the load is
     * scheduled.
     */
    init {
        scheduleLoad()
    }

    private fun applyLocalizations(localizations: Map<String, String>) {
        val eventTicketSmallLogoData = localizations["png.event_ticket.small_logo"]
        this.eventTicketSmallLogo = eventTicketSmallLogoData?.let { decodeBitmap(it) }

        val eventTicketLogoData = localizations["png.event_ticket.logo"]
        this.eventTicketLogo = eventTicketLogoData?.let { decodeBitmap(it) }

        // parseColor throws IllegalArgumentException on an unknown color string; that case leaves
        // the color null instead of failing the fetch.
        this.eventTicketBgColor = try {
            localizations["color.event_ticket.bg"]?.let { Color.parseColor(it) }
        } catch (exception: IllegalArgumentException) {
            null
        }
    }

    private fun toLocalizationMap(localizations: List<Localization>): Map<String, String> {
        // With duplicate resource ids, toMap keeps the last pair, so the later entry wins.
        return localizations.map { Pair(it.resourceId, it.resourceString) }.toMap()
    }

    /**
     * Only SUCCESS ends the endless retry; any Failure result from the call is reported as FAILURE so
     * the fetch is attempted again.
     */
    private fun fetchLocalizations(): Pair<EndlessRetryManager.RetryResult, Unit> {
        return when (val response = api.getLocalizations(LanguageProvider.current()).executeSafely()) {
            is Either.Success -> {
                // Replaces the whole map, so keys missing from a newer response stop resolving.
                localizations = toLocalizationMap(response.value)
                applyLocalizations(localizations)
                val eventTicketSmallLogoData = localizations["png.event_ticket.small_logo"]
                this.eventTicketSmallLogo = eventTicketSmallLogoData?.let { decodeBitmap(it) }
                Pair(EndlessRetryManager.RetryResult.SUCCESS, Unit)
            }
            is Either.Failure -> Pair(EndlessRetryManager.RetryResult.FAILURE, Unit)
        }
    }

    suspend fun awaitJob() {
        retryJob?.join()
    }

    fun getEventTicketLogo(): Bitmap? {
        return eventTicketLogo
    }

    fun getEventTicketBgColor(): Int? {
        return eventTicketBgColor
    }

    fun getEventTicketSmallLogo(): Bitmap? {
        return eventTicketSmallLogo
    }

    fun getBitmap(key: String): Bitmap? {
        val data = localizations[key]
        return data?.let { decodeBitmap(it) }
    }

    /**
     * When no server key is mapped to the id, or the server sent no value for it, the bundled
     * resource string is returned.
     */
    fun getLocalizedString(resId: Int): String {
        return localizations[DynamicStringKeys.byResourceId()[resId]] ?: resources.getString(resId)
    }
}
