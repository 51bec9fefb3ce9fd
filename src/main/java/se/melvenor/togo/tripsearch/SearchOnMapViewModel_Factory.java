/*
 * Creates SearchOnMapViewModel instances from six providers, holding them until an instance is
 * asked for. get hands the stored providers to provideInstance, which resolves each one once, left
 * to right, and passes the results to the view model constructor. newSearchOnMapViewModel is the
 * entry point when the dependencies are already resolved. Nothing is cached, so each get builds a
 * separate view model with freshly requested dependencies.
 */
package se.melvenor.togo.tripsearch;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.melvenor.togo.core.LocationRepository;
import se.melvenor.togo.core.Navigator;
import se.melvenor.togo.util.AnalyticsUtil;

public final class SearchOnMapViewModel_Factory implements Factory<SearchOnMapViewModel> {
  private final Provider<SearchTripFlow> searchTripFlowProvider;

  private final Provider<PlanTripRepository> planTripRepositoryProvider;

  private final Provider<LocationRepository> locationRepositoryProvider;

  private final Provider<AnalyticsUtil> analyticsProvider;

  /**
   * The Context is passed through exactly as the provider returns it; this factory does not choose
   * or wrap it.
   */
  private final Provider<Context> contextProvider;

  private final Provider<Navigator> navigatorProvider;

  /**
   * Only stores the six providers, so a null or failing provider is detected only when get reaches
   * it.
   */
  public SearchOnMapViewModel_Factory(Provider<SearchTripFlow> searchTripFlowProvider,
      Provider<PlanTripRepository> planTripRepositoryProvider,
      Provider<LocationRepository> locationRepositoryProvider,
      Provider<AnalyticsUtil> analyticsProvider, Provider<Context> contextProvider,
      Provider<Navigator> navigatorProvider) {
    this.searchTripFlowProvider = searchTripFlowProvider;
    this.planTripRepositoryProvider = planTripRepositoryProvider;
    this.locationRepositoryProvider = locationRepositoryProvider;
    this.analyticsProvider = analyticsProvider;
    this.contextProvider = contextProvider;
    this.navigatorProvider = navigatorProvider;
  }

  public static SearchOnMapViewModel_Factory create(Provider<SearchTripFlow> searchTripFlowProvider,
      Provider<PlanTripRepository> planTripRepositoryProvider,
      Provider<LocationRepository> locationRepositoryProvider,
      Provider<AnalyticsUtil> analyticsProvider, Provider<Context> contextProvider,
      Provider<Navigator> navigatorProvider) {
    return new SearchOnMapViewModel_Factory(searchTripFlowProvider, planTripRepositoryProvider, locationRepositoryProvider, analyticsProvider, contextProvider, navigatorProvider);
  }

  /**
   * Passes resolved dependencies straight to the constructor, with no provider involved, in the
   * same argument order as provideInstance.
   */
  public static SearchOnMapViewModel newSearchOnMapViewModel(SearchTripFlow searchTripFlow,
      PlanTripRepository planTripRepository, LocationRepository locationRepository,
      AnalyticsUtil analyticsUtil, Context context, Navigator navigator) {
    return new SearchOnMapViewModel(searchTripFlow, planTripRepository, locationRepository, analyticsUtil, context, navigator);
  }

  public static SearchOnMapViewModel provideInstance(Provider<SearchTripFlow> searchTripFlowProvider,
      Provider<PlanTripRepository> planTripRepositoryProvider,
      Provider<LocationRepository> locationRepositoryProvider,
      Provider<AnalyticsUtil> analyticsProvider, Provider<Context> contextProvider,
      Provider<Navigator> navigatorProvider) {
    // If searchTripFlowProvider throws, none of the other five providers is called, because the
    // arguments are evaluated in order and construction never starts.
    return new SearchOnMapViewModel(searchTripFlowProvider.get(), planTripRepositoryProvider.get(), locationRepositoryProvider.get(), analyticsProvider.get(), contextProvider.get(), navigatorProvider.get());
  }

  @Override
  public SearchOnMapViewModel get() {
    return provideInstance(searchTripFlowProvider, planTripRepositoryProvider, locationRepositoryProvider, analyticsProvider, contextProvider, navigatorProvider);
  }
}
