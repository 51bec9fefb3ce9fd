package se.melvenor.togo.core

import se.melvenor.togo.ticket.TicketsRepository

/** Sets the tickets repository of a ColorfulTopFragment, for the screens' members injectors. */
object TicketsRepositoryInjector {
    @JvmStatic
    fun injectTicketsRepository(instance: ColorfulTopFragment<*>, ticketsRepository: TicketsRepository) {
        instance.ticketsRepository = ticketsRepository
    }
}
