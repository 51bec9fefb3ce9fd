/*
 * Ways to pay; its name goes into the payment request.
 */
package se.melvenor.togo.purchase

enum class PaymentMethod {
    SWISH,
    CREDIT_CARD
}
