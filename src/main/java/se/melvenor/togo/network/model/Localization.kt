/*
 * Holds one localized resource string with its language, id, type and change date.
 */
package se.melvenor.togo.network.model

class Localization(
    val resourceLanguage: String, val resourceId: String,
    val resourceString: String, val resourceType: Int, val changedDate: String
)
