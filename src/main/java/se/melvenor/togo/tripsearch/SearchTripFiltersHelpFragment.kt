/*
 * Passes the generated binding's inflate function to its base fragment and adds no behaviour of
 * its own.
 */
package se.melvenor.togo.tripsearch

import se.melvenor.togo.core.ColorfulTopFragment
import se.melvenor.togo.databinding.FragmentSearchTripFiltersHelpBinding

class SearchTripFiltersHelpFragment : ColorfulTopFragment<FragmentSearchTripFiltersHelpBinding>(
    FragmentSearchTripFiltersHelpBinding::inflate,
)
