/*
 * Dagger factory that assembles a StopAreaAutoComplete from five dependencies: location, user and
 * trip-search-history repositories, Android Resources and a PlanTripRepository. The constructor
 * only stores the providers. get delegates to provideInstance, which resolves every provider on
 * each call and passes the results positionally, so this class keeps no instance. create wraps
 * given providers in a new factory, while newStopAreaAutoComplete builds from ready values.
 */
package se.melvenor.togo.tripsearch;

import android.content.res.Resources;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.melvenor.togo.core.LocationRepository;
import se.melvenor.togo.user.UserRepository;

public final class StopAreaAutoComplete_Factory implements Factory<StopAreaAutoComplete> {
  private final Provider<LocationRepository> locationRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  /**
   * Named tripHistory rather than after its type; it feeds the third constructor argument.
   */
  private final Provider<TripSearchHistoryRepository> tripHistoryProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<PlanTripRepository> planTripRepositoryProvider;

  public StopAreaAutoComplete_Factory(Provider<LocationRepository> locationRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<TripSearchHistoryRepository> tripHistoryProvider,
      Provider<Resources> resourcesProvider,
      Provider<PlanTripRepository> planTripRepositoryProvider) {
    this.locationRepositoryProvider = locationRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.tripHistoryProvider = tripHistoryProvider;
    this.resourcesProvider = resourcesProvider;
    this.planTripRepositoryProvider = planTripRepositoryProvider;
  }

  @Override
  public StopAreaAutoComplete get() {
    // Each call yields a new StopAreaAutoComplete, so any sharing or scoping has to be arranged
    // outside this class.
    return provideInstance(locationRepositoryProvider, userRepositoryProvider, tripHistoryProvider, resourcesProvider, planTripRepositoryProvider);
  }

  public static StopAreaAutoComplete_Factory create(
      Provider<LocationRepository> locationRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<TripSearchHistoryRepository> tripHistoryProvider,
      Provider<Resources> resourcesProvider,
      Provider<PlanTripRepository> planTripRepositoryProvider) {
    return new StopAreaAutoComplete_Factory(locationRepositoryProvider, userRepositoryProvider, tripHistoryProvider, resourcesProvider, planTripRepositoryProvider);
  }

  public static StopAreaAutoComplete newStopAreaAutoComplete(LocationRepository locationRepository,
      UserRepository userRepository, TripSearchHistoryRepository tripHistory, Resources resources,
      PlanTripRepository planTripRepository) {
    // Serves callers that already hold the resolved dependencies.
    return new StopAreaAutoComplete(locationRepository, userRepository, tripHistory, resources, planTripRepository);
  }

  public static StopAreaAutoComplete provideInstance(
      Provider<LocationRepository> locationRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<TripSearchHistoryRepository> tripHistoryProvider,
      Provider<Resources> resourcesProvider,
      Provider<PlanTripRepository> planTripRepositoryProvider) {
    // Argument order must match the StopAreaAutoComplete constructor exactly: location and user
    // repositories first, then history, Resources and plan-trip.
    return new StopAreaAutoComplete(locationRepositoryProvider.get(), userRepositoryProvider.get(), tripHistoryProvider.get(), resourcesProvider.get(), planTripRepositoryProvider.get());
  }
}
