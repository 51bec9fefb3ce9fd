package se.melvenor.togo.network.model

import com.google.gson.annotations.SerializedName as c_2

// Error codes returned by the API, serialized as their numeric code
enum class ErrorCode {
    /**
     * Each constant maps to its numeric API code through c_2; an unlisted code has no constant
     * here.
     */
    @c_2("2020") IDENTICAL_SEARCH_ARGUMENTS,
    @c_2("3001") VOUCHER_USED,
    @c_2("3002") VOUCHER_EXPIRED,
    @c_2("3003") VOUCHER_REQUEST_BLOCKED,
    @c_2("3004") VOUCHER_PRODUCT_DISCOUNT_INVALID,
    @c_2("3005") VOUCHER_WRONG_TYPE,
    @c_2("4001") PRODUCT_NOT_VALID_FOR_SALE,
    @c_2("4002") PURCHASE_FAILED_SECURITY_CODE,
    @c_2("4003") PURCHASE_SECURITY_ATTEMPTS_EXCEEDED,
    @c_2("4004") PURCHASE_PRODUCT_VALIDATION_FAILED,
    @c_2("4005") PERSON_NOT_VALID_FOR_DEVICE,
    @c_2("4006") ACTIVATION_DATE_IN_THE_PAST,
    @c_2("4007") ACTIVATION_DATE_INVALID,
    @c_2("4008") PURCHASE_FAILURE,
    @c_2("4009") NOT_ENOUGH_POINTS_IN_WALLET,
    @c_2("5001") DELEGATION_FAILED,
    @c_2("5002") DELEGATION_CONFIRMATION_FAILED,
    @c_2("5003") NO_TICKET,
    @c_2("5004") TICKET_TYPE_INVALID,
    @c_2("5005") NOT_ACTIVE,
    @c_2("5006") DELEGATION_EXIST,
    @c_2("5007") VALIDITY_TIME_EXPIRED,
    @c_2("5008") ALREADY_ACTIVATED,
    @c_2("5009") ALREADY_REVOKED,
    @c_2("5010") MAX_DELEGATED_REACHED,
    @c_2("5011") TICKET_MISMATCH,
    @c_2("5012") NOT_OWNER_OF_TICKET,
    @c_2("6001") SAME_ORIGIN_AND_DESTINATION,
    @c_2("6002") ERROR_IN_DATE_FIELD,
    /**
     * Codes are grouped by leading digit, and the 6xxx range skips numbers between 6002 and 6008.
     */
    @c_2("6008") NEARBY_STATION_NOT_FOUND
}
