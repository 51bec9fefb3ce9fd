/*
 * Two age groups. With no annotations, Gson matches them by their constant names.
 */
package se.melvenor.togo.network.model

enum class AgeType {
    ADULT,
    YOUTH
}
