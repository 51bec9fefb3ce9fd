/*
 * Sets the viewModelFactory and navigator fields of a SearchViaStopFragment from two Dagger
 * Providers held by this injector. injectMembers queries each provider once per call, the
 * view-model factory first and then the navigator. It passes each result to a static setter that
 * assigns the field directly. The setters do not depend on each other, so either can be called
 * alone.
 */
package se.melvenor.togo.tripsearch;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.melvenor.togo.core.Navigator;

public final class SearchViaStopFragment_MembersInjector implements MembersInjector<SearchViaStopFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<Navigator> navigatorProvider;

  public SearchViaStopFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<Navigator> navigatorProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.navigatorProvider = navigatorProvider;
  }

  /**
   * Same as the constructor; the arguments go in the same order, factory provider first and then
   * navigator provider.
   */
  public static MembersInjector<SearchViaStopFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<Navigator> navigatorProvider) {
    return new SearchViaStopFragment_MembersInjector(viewModelFactoryProvider, navigatorProvider);
  }

  @Override
  public void injectMembers(SearchViaStopFragment instance) {
    // Neither setter reads the other field, so the order of these two calls only shows in when
    // each provider is invoked.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectNavigator(instance, navigatorProvider.get());
  }

  public static void injectNavigator(SearchViaStopFragment instance, Navigator navigator) {
    // Direct assignment with no null check, and it overwrites any navigator already set.
    instance.navigator = navigator;
  }

  public static void injectViewModelFactory(SearchViaStopFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
