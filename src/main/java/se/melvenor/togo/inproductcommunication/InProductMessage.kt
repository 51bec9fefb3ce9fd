package se.melvenor.togo.inproductcommunication

/** The server's message for one screen of the app. */
data class InProductMessage(val id: String, val title: String, val text: String, val button: String)

/** The screens that the server can have a message for. */
enum class InProductCommunicationScreen {
    LOGIN
}
