package se.melvenor.togo.purchase

/** The arguments of the card payment screens. */
object DibsArguments {
    /** Boolean: pay for the ticket of the purchase under way (true) or only register a card. */
    fun isBuyAction() = "isBuyAction"

    val argumentKey get() = isBuyAction()
}
