/*
 * Produces SearchTripFiltersViewModel instances by keeping seven providers and resolving them only
 * on demand. get passes them to provideInstance, which calls each provider's get once in
 * constructor order and builds a new view model. newSearchTripFiltersViewModel takes already
 * resolved dependencies instead. Because no instance is kept, each get call returns a distinct
 * view model, and whether SearchTripFlow or other dependencies are shared between view models
 * rests entirely on what the providers return.
 */
package se.melvenor.togo.tripsearch;

import android.content.res.Resources;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.melvenor.togo.core.Navigator;
import se.melvenor.togo.core.ServerTimeTracker;
import se.melvenor.togo.user.UserRepository;
import se.melvenor.togo.util.AnalyticsUtil;
import se.melvenor.togo.util.FirebaseUtil;

public final class SearchTripFiltersViewModel_Factory implements Factory<SearchTripFiltersViewModel> {
  /**
   * SearchOnMapViewModel_Factory also takes a SearchTripFlow provider; if both are given providers
   * that return the same object, both view models receive that same instance.
   */
  private final Provider<SearchTripFlow> searchTripFlowProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<Navigator> navigatorProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<AnalyticsUtil> analyticsProvider;

  private final Provider<FirebaseUtil> firebaseUtilProvider;

  private final Provider<ServerTimeTracker> serverTimeProvider;

  /**
   * Each parameter has its own type, so passing providers in the wrong order is a compile error
   * rather than a silent mix-up.
   */
  public SearchTripFiltersViewModel_Factory(Provider<SearchTripFlow> searchTripFlowProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<Navigator> navigatorProvider,
      Provider<Resources> resourcesProvider, Provider<AnalyticsUtil> analyticsProvider,
      Provider<FirebaseUtil> firebaseUtilProvider,
      Provider<ServerTimeTracker> serverTimeProvider) {
    this.searchTripFlowProvider = searchTripFlowProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.navigatorProvider = navigatorProvider;
    this.resourcesProvider = resourcesProvider;
    this.analyticsProvider = analyticsProvider;
    this.firebaseUtilProvider = firebaseUtilProvider;
    this.serverTimeProvider = serverTimeProvider;
  }

  public static SearchTripFiltersViewModel_Factory create(
      Provider<SearchTripFlow> searchTripFlowProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<Navigator> navigatorProvider,
      Provider<Resources> resourcesProvider, Provider<AnalyticsUtil> analyticsProvider,
      Provider<FirebaseUtil> firebaseUtilProvider,
      Provider<ServerTimeTracker> serverTimeProvider) {
    return new SearchTripFiltersViewModel_Factory(searchTripFlowProvider, userRepositoryProvider, navigatorProvider, resourcesProvider, analyticsProvider, firebaseUtilProvider, serverTimeProvider);
  }

  /**
   * Direct construction path: no provider is touched, and the caller's values go to the
   * constructor unchanged.
   */
  public static SearchTripFiltersViewModel newSearchTripFiltersViewModel(
      SearchTripFlow searchTripFlow, UserRepository userRepository, Navigator navigator,
      Resources resources, AnalyticsUtil analyticsUtil, FirebaseUtil firebaseUtil,
      ServerTimeTracker serverTimeTracker) {
    return new SearchTripFiltersViewModel(searchTripFlow, userRepository, navigator, resources, analyticsUtil, firebaseUtil, serverTimeTracker);
  }

  public static SearchTripFiltersViewModel provideInstance(
      Provider<SearchTripFlow> searchTripFlowProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<Navigator> navigatorProvider,
      Provider<Resources> resourcesProvider, Provider<AnalyticsUtil> analyticsProvider,
      Provider<FirebaseUtil> firebaseUtilProvider,
      Provider<ServerTimeTracker> serverTimeProvider) {
    // The seven get calls run left to right. A failure in, for example, firebaseUtilProvider stops
    // before serverTimeProvider is called and leaves no partly built view model.
    return new SearchTripFiltersViewModel(searchTripFlowProvider.get(), userRepositoryProvider.get(), navigatorProvider.get(), resourcesProvider.get(), analyticsProvider.get(), firebaseUtilProvider.get(), serverTimeProvider.get());
  }

  /**
   * Each call repeats the full resolution, so building the dependencies costs the same for every
   * view model unless the providers reuse instances.
   */
  @Override
  public SearchTripFiltersViewModel get() {
    return provideInstance(searchTripFlowProvider, userRepositoryProvider, navigatorProvider, resourcesProvider, analyticsProvider, firebaseUtilProvider, serverTimeProvider);
  }
}
