package se.melvenor.togo.network.plantripmodel

/**
 * Threshold above which a color counts as bright.
 */
internal const val BRIGHT_THRESHOLD = 715
