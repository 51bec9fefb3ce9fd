/*
 * Produces TripDetailsViewModel instances for Dagger's Factory contract from ten providers
 * captured at construction. get() hands all ten to provideInstance, which resolves each once and
 * passes the results to the view-model constructor in a fixed order. newTripDetailsViewModel
 * performs the same construction from already resolved values. The class keeps no state beyond the
 * providers, so repeated calls never share a view model created here, though they may share
 * whatever the providers themselves return.
 */
package se.melvenor.togo.tripsearch;

import android.content.Context;
import android.content.res.Resources;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.melvenor.togo.core.Navigator;
import se.melvenor.togo.core.ServerTimeTracker;
import se.melvenor.togo.ticket.TicketsRepository;
import se.melvenor.togo.user.UserRepository;
import se.melvenor.togo.util.AnalyticsUtil;
import se.melvenor.togo.util.FirebaseUtil;

public final class TripDetailsViewModel_Factory implements Factory<TripDetailsViewModel> {
  /**
   * The ten provider fields are final and assigned only in the constructor; their order there
   * matches the order used by create, provideInstance and get.
   */
  private final Provider<Context> contextProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<PlanTripRepository> planTripRepositoryProvider;

  private final Provider<TripSearchHistoryRepository> tripHistoryProvider;

  private final Provider<Navigator> navigatorProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<AnalyticsUtil> analyticsProvider;

  private final Provider<FirebaseUtil> firebaseUtilProvider;

  private final Provider<ServerTimeTracker> timeTrackerProvider;

  private final Provider<TicketsRepository> ticketsRepositoryProvider;

  public TripDetailsViewModel_Factory(
      Provider<Context> contextProvider,
      Provider<Resources> resourcesProvider,
      Provider<PlanTripRepository> planTripRepositoryProvider,
      Provider<TripSearchHistoryRepository> tripHistoryProvider,
      Provider<Navigator> navigatorProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<AnalyticsUtil> analyticsProvider,
      Provider<FirebaseUtil> firebaseUtilProvider,
      Provider<ServerTimeTracker> timeTrackerProvider,
      Provider<TicketsRepository> ticketsRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.resourcesProvider = resourcesProvider;
    this.planTripRepositoryProvider = planTripRepositoryProvider;
    this.tripHistoryProvider = tripHistoryProvider;
    this.navigatorProvider = navigatorProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.analyticsProvider = analyticsProvider;
    this.firebaseUtilProvider = firebaseUtilProvider;
    this.timeTrackerProvider = timeTrackerProvider;
    this.ticketsRepositoryProvider = ticketsRepositoryProvider;
  }

  /**
   * A static entry point that only wraps the constructor, keeping the same ten-argument order so
   * each provider lands in its own field.
   */
  public static TripDetailsViewModel_Factory create(
      Provider<Context> contextProvider,
      Provider<Resources> resourcesProvider,
      Provider<PlanTripRepository> planTripRepositoryProvider,
      Provider<TripSearchHistoryRepository> tripHistoryProvider,
      Provider<Navigator> navigatorProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<AnalyticsUtil> analyticsProvider,
      Provider<FirebaseUtil> firebaseUtilProvider,
      Provider<ServerTimeTracker> timeTrackerProvider,
      Provider<TicketsRepository> ticketsRepositoryProvider) {
    return new TripDetailsViewModel_Factory(
        contextProvider, resourcesProvider, planTripRepositoryProvider, tripHistoryProvider, navigatorProvider, userRepositoryProvider, analyticsProvider, firebaseUtilProvider, timeTrackerProvider, ticketsRepositoryProvider);
  }

  /**
   * Skips the providers and takes resolved dependencies directly, so the caller is responsible for
   * supplying each of the ten values.
   */
  public static TripDetailsViewModel newTripDetailsViewModel(Context context, Resources resources,
      PlanTripRepository planTripRepository, TripSearchHistoryRepository tripHistoryRepository,
      Navigator navigator, UserRepository userRepository, AnalyticsUtil analyticsUtil,
      FirebaseUtil firebaseUtil, ServerTimeTracker timeTracker,
      TicketsRepository ticketsRepository) {
    return new TripDetailsViewModel(context, resources, planTripRepository, tripHistoryRepository, navigator, userRepository, analyticsUtil, firebaseUtil, timeTracker, ticketsRepository);
  }

  public static TripDetailsViewModel provideInstance(
      Provider<Context> contextProvider,
      Provider<Resources> resourcesProvider,
      Provider<PlanTripRepository> planTripRepositoryProvider,
      Provider<TripSearchHistoryRepository> tripHistoryProvider,
      Provider<Navigator> navigatorProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<AnalyticsUtil> analyticsProvider,
      Provider<FirebaseUtil> firebaseUtilProvider,
      Provider<ServerTimeTracker> timeTrackerProvider,
      Provider<TicketsRepository> ticketsRepositoryProvider) {
    // Each provider is queried exactly once per call, in constructor-parameter order from context
    // to tickets repository, so one call makes ten provider lookups.
    return new TripDetailsViewModel(
        contextProvider.get(), resourcesProvider.get(), planTripRepositoryProvider.get(), tripHistoryProvider.get(), navigatorProvider.get(), userRepositoryProvider.get(), analyticsProvider.get(), firebaseUtilProvider.get(), timeTrackerProvider.get(), ticketsRepositoryProvider.get());
  }

  @Override
  public TripDetailsViewModel get() {
    // Nothing is cached: two calls build two distinct TripDetailsViewModel objects and query the
    // providers twenty times in total.
    return provideInstance(contextProvider, resourcesProvider, planTripRepositoryProvider, tripHistoryProvider, navigatorProvider, userRepositoryProvider, analyticsProvider, firebaseUtilProvider, timeTrackerProvider, ticketsRepositoryProvider);
  }
}
