/*
 * Plain data for a labs row: a flag, optional title and link.
 */
package se.melvenor.togo.remoteconfig

data class MyAccountLabsViewItem(
    val enabled: Boolean,
    val title: String?,
    val linkUrl: String?
)
