/*
 * Holds a clickable flag and header, title and text fields in both Sv and En variants.
 */
package se.melvenor.togo.network.model

data class FlexTicketPromo(
    val clickable: Boolean,
    val headerSv: String,
    val titleSv: String,
    val textSv: String,
    val headerEn: String,
    val titleEn: String,
    val textEn: String,
)
