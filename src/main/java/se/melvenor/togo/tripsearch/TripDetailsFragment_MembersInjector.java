/*
 * Fills the injectable fields of an existing TripDetailsFragment through Dagger's MembersInjector
 * contract. The injector keeps two providers, and each injectMembers call resolves them and sets
 * the tickets repository before the view-model factory.
 */
package se.melvenor.togo.tripsearch;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.melvenor.togo.core.TicketsRepositoryInjector;
import se.melvenor.togo.ticket.TicketsRepository;

/**
 * Stateless apart from the two providers, so a single injector may be reused across fragments.
 */
public final class TripDetailsFragment_MembersInjector implements MembersInjector<TripDetailsFragment> {
  private final Provider<TicketsRepository> ticketsRepositoryProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public TripDetailsFragment_MembersInjector(
      Provider<TicketsRepository> ticketsRepositoryProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.ticketsRepositoryProvider = ticketsRepositoryProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<TripDetailsFragment> create(
      Provider<TicketsRepository> ticketsRepositoryProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new TripDetailsFragment_MembersInjector(
        ticketsRepositoryProvider, viewModelFactoryProvider);
  }

  /**
   * Writes the field directly, which requires viewModelFactory to remain reachable from this
   * package.
   */
  public static void injectViewModelFactory(TripDetailsFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  @Override
  public void injectMembers(TripDetailsFragment instance) {
    // The repository goes through the shared TicketsRepositoryInjector, so its storage rules live
    // there rather than in this class.
    TicketsRepositoryInjector.injectTicketsRepository(instance, ticketsRepositoryProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }
}
