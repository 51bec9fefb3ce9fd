/*
 * Supplies LocationAutoComplete objects to Dagger's dependency graph by holding one Provider for
 * each of LocationAutoComplete's seven constructor arguments. Each get call resolves all seven and
 * passes them to newInstance, which calls the LocationAutoComplete constructor. The static create
 * method builds a factory from providers, and newInstance builds the object from values a caller
 * already holds.
 */
package se.melvenor.togo.tripsearch;

import dagger.internal.Factory;

import android.content.Context;
import android.content.res.Resources;

import javax.inject.Provider;

import se.melvenor.togo.core.LocationRepository;
import se.melvenor.togo.core.Navigator;
import se.melvenor.togo.util.AnalyticsUtil;

public final class LocationAutoComplete_Factory implements Factory<LocationAutoComplete> {
  private final Provider<LocationRepository> locationRepositoryProvider;

  private final Provider<TripSearchHistoryRepository> tripHistoryProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<PlanTripRepository> planTripRepositoryProvider;

  private final Provider<AnalyticsUtil> analyticsProvider;

  private final Provider<Navigator> navigatorProvider;

  /**
   * A Context is injected alongside the separate Resources provider; the two are resolved
   * independently and passed as distinct arguments.
   */
  private final Provider<Context> contextProvider;

  public LocationAutoComplete_Factory(Provider<LocationRepository> locationRepositoryProvider,
      Provider<TripSearchHistoryRepository> tripHistoryProvider,
      Provider<Resources> resourcesProvider, Provider<PlanTripRepository> planTripRepositoryProvider,
      Provider<AnalyticsUtil> analyticsProvider, Provider<Navigator> navigatorProvider,
      Provider<Context> contextProvider) {
    // Only stores the providers; no dependency is resolved until get is called.
    this.locationRepositoryProvider = locationRepositoryProvider;
    this.tripHistoryProvider = tripHistoryProvider;
    this.resourcesProvider = resourcesProvider;
    this.planTripRepositoryProvider = planTripRepositoryProvider;
    this.analyticsProvider = analyticsProvider;
    this.navigatorProvider = navigatorProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public LocationAutoComplete get() {
    // Every call resolves all seven providers again, so each returned LocationAutoComplete gets
    // whatever those providers return at that moment, shared or fresh.
    return newInstance(locationRepositoryProvider.get(), tripHistoryProvider.get(), resourcesProvider.get(), planTripRepositoryProvider.get(), analyticsProvider.get(), navigatorProvider.get(), contextProvider.get());
  }

  /**
   * Static counterpart to the constructor; it calls none of the providers.
   */
  public static LocationAutoComplete_Factory create(
      Provider<LocationRepository> locationRepositoryProvider,
      Provider<TripSearchHistoryRepository> tripHistoryProvider,
      Provider<Resources> resourcesProvider, Provider<PlanTripRepository> planTripRepositoryProvider,
      Provider<AnalyticsUtil> analyticsProvider, Provider<Navigator> navigatorProvider,
      Provider<Context> contextProvider) {
    return new LocationAutoComplete_Factory(locationRepositoryProvider, tripHistoryProvider, resourcesProvider, planTripRepositoryProvider, analyticsProvider, navigatorProvider, contextProvider);
  }

  /**
   * Builds a LocationAutoComplete from ready values, skipping the providers; get also goes through
   * this method.
   */
  public static LocationAutoComplete newInstance(LocationRepository locationRepository,
      TripSearchHistoryRepository tripHistoryRepository, Resources resources,
      PlanTripRepository planTripRepository, AnalyticsUtil analyticsUtil, Navigator navigator,
      Context context) {
    return new LocationAutoComplete(locationRepository, tripHistoryRepository, resources, planTripRepository, analyticsUtil, navigator, context);
  }
}
