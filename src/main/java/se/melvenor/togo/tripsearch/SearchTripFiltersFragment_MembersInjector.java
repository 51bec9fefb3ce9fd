/*
 * Sets the viewModelFactory field of a SearchTripFiltersFragment from a Dagger Provider kept by
 * this injector. injectMembers asks the provider for a value on each call and passes it to the
 * static setter, which can also be called directly with a ready factory.
 */
package se.melvenor.togo.tripsearch;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchTripFiltersFragment_MembersInjector implements MembersInjector<SearchTripFiltersFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public SearchTripFiltersFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<SearchTripFiltersFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new SearchTripFiltersFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(SearchTripFiltersFragment instance) {
    // The provider is queried at injection time, not at construction, so each fragment gets
    // whatever the provider returns when it is injected.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(SearchTripFiltersFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    // Plain field write with no check, so a null factory is stored as is.
    instance.viewModelFactory = viewModelFactory;
  }
}
