/*
 * Supplies JourneyList objects to Dagger's dependency graph by holding one Provider for each of
 * JourneyList's nine constructor arguments. Each get call pulls a value from every provider and
 * hands them to newInstance, which calls the JourneyList constructor. The static create method
 * builds a factory from a set of providers, and newInstance lets a caller that already holds the
 * values build a JourneyList without providers. The factory keeps no state beyond the providers it
 * was given, so whether two JourneyList objects share a dependency depends only on how that
 * provider behaves.
 */
package se.melvenor.togo.tripsearch;

import dagger.internal.Factory;

import android.content.res.Resources;

import javax.inject.Provider;

import se.melvenor.togo.core.Navigator;
import se.melvenor.togo.core.ServerTimeTracker;
import se.melvenor.togo.serverstatus.EmergencyHandler;
import se.melvenor.togo.user.UserRepository;
import se.melvenor.togo.util.AnalyticsUtil;
import se.melvenor.togo.util.FirebaseUtil;

public final class JourneyList_Factory implements Factory<JourneyList> {
  /**
   * The providers themselves are stored rather than their values, so nothing is resolved when the
   * factory is built and every get call asks them again.
   */
  private final Provider<Resources> resourcesProvider;

  private final Provider<PlanTripRepository> planTripRepositoryProvider;

  private final Provider<Navigator> navigatorProvider;

  private final Provider<AnalyticsUtil> analyticsProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<ServerTimeTracker> serverTimeProvider;

  private final Provider<SearchTripFlow> searchTripFlowProvider;

  private final Provider<FirebaseUtil> firebaseUtilProvider;

  private final Provider<EmergencyHandler> emergencyHandlerProvider;

  public JourneyList_Factory(Provider<Resources> resourcesProvider,
      Provider<PlanTripRepository> planTripRepositoryProvider,
      Provider<Navigator> navigatorProvider, Provider<AnalyticsUtil> analyticsProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<ServerTimeTracker> serverTimeProvider,
      Provider<SearchTripFlow> searchTripFlowProvider, Provider<FirebaseUtil> firebaseUtilProvider,
      Provider<EmergencyHandler> emergencyHandlerProvider) {
    // All assignments are plain stores with no calls on the providers, so building the factory
    // cannot fail because a dependency is not yet ready.
    this.resourcesProvider = resourcesProvider;
    this.planTripRepositoryProvider = planTripRepositoryProvider;
    this.navigatorProvider = navigatorProvider;
    this.analyticsProvider = analyticsProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.serverTimeProvider = serverTimeProvider;
    this.searchTripFlowProvider = searchTripFlowProvider;
    this.firebaseUtilProvider = firebaseUtilProvider;
    this.emergencyHandlerProvider = emergencyHandlerProvider;
  }

  @Override
  public JourneyList get() {
    // Each provider is queried once per call, in the order of newInstance's parameters. A provider
    // that creates new objects gives every JourneyList its own instance, while one that returns a
    // single shared object gives them all the same one.
    return newInstance(resourcesProvider.get(), planTripRepositoryProvider.get(), navigatorProvider.get(), analyticsProvider.get(), userRepositoryProvider.get(), serverTimeProvider.get(), searchTripFlowProvider.get(), firebaseUtilProvider.get(), emergencyHandlerProvider.get());
  }

  /**
   * Static counterpart to the constructor; like it, this only keeps the providers and calls none
   * of them.
   */
  public static JourneyList_Factory create(Provider<Resources> resourcesProvider,
      Provider<PlanTripRepository> planTripRepositoryProvider,
      Provider<Navigator> navigatorProvider, Provider<AnalyticsUtil> analyticsProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<ServerTimeTracker> serverTimeProvider,
      Provider<SearchTripFlow> searchTripFlowProvider, Provider<FirebaseUtil> firebaseUtilProvider,
      Provider<EmergencyHandler> emergencyHandlerProvider) {
    return new JourneyList_Factory(resourcesProvider, planTripRepositoryProvider, navigatorProvider, analyticsProvider, userRepositoryProvider, serverTimeProvider, searchTripFlowProvider, firebaseUtilProvider, emergencyHandlerProvider);
  }

  /**
   * Builds a JourneyList straight from ready values; get goes through this method, so both paths
   * call the constructor the same way.
   */
  public static JourneyList newInstance(Resources resources,
      PlanTripRepository planTripRepository, Navigator navigator, AnalyticsUtil analyticsUtil,
      UserRepository userRepository, ServerTimeTracker serverTimeTracker,
      SearchTripFlow searchTripFlow, FirebaseUtil firebaseUtil,
      EmergencyHandler emergencyHandler) {
    return new JourneyList(resources, planTripRepository, navigator, analyticsUtil, userRepository, serverTimeTracker, searchTripFlow, firebaseUtil, emergencyHandler);
  }
}
