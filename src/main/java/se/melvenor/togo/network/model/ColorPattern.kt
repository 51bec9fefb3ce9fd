package se.melvenor.togo.network.model

/**
 * The hex and validTo values are kept as plain strings, not parsed.
 */
class ColorPattern(
    // Hex color code
    val hex: String,

    val validTo: String
)
