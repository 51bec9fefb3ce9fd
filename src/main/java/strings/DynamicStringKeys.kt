package strings

import se.melvenor.togo.R

/** The texts that the server may replace: its localization key by the app's string resource. */
object DynamicStringKeys {
    fun byResourceId(): Map<Int, String> = mapOf(
        R.string.dynamic_event_ticket_title to "string.event_ticket.title",
        R.string.dynamic_event_ticket_description_from to "string.event_ticket.description_from",
        R.string.dynamic_event_ticket_description_to to "string.event_ticket.description_to",
        R.string.dynamic_event_ticket_details_label to "string.event_ticket.details_label"
    )
}
