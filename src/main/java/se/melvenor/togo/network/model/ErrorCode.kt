/*
 * Lists the numeric error codes the API can return, one enum constant per code. Gson's enum
 * adapter matches the code string in the JSON against each constant's SerializedName, and a code
 * outside this list deserializes to null. The codes fall into blocks by thousands: 2020 for search
 * arguments, then 3xxx, 4xxx, 5xxx and 6xxx.
 */
package se.melvenor.togo.network.model

import com.google.gson.annotations.SerializedName

// Error codes returned by the API, serialized as their numeric code
enum class ErrorCode {
    /**
     * Each constant maps to its numeric API code through SerializedName; an unlisted code has no constant
     * here.
     */
    @SerializedName("2020") IDENTICAL_SEARCH_ARGUMENTS,
    /**
     * 3001 to 3005 cover voucher failures.
     */
    @SerializedName("3001") VOUCHER_USED,
    @SerializedName("3002") VOUCHER_EXPIRED,
    @SerializedName("3003") VOUCHER_REQUEST_BLOCKED,
    @SerializedName("3004") VOUCHER_PRODUCT_DISCOUNT_INVALID,
    @SerializedName("3005") VOUCHER_WRONG_TYPE,
    /**
     * 4001 to 4009 cover purchase, validation and activation-date failures.
     */
    @SerializedName("4001") PRODUCT_NOT_VALID_FOR_SALE,
    @SerializedName("4002") PURCHASE_FAILED_SECURITY_CODE,
    @SerializedName("4003") PURCHASE_SECURITY_ATTEMPTS_EXCEEDED,
    @SerializedName("4004") PURCHASE_PRODUCT_VALIDATION_FAILED,
    @SerializedName("4005") PERSON_NOT_VALID_FOR_DEVICE,
    @SerializedName("4006") ACTIVATION_DATE_IN_THE_PAST,
    @SerializedName("4007") ACTIVATION_DATE_INVALID,
    @SerializedName("4008") PURCHASE_FAILURE,
    @SerializedName("4009") NOT_ENOUGH_POINTS_IN_WALLET,
    /**
     * 5001 to 5012 cover ticket delegation, activation and ownership failures.
     */
    @SerializedName("5001") DELEGATION_FAILED,
    @SerializedName("5002") DELEGATION_CONFIRMATION_FAILED,
    @SerializedName("5003") NO_TICKET,
    @SerializedName("5004") TICKET_TYPE_INVALID,
    @SerializedName("5005") NOT_ACTIVE,
    @SerializedName("5006") DELEGATION_EXIST,
    @SerializedName("5007") VALIDITY_TIME_EXPIRED,
    @SerializedName("5008") ALREADY_ACTIVATED,
    @SerializedName("5009") ALREADY_REVOKED,
    @SerializedName("5010") MAX_DELEGATED_REACHED,
    @SerializedName("5011") TICKET_MISMATCH,
    @SerializedName("5012") NOT_OWNER_OF_TICKET,
    /**
     * The 6xxx codes cover journey search and date input, and only 6001, 6002 and 6008 have
     * constants.
     */
    @SerializedName("6001") SAME_ORIGIN_AND_DESTINATION,
    @SerializedName("6002") ERROR_IN_DATE_FIELD,
    @SerializedName("6008") NEARBY_STATION_NOT_FOUND
}
