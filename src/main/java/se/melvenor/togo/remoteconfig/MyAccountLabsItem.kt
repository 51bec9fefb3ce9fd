/*
 * Remote-config entry for a labs link with Swedish and English title and URL fields.
 * getLocalizedData picks the Swedish pair only when the locale language is "sv", and the English
 * pair otherwise, including for a null locale.
 */
package se.melvenor.togo.remoteconfig

import java.util.Locale

data class MyAccountLabsItem(
    val enabled: Boolean,
    val titleSv: String?,
    val linkUrlSv: String?,
    val titleEn: String?,
    val linkUrlEn: String?
) {

    /**
     * The item counts as enabled only if the flag is set and both the chosen title and link are
     * non-null and non-empty.
     */
    fun getLocalizedData(locale: Locale?): MyAccountLabsViewItem =
        if (locale?.language == "sv") {
            MyAccountLabsViewItem(
                enabled = !titleSv.isNullOrEmpty() && !linkUrlSv.isNullOrEmpty() && enabled,
                title = titleSv,
                linkUrl = linkUrlSv
            )
        } else {
            MyAccountLabsViewItem(
                enabled = !titleEn.isNullOrEmpty() && !linkUrlEn.isNullOrEmpty() && enabled,
                title = titleEn,
                linkUrl = linkUrlEn
            )
        }
}
