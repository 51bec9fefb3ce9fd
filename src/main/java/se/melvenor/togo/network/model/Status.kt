/*
 * Maps numeric transfer status codes to named outcomes; Gson matches each constant by the code
 * string in its SerializedName, and value holds the same number for use in code.
 */
package se.melvenor.togo.network.model

import com.google.gson.annotations.SerializedName

enum class Status(val value: Int) {
    @SerializedName("0") OkTransfer(0),
    @SerializedName("1") OkTransferTickets(1),
    @SerializedName("2") OkLastTransfer(2),
    @SerializedName("3") OkLastTransferTickets(3),
    @SerializedName("4") NoTransfersRemaining(4),
    @SerializedName("5") OkTransferQuarantine(5),
    @SerializedName("6") OkTransferTicketsQuarantine(6),
    @SerializedName("7") OkLastTransferQuarantine(7),
    @SerializedName("8") OkLastTransferTicketsQuarantine(8),
    @SerializedName("9") Blocked(9)
}
