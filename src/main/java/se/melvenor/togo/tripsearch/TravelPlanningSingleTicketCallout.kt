/*
 * Picks the Swedish or English callout texts and link for a locale.
 */
package se.melvenor.togo.tripsearch

import java.util.Locale

/**
 * Single ticket callout texts and links in Swedish and English.
 */
data class TravelPlanningSingleTicketCallout(
        val titleSv: String?,
        val textSv: String?,
        val linkTitleSv: String?,
        val linkUrlSv: String?,
        val titleEn: String?,
        val textEn: String?,
        val linkTitleEn: String?,
        val linkUrlEn: String?
) {
    fun getLocalizedData(locale: Locale?): TravelPlanningSingleTicketCalloutViewDetails {
        return when {
            // Only the language is compared, so Swedish in any region matches, while a null locale
            // or any other language gets English.
            locale?.language == "sv" -> TravelPlanningSingleTicketCalloutViewDetails(titleSv, textSv, linkTitleSv, linkUrlSv)
            else -> TravelPlanningSingleTicketCalloutViewDetails(titleEn, textEn, linkTitleEn, linkUrlEn)
        }
    }
}
