package emergency

import java.util.Date

/** What an emergency tells the traveller: its message by language ("swedish", "english") and when it was written. */
class EmergencyNotice(val content: Content, val time: Date) {

    class Content(val messages: Map<String, String>)
}
