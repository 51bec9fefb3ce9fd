package se.melvenor.togo.tripsearch

/** Texts to write into the from/to fields (null: leave as is) and the field to focus next (null: input done). */
class SearchTextModification(val fromText: String?, val toText: String?, val textFocusOn: FromTo?)
