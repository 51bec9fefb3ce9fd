/*
 * Fills the dependency fields of an existing SearchOnMapFragment from three providers rather than
 * creating the fragment. injectMembers resolves each provider once per call and writes the results
 * in a fixed order: the tickets repository through TicketsRepositoryInjector, then the view model
 * factory, then the navigator. The static inject methods assign one field each directly, so those
 * fragment fields must be reachable from this package.
 */
package se.melvenor.togo.tripsearch;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.melvenor.togo.core.Navigator;
import se.melvenor.togo.core.TicketsRepositoryInjector;
import se.melvenor.togo.ticket.TicketsRepository;

public final class SearchOnMapFragment_MembersInjector implements MembersInjector<SearchOnMapFragment> {
  private final Provider<TicketsRepository> ticketsRepositoryProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<Navigator> navigatorProvider;

  public SearchOnMapFragment_MembersInjector(Provider<TicketsRepository> ticketsRepositoryProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<Navigator> navigatorProvider) {
    this.ticketsRepositoryProvider = ticketsRepositoryProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.navigatorProvider = navigatorProvider;
  }

  public static MembersInjector<SearchOnMapFragment> create(
      Provider<TicketsRepository> ticketsRepositoryProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<Navigator> navigatorProvider) {
    return new SearchOnMapFragment_MembersInjector(ticketsRepositoryProvider, viewModelFactoryProvider, navigatorProvider);
  }

  /**
   * Plain field assignment with no null check; a caller can use it alone to set only the navigator
   * without touching the other fields.
   */
  public static void injectNavigator(SearchOnMapFragment instance, Navigator navigator) {
    instance.navigator = navigator;
  }

  public static void injectViewModelFactory(SearchOnMapFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  @Override
  public void injectMembers(SearchOnMapFragment instance) {
    TicketsRepositoryInjector.injectTicketsRepository(instance, ticketsRepositoryProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectNavigator(instance, navigatorProvider.get());
  }
}
