package se.melvenor.togo.tripsearch.database

import se.melvenor.togo.network.plantripmodel.Location

/** A place from the search history, with its favourite mark and how often it was searched (its weight). */
class TripDBLocation(val location: Location, val isFavorite: Boolean, val weight: Long)

/** A from/to pair from the search history. */
class TripDBSuggestion(val from: Location, val to: Location, val isFavorite: Boolean)
