package se.melvenor.togo.tripsearch

/** The single ticket callout's texts and link in one language. */
data class TravelPlanningSingleTicketCalloutViewDetails(
    val title: String?,
    val text: String?,
    val linkTitle: String?,
    val linkUrl: String?
)
