/*
 * Fills the injectable fields of an existing SelectTimeFragment using Dagger's MembersInjector
 * contract. Two providers are held from construction, and each injectMembers call resolves both
 * and hands the results to the fragment, the repository first and the view-model factory second.
 */
package se.melvenor.togo.tripsearch;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.melvenor.togo.core.TicketsRepositoryInjector;
import se.melvenor.togo.ticket.TicketsRepository;

/**
 * Holds no state besides the two providers, so one injector can fill any number of fragments, each
 * receiving whatever its provider returns at that moment.
 */
public final class SelectTimeFragment_MembersInjector implements MembersInjector<SelectTimeFragment> {
  private final Provider<TicketsRepository> ticketsRepositoryProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public SelectTimeFragment_MembersInjector(
      Provider<TicketsRepository> ticketsRepositoryProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.ticketsRepositoryProvider = ticketsRepositoryProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<SelectTimeFragment> create(
      Provider<TicketsRepository> ticketsRepositoryProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new SelectTimeFragment_MembersInjector(
        ticketsRepositoryProvider, viewModelFactoryProvider);
  }

  /**
   * Assigns the field directly, so viewModelFactory must stay visible to this package; making it
   * private would break this line.
   */
  public static void injectViewModelFactory(SelectTimeFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  @Override
  public void injectMembers(SelectTimeFragment instance) {
    // The repository field is set through the shared TicketsRepositoryInjector rather than here,
    // so how it is stored is decided there.
    TicketsRepositoryInjector.injectTicketsRepository(instance, ticketsRepositoryProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }
}
