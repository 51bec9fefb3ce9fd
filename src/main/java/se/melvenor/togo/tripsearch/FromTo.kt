/*
 * Marks whether a value belongs to the origin or the destination.
 */
package se.melvenor.togo.tripsearch

enum class FromTo {
    FROM,
    TO
}
