package se.melvenor.togo.network.model

import com.google.gson.annotations.SerializedName as SerializedValue

/**
 * Each constant is written and read as its numeric code in quotes, so reordering entries is
 * harmless but changing a code breaks parsing.
 */
enum class Status(val value: Int) {
    @SerializedValue("0") OkTransfer(0),
    @SerializedValue("1") OkTransferTickets(1),
    @SerializedValue("2") OkLastTransfer(2),
    @SerializedValue("3") OkLastTransferTickets(3),
    @SerializedValue("4") NoTransfersRemaining(4),
    @SerializedValue("5") OkTransferQuarantine(5),
    @SerializedValue("6") OkTransferTicketsQuarantine(6),
    @SerializedValue("7") OkLastTransferQuarantine(7),
    @SerializedValue("8") OkLastTransferTicketsQuarantine(8),
    @SerializedValue("9") Blocked(9)
}
