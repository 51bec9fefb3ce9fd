package se.melvenor.togo.tripsearch

/** A row of an autocomplete list: a place to choose, or the row shown while a search runs. */
sealed class AutocompleteListItem {
    class AutocompleteResult(val text: String, val onClick: () -> Unit) : AutocompleteListItem()
    class AutocompleteLoadingItem : AutocompleteListItem()
}
